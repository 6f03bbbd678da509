package com.ralvalor.cssp.as.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.cssp.as.service.model.ResultBean;
import com.ralvalor.stubs.StubData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ticket service: answers from "tickets" (ticket to account) and "online"
 * (account to its devices) in the stand-ins' data file.
 */
public class TicketServiceStandIn implements ITicketService {

    @Override
    public ResultBean verifyTicket(String ticket) {
        String account = StubData.section(StubData.read(), "tickets").getString(ticket);
        return account == null ? new ResultBean(404, null) : new ResultBean(200, account);
    }

    @Override
    public Map<String, List<Map<String, Object>>> queryOnlineDevices(List<String> accounts) {
        JSONObject online = StubData.section(StubData.read(), "online");
        Map<String, List<Map<String, Object>>> result = new HashMap<String, List<Map<String, Object>>>();
        for (String account : accounts) {
            JSONArray devices = online.getJSONArray(account);
            if (devices != null) {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < devices.size(); i++) {
                    list.add(devices.getJSONObject(i));
                }
                result.put(account, list);
            }
        }
        return result;
    }
}
