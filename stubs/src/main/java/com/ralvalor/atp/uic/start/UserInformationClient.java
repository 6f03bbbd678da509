package com.ralvalor.atp.uic.start;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.stubs.StubData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the account service client: saved push tokens go under "pnTokens" in the
 * stand-ins' data file. There is no server to connect to.
 */
public class UserInformationClient {

    private static final Logger logger = LoggerFactory.getLogger(UserInformationClient.class);

    public UserInformationClient(String ip, int port, int timeoutMillis) {
    }

    public boolean init(long logIndex) {
        return true;
    }

    public boolean savePNToken(long logIndex, String account, String type, String pnToken, String appId) {
        try {
            JSONObject data = StubData.read();
            JSONObject tokens = StubData.section(data, "pnTokens");
            JSONObject token = new JSONObject();
            token.put("type", type);
            token.put("pnToken", pnToken);
            token.put("appId", appId);
            tokens.put(account, token);
            data.put("pnTokens", tokens);
            StubData.write(data);
            return true;
        } catch (Exception e) {
            logger.warn("[lid:{}] save pnToken of {} fail: {}", logIndex, account, e.getMessage());
            return false;
        }
    }
}
