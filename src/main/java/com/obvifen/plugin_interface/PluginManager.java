/*
 * Wraps a QdPlugin and forwards every IPlugin call to it. It also listens on the default EventBus
 * so that register events reach the plugin. It subscribes in the constructor and unsubscribes in
 * onDestroy, after the plugin's own onDestroy. Until onDestroy runs, an instance keeps receiving
 * events.
 */
package com.obvifen.plugin_interface;

import android.content.Context;

import com.obvifen.sdk.core.plugin.IPlugin;
import com.obvifen.sdk.core.plugin.toutiao.QdPlugin;
import com.obvifen.sdk.entity.eventbus.PluginReportWrap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Map;

/**
 * 插件管理：把每个调用转给头条插件，并接收需要上报给插件的事件
 */
public class PluginManager extends IPlugin {
    /**
     * The inner plugin is fixed, and PluginManager keeps no other state.
     */
    private final IPlugin plugin = new QdPlugin();

    public PluginManager() {
        // EventBus requires at least one @Subscribe method on the registered object, and
        // onPluginReport provides it.
        EventBus.getDefault().register(this);
    }

    /** 注册成功后上报插件（登录无需上报） */
    @Subscribe
    public void onPluginReport(PluginReportWrap wrap) {
        // Only REGISTER events are forwarded, with their extras used as the plugin config; all
        // other types are ignored.
        if (wrap.type == PluginReportWrap.Type.REGISTER) {
            register(wrap.extras);
        }
    }

    @Override
    public String getName() {
        return plugin.getName();
    }

    @Override
    public String getVersion() {
        return plugin.getVersion();
    }

    @Override
    public String getDescription() {
        return plugin.getDescription();
    }

    @Override
    public void onCreate(Context context, Map<String, String> pluginConfig) {
        plugin.onCreate(context, pluginConfig);
    }

    @Override
    public void onResume() {
        plugin.onResume();
    }

    @Override
    public void onPause() {
        plugin.onPause();
    }

    @Override
    public void onRestart() {
        plugin.onRestart();
    }

    @Override
    public void onDestroy() {
        // Unregistering comes after the forward, so an event posted during plugin teardown can
        // still arrive here.
        plugin.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void register(Map<String, String> pluginConfig) {
        plugin.register(pluginConfig);
    }

    @Override
    public void checkOrderStatus(Map<String, String> pluginConfig) {
        plugin.checkOrderStatus(pluginConfig);
    }

    @Override
    public void logout() {
        plugin.logout();
    }

    @Override
    public void RoleEvent() {
        plugin.RoleEvent();
    }

    @Override
    public void LevelEvent(int level) {
        plugin.LevelEvent(level);
    }
}
