/*
 * A singleton created on first use; init only starts FloatWindowService's check service with the
 * given context.
 */
package com.obvifen.sdk.service;

import android.content.Context;

import com.obvifen.sdk.feature.floatwindow.FloatWindowService;

/**
 * SDK初始化成功后启动的后台服务：悬浮窗服务的守护检查
 */
public class QdServiceSdk {
    private static QdServiceSdk instance;

    public static QdServiceSdk getInstance() {
        // Created on the first call; later calls return that same instance.
        if (instance == null) {
            instance = new QdServiceSdk();
        }
        return instance;
    }

    public void init(Context context, String gameId, String channelId) {
        // 登录后悬浮窗服务未运行时由它拉起
        FloatWindowService.startCheckService(context);
    }
}
