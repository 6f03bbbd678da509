package com.ralvalor.mx.mxs.service;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relations between accounts: friends, or colleagues of one enterprise.
 */
public class FriendService extends RedisService {

    private static Logger logger = LoggerFactory.getLogger(FriendService.class);

    /**
     * True when to is a friend of from, or when both belong to the enterprise (EC) of from. A Redis
     * failure is logged and gives false.
     */
    public static boolean isRelation(long logIndex, String from, String to) {
        String logFlag = "FriendService.isRelation";
        try {
            if (FriendClient.sismember(getFriendKey(from), to)) {
                return true;
            }
            String ecCode = EcClient.get(getEcCodeKey(from));
            return StringUtils.isNotBlank(ecCode) && EcClient.sismember(getEcMemberKey(ecCode), to);
        } catch (Throwable throwable) {
            logger.error("[lid:{}][{}] check relation from:{} to:{} fail: {}", logIndex, logFlag, from, to, throwable.getMessage());
            return false;
        }
    }
}
