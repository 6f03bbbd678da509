package com.ralvalor.platform.microservice.plugin;

/**
 * Stand-in for the microservice framework's plugin: a part that the framework starts.
 */
public interface IPlugin {

    void start() throws Exception;
}
