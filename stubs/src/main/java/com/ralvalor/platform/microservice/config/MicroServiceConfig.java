package com.ralvalor.platform.microservice.config;

import com.ralvalor.platform.microservice.plugin.Plugins;

/**
 * Stand-in for the microservice framework's start configuration: the service adds its plugins in
 * configPlugin, and afterStart runs once they are started.
 */
public abstract class MicroServiceConfig {

    public abstract void configPlugin(Plugins plugins);

    public abstract void afterStart();
}
