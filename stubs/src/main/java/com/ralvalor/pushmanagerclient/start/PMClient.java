package com.ralvalor.pushmanagerclient.start;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the push manager client: sends nothing, logs one line per push with its sender,
 * targets and body, and answers true. There is no server to connect to.
 */
public class PMClient {

    private static final Logger logger = LoggerFactory.getLogger(PMClient.class);

    public PMClient(String ip, int port) {
    }

    public boolean init(long logIndex) {
        return true;
    }

    public boolean sendMsg(long logIndex, String caller, String body, List<String> topics, int n) {
        logger.info("[lid:{}] push from {} to topics {}: {}", logIndex, caller, topics, body);
        return true;
    }

    public boolean sendMsgByUser(long logIndex, String caller, Message message, String appId, List<String> accounts, int n, List<String> deviceTypes, String ext) {
        logger.info("[lid:{}] push from {} for app {} to accounts {} on {}: {}", logIndex, caller, appId, accounts, deviceTypes, message);
        return true;
    }
}
