/*
 * Builds three Redis clients, for friend, ec and group data, from properties passed to init, and
 * supplies the key formats used with them. The client fields are static and protected, so init
 * must run before any code uses them; until then they are null. Each key helper only prefixes its
 * argument, e.g. getGroupKey("42") gives "group:g:42".
 */
package com.ralvalor.mx.mxs.service;

import com.ralvalor.platform.common.lite.kit.prop.Prop;
import com.ralvalor.platform.redis.core.RedisClient;
import com.ralvalor.platform.redis.core.RedisClientConfig;
import com.ralvalor.platform.redis.core.RedisClientFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedisService {

    private static Logger logger = LoggerFactory.getLogger(RedisService.class);

    protected static RedisClient FriendClient;

    protected static RedisClient EcClient;

    protected static RedisClient GroupClient;
    
    /**
     * Each store reads host, port, maxIdle and maxTotal under its own prefix and logs each value;
     * only the port goes through Integer.valueOf.
     */
    public static void init(Prop config) throws Exception {
        try {
            RedisClientConfig FriendConfig = new RedisClientConfig();
            FriendConfig.setHost(config.get("friend.redis.host"));
            logger.info("friend.redis.host ==> [" + config.get("friend.redis.host") + "]");
            // A missing or non-numeric port makes Integer.valueOf throw, and the catch below turns
            // that into the init failure.
            FriendConfig.setPort(Integer.valueOf(config.get("friend.redis.port")));
            logger.info("friend.redis.port ==> [" + config.get("friend.redis.port") + "]");
            FriendConfig.setMaxIdle(config.get("friend.redis.maxIdle"));
            logger.info("friend.redis.maxIdle ==> [" + config.get("friend.redis.maxIdle") + "]");
            FriendConfig.setMaxTotal(config.get("friend.redis.maxTotal"));
            logger.info("friend.redis.maxTotal ==> [" + config.get("friend.redis.maxTotal") + "]");
            
            RedisClientConfig EcConfig = new RedisClientConfig();
            EcConfig.setHost(config.get("ec.redis.host"));
            logger.info("ec.redis.host ==> [" + config.get("ec.redis.host") + "]");
            EcConfig.setPort(Integer.valueOf(config.get("ec.redis.port")));
            logger.info("ec.redis.port ==> [" + config.get("ec.redis.port") + "]");
            EcConfig.setMaxIdle(config.get("ec.redis.maxIdle"));
            logger.info("ec.redis.maxIdle ==> [" + config.get("ec.redis.maxIdle") + "]");
            EcConfig.setMaxTotal(config.get("ec.redis.maxTotal"));
            logger.info("ec.redis.maxTotal ==> [" + config.get("ec.redis.maxTotal") + "]");
            
            RedisClientConfig GroupConfig = new RedisClientConfig();
            GroupConfig.setHost(config.get("group.redis.host"));
            logger.info("group.redis.host ==> [" + config.get("group.redis.host") + "]");
            GroupConfig.setPort(Integer.valueOf(config.get("group.redis.port")));
            logger.info("group.redis.port ==> [" + config.get("group.redis.port") + "]");
            GroupConfig.setMaxIdle(config.get("group.redis.maxIdle"));
            logger.info("group.redis.maxIdle ==> [" + config.get("group.redis.maxIdle") + "]");
            GroupConfig.setMaxTotal(config.get("group.redis.maxTotal"));
            logger.info("group.redis.maxTotal ==> [" + config.get("group.redis.maxTotal") + "]");
            
            // No client is created until all three configs are read, so a bad property stops init
            // before any field is assigned; a failure in a later getClient can still leave earlier
            // clients set.
            FriendClient = RedisClientFactory.getClient(FriendConfig);
            EcClient = RedisClientFactory.getClient(EcConfig);
            GroupClient =  RedisClientFactory.getClient(GroupConfig);
        } catch (Throwable throwable) {
            // The stack trace is printed only when debug logging is on; otherwise only the message
            // survives in the rethrown Exception.
            if(logger.isDebugEnabled()) {
                throwable.printStackTrace();
            }
            // Any Throwable, Errors included, becomes a checked Exception whose message is a fixed
            // prefix plus the cause's message; the cause is not attached.
            throw new Exception("初始化Redis链接失败:" + throwable.getMessage());
        }
    }

    protected static String getFriendKey(String user) {
        return "friend:" + user;
    }

    protected static String getEcCodeKey(String user) {
        return "ecContact:" + user;
    }

    /**
     * Shares the ecContact: prefix with getEcCodeKey, so the ec:a: segment is what keeps member
     * keys apart from per-user keys; code "7" gives "ecContact:ec:a:7".
     */
    protected static String getEcMemberKey(String code) {
        return "ecContact:ec:a:" + code;
    }

    protected static String getGroupKey(String groupID) {
        return "group:g:" + groupID;
    }

    /**
     * Keys with g: are per group and keys with m: are per user, both under group:.
     */
    protected static String getMemberGroupsKey(String userID) {
        return "group:m:" + userID;
    }
}
