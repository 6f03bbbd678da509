/*
 * Each method runs one Jedis command and returns its result unchanged; try-with-resources closes
 * the borrowed connection, which hands it back to the pool, also when the command throws.
 */
package com.ralvalor.platform.redis.core;

import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Stand-in for the Redis library's client: the commands MXS sends, each on a connection borrowed
 * from the pool.
 */
public class RedisClient {

    private final JedisPool pool;

    RedisClient(JedisPool pool) {
        this.pool = pool;
    }

    public String get(String key) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.get(key);
        }
    }

    public boolean sismember(String key, String member) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.sismember(key, member);
        }
    }

    public Set<String> smembers(String key) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.smembers(key);
        }
    }

    public String hmset(String key, Map<String, String> hash) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.hmset(key, hash);
        }
    }

    public List<String> hmget(String key, String[] fields) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.hmget(key, fields);
        }
    }

    public String hget(String key, String field) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.hget(key, field);
        }
    }

    public Map<String, String> hgetAll(String key) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.hgetAll(key);
        }
    }

    public long hdel(String key, String... fields) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.hdel(key, fields);
        }
    }

    public long lpush(String key, String... values) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.lpush(key, values);
        }
    }

    public List<String> lrange(String key, long start, long stop) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.lrange(key, start, stop);
        }
    }

    /**
     * Removes the first occurrence of value from the list.
     */
    public long lremOne(String key, String value) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.lrem(key, 1, value);
        }
    }
}
