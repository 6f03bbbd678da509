/*
 * Both calls get the push manager client from MxServerImpl and follow one pattern. A missing
 * client and a client that returns false are logged with the targets and reported as false.
 * Exceptions thrown by the client are not caught and reach the caller.
 */
package com.ralvalor.mx.mxs.service;

import com.ralvalor.mx.mxs.thrift.MxServerImpl;
import com.ralvalor.pushmanagerclient.start.Message;
import com.ralvalor.pushmanagerclient.start.PMClient;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pushes through the push manager: to device topics, or to accounts of an app. An empty target
 * list has nothing to push and succeeds.
 */
public class PushService {

    private static Logger logger = LoggerFactory.getLogger(PushService.class);

    public static boolean sendMsg(long logIndex, String caller, String body, List<String> topics, int n) {
        String logFlag = "PushService.sendMsg";
        // topics must not be null, since isEmpty on null throws.
        if (topics.isEmpty()) {
            return true;
        }
        PMClient client = MxServerImpl.getPMClient();
        // A null client is answered like a rejected send, so the caller cannot tell the two apart.
        if (client == null || !client.sendMsg(logIndex, caller, body, topics, n)) {
            logger.warn("[lid:{}][{}] push to topics:{} fail", logIndex, logFlag, topics);
            return false;
        }
        return true;
    }

    public static boolean sendMsgByUser(long logIndex, String caller, Message message, String appId, List<String> accounts, int n, List<String> deviceTypes, String ext) {
        String logFlag = "PushService.sendMsgByUser";
        // accounts must not be null; deviceTypes and ext are handed to the client unchecked.
        if (accounts.isEmpty()) {
            return true;
        }
        PMClient client = MxServerImpl.getPMClient();
        if (client == null || !client.sendMsgByUser(logIndex, caller, message, appId, accounts, n, deviceTypes, ext)) {
            logger.warn("[lid:{}][{}] push to accounts:{} of app:{} fail", logIndex, logFlag, accounts, appId);
            return false;
        }
        return true;
    }
}
