package com.ralvalor.mx.mxs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralvalor.mx.mxs.thrift.MXServer;
import com.ralvalor.mx.mxs.thrift.datatype.DeviceInfo;
import com.ralvalor.mx.mxs.thrift.datatype.GroupBean;
import com.ralvalor.mx.mxs.thrift.datatype.GroupInfo;
import com.ralvalor.mx.mxs.thrift.datatype.ResultBean;
import com.ralvalor.thrift.datatype.ResListStr;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.thrift.TApplicationException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

class LookupCallsTest {

    /**
     * Both lists must match the "online" entries of MxsTestEnv.INITIAL_DATA element by element and
     * in order, because the assertions compare whole lists.
     */
    private static final List<DeviceInfo> U1_DEVICES = List.of(new DeviceInfo("C1", 1), new DeviceInfo("tp-1", 2));
    private static final List<DeviceInfo> U2_DEVICES = List.of(new DeviceInfo("C2", 1));
    private static MXServer.Client client;

    @BeforeAll
    static void start() throws Exception {
        // MxsTestEnv.start returns the cached client after its first call, so this class and the
        // other test classes share one server.
        client = MxsTestEnv.start();
        try (Jedis redis = MxsTestEnv.redis()) {
            // The relations seeded here are: u1's friend set holds u2. u1's contact key points to
            // ec9, whose set holds u1 and u4, which makes u4 u1's colleague. Group g1 holds u1 and
            // u2. sadd merges into existing sets, so seeding twice gives the same sets.
            redis.sadd("friend:u1", "u2");
            redis.set("ecContact:u1", "ec9");
            redis.sadd("ecContact:ec:a:ec9", "u1", "u4");
            redis.sadd("group:g:g1", "u1", "u2");
        }
    }

    @Test
    void getDeviceListByAccountAnswersTheOnlineDevices() throws Exception {
        assertEquals(U1_DEVICES, client.getDeviceListByAccount(1, "me", "u1"));
    }

    @Test
    void checkReceiverStatusGivesBothAccountsDevicesForAFriend() throws Exception {
        // Code 1 marks related accounts, and members maps each of the two accounts to its online
        // devices.
        GroupBean bean = client.checkReceiverStatus(2, "me", "u1", "u2");
        assertEquals(1, bean.getCode());
        assertEquals(U1_DEVICES, bean.getMembers().get("u1"));
        assertEquals(U2_DEVICES, bean.getMembers().get("u2"));
    }

    @Test
    void colleaguesAreRelatedAndStrangersAreNot() throws Exception {
        // u4 has no entry under "online" in the data file, yet it still appears as a key in
        // members beside u1.
        GroupBean colleague = client.checkReceiverStatus(3, "me", "u1", "u4");
        assertEquals(1, colleague.getCode());
        assertEquals(Set.of("u1", "u4"), colleague.getMembers().keySet());

        // u5 is neither u1's friend nor in ec9's set, so it gets code 2 with that fixed message.
        GroupBean stranger = client.checkReceiverStatus(4, "me", "u1", "u5");
        assertEquals(2, stranger.getCode());
        assertEquals("NOT Relation", stranger.getMessage());

        // friendship is read from the sender's set alone
        assertEquals(2, client.checkReceiverStatus(5, "me", "u2", "u1").getCode());
    }

    @Test
    void checkSendPermissionFollowsTheFriendService() throws Exception {
        assertEquals(new ResultBean(200, "is friend"), client.checkSendPermission(6, "me", "u1", "u2", "eoa", null));
        assertEquals(703, client.checkSendPermission(7, "me", "u2", "u1", "eoa", null).getCode());
    }

    @Test
    void getGroupInfoAnswersMembersDevicesOnlyToAMember() throws Exception {
        GroupBean member = client.getGroupInfo(8, "me", "u1", "g1");
        assertEquals(1, member.getCode());
        assertEquals(U2_DEVICES, member.getMembers().get("u2"));
        assertEquals(2, member.getMembers().size());

        // g0 has no group set in redis and gives code 2. u3 is not in g1's set and gives code 3.
        assertEquals(2, client.getGroupInfo(9, "me", "u1", "g0").getCode());
        assertEquals(3, client.getGroupInfo(10, "me", "u3", "g1").getCode());
    }

    @Test
    void getGroupInfoBySysSkipsTheMembershipCheck() throws Exception {
        GroupBean bean = client.getGroupInfoBySys(11, "me", "g1");
        assertEquals(1, bean.getCode());
        assertEquals(U1_DEVICES, bean.getMembers().get("u1"));
    }

    @Test
    void getGroupInfoByGroupIdHaveAccountAnswersAccountsAndCards() throws Exception {
        GroupInfo info = client.getGroupInfoByGroupIdHaveAccount(12, "me", "u1", "g1");
        assertEquals(200, info.getCode());
        assertEquals(Set.of("u1", "u2"), new HashSet<>(info.getAccounts()));
        // The card IDs are the cardNo values of every device of every member: two for u1 and one
        // for u2.
        assertEquals(Set.of("C1", "tp-1", "C2"), new HashSet<>(info.getCardIds()));

        // A blank account gives 552, an unknown group gives 551 and a non-member gives 606, in
        // that order of checks per call.
        assertEquals(552, client.getGroupInfoByGroupIdHaveAccount(13, "me", " ", "g1").getCode());
        assertEquals(551, client.getGroupInfoByGroupIdHaveAccount(14, "me", "u1", "g0").getCode());
        assertEquals(606, client.getGroupInfoByGroupIdHaveAccount(15, "me", "u3", "g1").getCode());
    }

    @Test
    void aFailedDeviceLookupIsReportedAsAnError() throws Exception {
        String data = System.getProperty("stubs.data");
        // Appending ".missing" makes the data path name a file that was never written, so the
        // device lookup fails while the other inputs stay valid.
        System.setProperty("stubs.data", data + ".missing");
        try {
            GroupInfo info = client.getGroupInfoByGroupIdHaveAccount(16, "me", "u1", "g1");
            // The failure comes back as code 553 with no card IDs, not as an exception.
            assertEquals(553, info.getCode());
            assertNull(info.getCardIds());
            // getDeviceListByAccount has no code field for a failure to go into, so the client
            // sees a TApplicationException instead.
            assertThrows(TApplicationException.class, () -> client.getDeviceListByAccount(19, "me", "u1"));
        } finally {
            // This restores the real path so that later tests in any class read the seeded devices
            // again.
            System.setProperty("stubs.data", data);
        }
    }

    @Test
    void getGroupMembersByGroupIdAnswersTheMembers() throws Exception {
        ResListStr members = client.getGroupMembersByGroupId(17, "me", "g1");
        assertEquals(200, members.getRes());
        assertEquals(Set.of("u1", "u2"), new HashSet<>(members.getValue()));
        // An unknown group gives the same 551 here as in getGroupInfoByGroupIdHaveAccount.
        assertEquals(551, client.getGroupMembersByGroupId(18, "me", "g0").getRes());
    }
}
