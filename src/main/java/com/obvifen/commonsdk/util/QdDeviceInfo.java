/*
 * Read-only view of the device fields held in InfoConfig, so it returns whatever CoreManager.init
 * or other code last stored there.
 */
package com.obvifen.commonsdk.util;

import android.content.Context;

import com.obvifen.sdk.core.config.InfoConfig;

import java.util.HashMap;
import java.util.Map;

/** 通用SDK读取的设备信息（来自InfoConfig） */
public class QdDeviceInfo {
    private static final QdDeviceInfo instance = new QdDeviceInfo();

    public static QdDeviceInfo getInstance() {
        return instance;
    }

    /**
     * Returns a new map holding only the oaid key; the context argument is not used.
     */
    public static Map<String, String> getMSAInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("oaid", InfoConfig.OAID);
        return info;
    }

    public String getDevType() {
        return InfoConfig.deviceType;
    }

    public String getSystemVersion() {
        return InfoConfig.systemVersion;
    }

    public String getIMEI() {
        return InfoConfig.IMEI;
    }
}
