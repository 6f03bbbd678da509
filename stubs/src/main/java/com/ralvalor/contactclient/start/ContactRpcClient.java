package com.ralvalor.contactclient.start;

import com.alibaba.fastjson.JSONArray;
import com.ralvalor.stubs.StubData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the contact service client: the followers of a subscription come from
 * "subscribers" in the stand-ins' data file. There is no server to connect to.
 */
public class ContactRpcClient {

    public ContactRpcClient(String ip, int port) {
    }

    public boolean init(long logIndex) {
        return true;
    }

    /**
     * The accounts that follow subscribeId, empty when it has none.
     */
    public List<String> getSubscribers(long logIndex, String appId, String subscribeId) {
        JSONArray subscribers = StubData.section(StubData.read(), "subscribers").getJSONArray(subscribeId);
        return subscribers == null ? new ArrayList<String>() : subscribers.toJavaList(String.class);
    }
}
