package com.ralvalor.cssp.as.service;

import com.ralvalor.cssp.as.service.model.ResultBean;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ticket service's interface.
 */
public interface ITicketService {

    ResultBean verifyTicket(String ticket);

    /**
     * For each account, its online devices as maps with cardNo and clientType.
     */
    Map<String, List<Map<String, Object>>> queryOnlineDevices(List<String> accounts);
}
