package com.obvifen.plugin_interface;

import com.obvifen.sdk.core.plugin.IPlugin;

/** SKELETON: to be completed (hands every call on to the toutiao QdPlugin). */
public class PluginManager extends IPlugin {
    @Override
    public String getName() {
        return "PluginManager";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public String getDescription() {
        return getName();
    }
}
