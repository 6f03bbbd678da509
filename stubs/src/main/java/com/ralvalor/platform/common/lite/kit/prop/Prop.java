package com.ralvalor.platform.common.lite.kit.prop;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the microservice framework's Prop: the settings of one properties file found on
 * the classpath.
 */
public class Prop {

    private final Properties properties = new Properties();

    public Prop(String fileName) {
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);
        if (in == null) {
            throw new IllegalArgumentException("Properties file not found in classpath: " + fileName);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException("Error loading properties file: " + fileName, e);
        }
    }

    public String get(String key) {
        return properties.getProperty(key);
    }
}
