package com.ralvalor.mx.mxs.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Settings read from properties files on the file system. Loading with append adds a file's keys
 * to those already held; without it the old keys are dropped first.
 */
public class Config {

    private static Logger logger = LoggerFactory.getLogger(Config.class);

    private final Properties properties = new Properties();

    public boolean loadConfig(String path, boolean append) {
        Properties loaded = new Properties();
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            loaded.load(reader);
        } catch (IOException e) {
            logger.error("load configure file:{} fail! detail:{}", path, e.getMessage());
            return false;
        }
        if (!append) {
            properties.clear();
        }
        properties.putAll(loaded);
        return true;
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }

    public int getInt(String key) {
        return Integer.parseInt(getString(key));
    }

    public Object get(String key) {
        return properties.get(key);
    }
}
