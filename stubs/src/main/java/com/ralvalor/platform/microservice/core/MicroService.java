package com.ralvalor.platform.microservice.core;

import com.ralvalor.platform.microservice.config.MicroServiceConfig;
import com.ralvalor.platform.microservice.plugin.Plugins;

/**
 * Stand-in for the microservice framework's entry point: runs the configuration, starts its
 * plugins, then calls afterStart.
 */
public class MicroService {

    private static final MicroService ME = new MicroService();

    public static MicroService me() {
        return ME;
    }

    public void init(MicroServiceConfig config) {
        Plugins plugins = new Plugins();
        config.configPlugin(plugins);
        try {
            plugins.start();
        } catch (Exception e) {
            throw new IllegalStateException("plugin start failed: " + e.getMessage(), e);
        }
        config.afterStart();
    }
}
