/*
 * Base type for plugins: subclasses must supply the name, version and description. Lifecycle and
 * event hooks default to no-ops, so subclasses override only the ones they need.
 */
package com.obvifen.sdk.core.plugin;

import android.content.Context;

import java.util.Map;

/**
 * 插件基类：各生命周期与事件钩子默认什么也不做
 */
public abstract class IPlugin {
    public abstract String getName();

    public abstract String getVersion();

    public abstract String getDescription();

    public void onCreate(Context context, Map<String, String> pluginConfig) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void register(Map<String, String> pluginConfig) {
    }

    public void checkOrderStatus(Map<String, String> pluginConfig) {
    }

    public void logout() {
    }

    public void RoleEvent() {
    }

    public void LevelEvent(int level) {
    }
}
