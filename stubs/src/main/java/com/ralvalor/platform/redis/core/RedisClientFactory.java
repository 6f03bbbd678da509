package com.ralvalor.platform.redis.core;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Stand-in for the Redis library's client factory: one Jedis pool per client. Pool sizes left
 * blank keep Jedis' defaults.
 */
public class RedisClientFactory {

    public static RedisClient getClient(RedisClientConfig config) {
        JedisPoolConfig poolConfig = new JedisPoolConfig();
        if (config.getMaxIdle() != null) {
            poolConfig.setMaxIdle(Integer.parseInt(config.getMaxIdle()));
        }
        if (config.getMaxTotal() != null) {
            poolConfig.setMaxTotal(Integer.parseInt(config.getMaxTotal()));
        }
        return new RedisClient(new JedisPool(poolConfig, config.getHost(), config.getPort()));
    }
}
