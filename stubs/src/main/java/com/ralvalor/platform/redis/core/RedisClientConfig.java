/*
 * Holder with no checks; pool sizes stay strings, null when unset, and RedisClientFactory parses
 * them.
 */
package com.ralvalor.platform.redis.core;

/**
 * Stand-in for the Redis library's client settings: server address and pool sizes.
 */
public class RedisClientConfig {

    private String host;
    private int port;
    private String maxIdle;
    private String maxTotal;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getMaxIdle() {
        return maxIdle;
    }

    public void setMaxIdle(String maxIdle) {
        this.maxIdle = maxIdle;
    }

    public String getMaxTotal() {
        return maxTotal;
    }

    public void setMaxTotal(String maxTotal) {
        this.maxTotal = maxTotal;
    }
}
