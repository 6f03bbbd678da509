/*
 * Calls the server's account, subscription and sign operations through a Thrift client from
 * MxsTestEnv. Results are checked against the stub data file and the test properties.
 */
package com.ralvalor.mx.mxs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.mx.mxs.common.DefaultValues;
import com.ralvalor.mx.mxs.config.Config;
import com.ralvalor.mx.mxs.thrift.MXServer;
import com.ralvalor.thrift.datatype.ResLongListStr;
import com.ralvalor.thrift.datatype.ResMapStrStr;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AccountCallsTest {

    /**
     * One client is started once for the whole class and shared by every test.
     */
    private static MXServer.Client client;

    @BeforeAll
    static void start() throws Exception {
        client = MxsTestEnv.start();
    }

    @Test
    void save3rdPartPNTokenWritesTheToken() throws Exception {
        assertTrue(client.save3rdPartPNToken(1, "me", "u1", "hw", "tok-1", "atp"));
        // The stub's data file is read back after the call to check that the token landed under
        // pnTokens.u1.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(MxsTestEnv.DATA), StandardCharsets.UTF_8));
        assertEquals(Map.of("type", "hw", "pnToken", "tok-1", "appId", "atp"), data.getJSONObject("pnTokens").getJSONObject("u1"));
    }

    @Test
    void getSubscribeAccountsAnswersAPageOfFollowers() throws Exception {
        // start 0 and endValue 2 over three followers give u1 and u2, with a total of 3.
        assertEquals(new ResLongListStr(200, 3, List.of("u1", "u2"), null), client.getSubscribeAccounts(2, "me", "atp", "sub1", 0, 2, null));
    }

    @Test
    void getSubscribeDevicesAnswersTheDevicesOfAPage() throws Exception {
        // start 1 and count 2 pick u2 and u3; u2 yields one device and u3 two, so three entries,
        // while the total stays at 3 followers.
        assertEquals(new ResLongListStr(200, 3, List.of("u2:C2", "u3:xdja/d/D3", "u3:tok3"), null),
                client.getSubscribeDevices(3, "me", "atp", "sub1", 1, 2, null));
    }

    @Test
    void pagesStopAtTheLastFollower() throws Exception {
        assertEquals(new ResLongListStr(200, 3, List.of("u3"), null), client.getSubscribeAccounts(4, "me", "atp", "sub1", 2, 10, null));
        assertEquals(new ResLongListStr(200, 3, List.of(), null), client.getSubscribeAccounts(5, "me", "atp", "sub1", 5, 2, null));
        // An unknown subscription still succeeds, with a total of 0 and an empty page.
        assertEquals(new ResLongListStr(200, 0, List.of(), null), client.getSubscribeDevices(6, "me", "atp", "none", 0, 2, null));
    }

    @Test
    void subscriptionErrors() throws Exception {
        assertEquals(552, client.getSubscribeAccounts(7, "me", " ", "sub1", 0, 2, null).getRes());
        assertEquals(552, client.getSubscribeDevices(8, "me", "atp", "", 0, 2, null).getRes());
        String data = System.getProperty("stubs.data");
        // Pointing stubs.data at a file that does not exist makes the follower lookup fail, so 553
        // is expected. The finally block restores the path so later tests read the real data.
        System.setProperty("stubs.data", data + ".missing");
        try {
            assertEquals(553, client.getSubscribeAccounts(9, "me", "atp", "sub1", 0, 2, null).getRes());
        } finally {
            System.setProperty("stubs.data", data);
        }
    }

    @Test
    void signAnswersAnHmacOfTheTypesText() throws Exception {
        Config settings = new Config();
        // The expected secret, url, user id and validity come from the test properties, whose keys
        // (sign.time and the others) differ from the names in the config map.
        settings.loadConfig("src/test/resources/mxs-service.properties", false);
        long before = System.currentTimeMillis() / 1000;
        ResMapStrStr res = client.sign(10, "me", "6", "file-1", null);
        assertEquals(200, res.getRes());
        Map<String, String> value = res.getValue();
        long expire = Long.parseLong(value.get("expire"));
        long validFor = Long.parseLong(settings.getString("sign.time"));
        // The server reads its clock between the two local readings, so expire must fall between
        // before plus validFor and now plus validFor.
        assertTrue(expire >= before + validFor && expire <= System.currentTimeMillis() / 1000 + validFor);

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(settings.getString("sign.usersecret").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // The text for type 6 contains %s, so it is formatted with the file id and the expiry.
        String text = String.format(DefaultValues.userSecretMap.get("6"), "file-1", expire);
        assertEquals(HexFormat.of().formatHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8))), value.get("sign"));
        assertEquals(settings.getString("sign.url"), value.get("url"));
        assertEquals(settings.getString("sign.userid"), value.get("userid"));

        ResMapStrStr thumbnail = client.sign(13, "me", "8", "file-1", null);
        assertEquals(200, thumbnail.getRes());
        // The text for type 8 has no %s, so only the expiry is appended and the file id plays no
        // part. doFinal resets the Mac, which lets the same keyed instance be reused.
        String thumbnailText = "durationXwide.jpg" + thumbnail.getValue().get("expire");
        assertEquals(HexFormat.of().formatHex(mac.doFinal(thumbnailText.getBytes(StandardCharsets.UTF_8))), thumbnail.getValue().get("sign"));
    }

    @Test
    void signRefusesABlankOrUnknownType() throws Exception {
        // A blank type and a type that userSecretMap does not know both answer 552.
        assertEquals(552, client.sign(11, "me", "", "file-1", null).getRes());
        assertEquals(552, client.sign(12, "me", "99", "file-1", null).getRes());
    }
}
