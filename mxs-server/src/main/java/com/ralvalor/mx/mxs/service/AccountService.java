/*
 * Looks up each account's online devices through AsService, and pages the follower list from the
 * contact client into either account names or account:cardId strings. getSubscribeDevices calls
 * getSubscribeAccounts first, so both share its checks, its paging and its total, and the device
 * step only swaps the page. Failures come back as null or as a ReturnValues code where a catch is
 * shown. getDevsByAccount, getDevsByAccounts and savePNToken let exceptions propagate.
 */
package com.ralvalor.mx.mxs.service;

import com.ralvalor.mx.mxs.common.ReturnValues;
import com.ralvalor.mx.mxs.thrift.MxServerImpl;
import com.ralvalor.mx.mxs.thrift.datatype.DeviceInfo;
import com.ralvalor.thrift.datatype.ResLongListStr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Accounts' online devices, push tokens and the followers of subscriptions.
 */
public class AccountService {

    private static Logger logger = LoggerFactory.getLogger(AccountService.class);

    public static List<DeviceInfo> getDevsByAccount(long logIndex, String account) {
        List<DeviceInfo> devs = AsService.getDevsByAccount(account);
        logger.debug("[lid:{}][AccountService.getDevsByAccount] account:{}, devs:{}", logIndex, account, devs);
        return devs;
    }

    /**
     * An account listed twice is looked up twice, and the second result overwrites the first under
     * the same key; any failing lookup throws out with no partial map.
     */
    public static Map<String, List<DeviceInfo>> getDevsByAccounts(long logIndex, List<String> accounts) {
        Map<String, List<DeviceInfo>> devs = new HashMap<String, List<DeviceInfo>>();
        for (String account : accounts) {
            devs.put(account, getDevsByAccount(logIndex, account));
        }
        return devs;
    }

    /**
     * The card ids of all the accounts' devices, null when a lookup fails.
     */
    public static List<String> getDeviceListByAccounts(long logIndex, List<String> accounts) {
        List<String> cardIds = new ArrayList<String>();
        // Catching Throwable also covers a null device list, since the enhanced for then throws;
        // the card ids collected so far are discarded.
        try {
            for (String account : accounts) {
                for (DeviceInfo dev : getDevsByAccount(logIndex, account)) {
                    cardIds.add(dev.getCardId());
                }
            }
        } catch (Throwable throwable) {
            logger.error("[lid:{}][AccountService.getDeviceListByAccounts] accounts:{} fail: {}", logIndex, accounts, throwable.getMessage());
            return null;
        }
        return cardIds;
    }

    public static boolean savePNToken(long logIndex, String account, String type, String pnToken, String appid) {
        // Passes the arguments on unchecked; the result is whatever the account client reports.
        return MxServerImpl.getAccountClient().savePNToken(logIndex, account, type, pnToken, appid);
    }

    /**
     * One page of the followers of subscribeId: start is an offset, endValue a count; total is
     * the number of all followers.
     */
    public static ResLongListStr getSubscribeAccounts(long logIndex, String caller, String appId, String subscribeId, int start, int endValue, String ext) {
        String logFlag = "AccountService.getSubscribeAccounts";
        // isBlank rejects null, empty and whitespace-only ids, so " " and "" both end here.
        if (StringUtils.isBlank(appId) || StringUtils.isBlank(subscribeId)) {
            logger.warn("[lid:{}][{}] parameter error, appId:{}, subscribeId:{}", logIndex, logFlag, appId, subscribeId);
            return new ResLongListStr(ReturnValues.PARAMETER_ERROR, 0, null, null);
        }
        List<String> followers;
        try {
            // A thrown client error gives a zero total and no list rather than an exception.
            followers = MxServerImpl.getContactClient().getSubscribers(logIndex, appId, subscribeId);
        } catch (Throwable throwable) {
            logger.error("[lid:{}][{}] get followers of {} fail: {}", logIndex, logFlag, subscribeId, throwable.getMessage());
            return new ResLongListStr(ReturnValues.INNER_ERROR, 0, null, null);
        }
        // Both bounds are clamped to the list size, e.g. with 3 followers, start 2 and endValue 10
        // give from 2 and to 3, so the page is the last follower; start 5 gives from 3 and to 3,
        // an empty page.
        int from = Math.min(start, followers.size());
        int to = Math.min(from + endValue, followers.size());
        // The total is the size of the whole list, not of the page; the page is copied out of
        // subList so the reply does not view the client's list.
        return new ResLongListStr(ReturnValues.SUCCESS, followers.size(), new ArrayList<String>(followers.subList(from, to)), null);
    }

    /**
     * The same page of followers as getSubscribeAccounts, each as account:cardId for every online
     * device of it.
     */
    public static ResLongListStr getSubscribeDevices(long logIndex, String caller, String appId, String subscribeId, int start, int endValue, String ext) {
        ResLongListStr res = getSubscribeAccounts(logIndex, caller, appId, subscribeId, start, endValue, ext);
        // Error results pass through unchanged, with the code set by getSubscribeAccounts.
        if (res.getRes() == ReturnValues.SUCCESS) {
            List<String> devices = new ArrayList<String>();
            for (String account : res.getValue()) {
                // An account with no devices adds nothing, and a failing lookup here is not
                // caught, so the call throws.
                for (DeviceInfo dev : getDevsByAccount(logIndex, account)) {
                    devices.add(account + ":" + dev.getCardId());
                }
            }
            // The total still counts followers, not devices.
            res.setValue(devices);
        }
        return res;
    }
}
