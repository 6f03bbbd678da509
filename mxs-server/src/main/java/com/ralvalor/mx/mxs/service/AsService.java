/*
 * Looks up the ticket RPC service on every call and uses it either to verify a ticket or to turn
 * one account's online-device records into DeviceInfo objects; both methods are static and keep no
 * state of their own.
 */
package com.ralvalor.mx.mxs.service;

import com.ralvalor.cssp.as.service.ITicketService;
import com.ralvalor.cssp.as.service.model.ResultBean;
import com.ralvalor.mx.mxs.thrift.datatype.DeviceInfo;
import com.ralvalor.platform.rpc.consumer.refer.DefaultServiceRefer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AsService {
    public static ResultBean verifyTicket(String ticket) {
        ITicketService ticketService = DefaultServiceRefer.getServiceRefer(ITicketService.class);
        return ticketService.verifyTicket(ticket);
    }

    public static List<DeviceInfo> getDevsByAccount(String account) {
        ITicketService ticketService = DefaultServiceRefer.getServiceRefer(ITicketService.class);
        // Queries with a one-element list and reads back only this account's entry; a missing
        // entry gives an empty list rather than null.
        Map<String, List<Map<String, Object>>> resultMap = ticketService.queryOnlineDevices(Arrays.asList(account));
        List<Map<String, Object>> list = resultMap.get(account);
        List<DeviceInfo> result = new ArrayList<DeviceInfo>();
        if (list != null) {
            for (Map<String, Object> map : list) {
                DeviceInfo dev = new DeviceInfo();
                dev.setCardId(String.valueOf(map.get("cardNo")));
                // A missing clientType becomes the string "null" and makes Integer.valueOf throw
                // NumberFormatException; the Integer 3 becomes "3" and then 3.
                dev.setType(Integer.valueOf(String.valueOf(map.get("clientType"))));
                result.add(dev);
            }
        }
        return result;
    }
}
