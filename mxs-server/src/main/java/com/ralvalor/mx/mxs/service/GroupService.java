package com.ralvalor.mx.mxs.service;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Group members, kept in Redis.
 */
public class GroupService extends RedisService {

    private static Logger logger = LoggerFactory.getLogger(GroupService.class);

    /**
     * The members of the group, empty when there is no such group, null when Redis fails.
     */
    public static List<String> getAllGroupMembers(long logIndex, String groupId) {
        String logFlag = "GroupService.getAllGroupMembers";
        try {
            return new ArrayList<String>(GroupClient.smembers(getGroupKey(groupId)));
        } catch (Throwable throwable) {
            logger.error("[lid:{}][{}] get members of group:{} fail: {}", logIndex, logFlag, groupId, throwable.getMessage());
            return null;
        }
    }
}
