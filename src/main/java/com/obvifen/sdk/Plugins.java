/*
 * Holds the IPlugin chosen at init in a lazily created singleton; getPlugin returns null until
 * init has run.
 */
package com.obvifen.sdk;

import com.obvifen.sdk.core.plugin.IPlugin;

/**
 * 当前使用的插件
 */
public class Plugins {
    private static Plugins instance;
    private IPlugin plugin;

    public static Plugins getInstance() {
        if (instance == null) {
            instance = new Plugins();
        }
        return instance;
    }

    public void init(IPlugin plugin) {
        this.plugin = plugin;
    }

    public IPlugin getPlugin() {
        return plugin;
    }
}
