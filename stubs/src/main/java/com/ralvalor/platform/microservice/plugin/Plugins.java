package com.ralvalor.platform.microservice.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the microservice framework's plugin list, started in the order they were added.
 */
public class Plugins {

    private final List<IPlugin> plugins = new ArrayList<IPlugin>();

    public Plugins add(IPlugin plugin) {
        plugins.add(plugin);
        return this;
    }

    public void start() throws Exception {
        for (IPlugin plugin : plugins) {
            plugin.start();
        }
    }
}
