package com.ralvalor.eoa.friend.service;

import com.alibaba.fastjson.JSONArray;
import com.ralvalor.eoa.friend.service.bean.ResultBean;
import com.ralvalor.stubs.StubData;

/**
 * Stand-in for the EOA friend service: answers from "friends" (account to its friends) in the
 * stand-ins' data file.
 */
public class FriendServiceStandIn implements IFriendService {

    @Override
    public ResultBean isFriend(String fromAccount, String toAccount) {
        JSONArray friends = StubData.section(StubData.read(), "friends").getJSONArray(fromAccount);
        return new ResultBean(200, friends != null && friends.contains(toAccount) ? 1 : 0);
    }
}
