/*
 * Builds a new map on each call holding the common request parameters: game and channel ids, SDK
 * version, current time and device identifiers. Callers can add to the map without affecting other
 * requests.
 */
package com.obvifen.sdk.utils;

import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;

import java.util.HashMap;
import java.util.Map;

public class RequestParamsUtils {
    /** 每个请求都带的公共参数 */
    public static Map<String, String> getBaseCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", QdSdkConfig.getgGameId());
        params.put("channel_id", QdSdkConfig.getgChannelId());
        params.put("sdk_version", QdSdkConfig.CONSTANT_SDK_VERSION);
        // Whole seconds: 12345678 ms becomes "12345".
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("androidid", InfoConfig.androidId);
        params.put("deviceid", InfoConfig.deviceId);
        params.put("oaid", InfoConfig.OAID);
        return params;
    }
}
