/*
 * Reads common SDK settings from the app's manifest meta-data, loading the Bundle once and caching
 * it in the single shared instance. Missing keys and failed lookups yield empty strings.
 */
package com.obvifen.commonsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 通用SDK的平台参数，读自应用清单的meta-data
 */
public class QdPlatInfo {
    private static final QdPlatInfo instance = new QdPlatInfo();
    private Bundle metaData;

    public static QdPlatInfo getInstance() {
        return instance;
    }

    /** 读取一项meta-data，首次读取后保存 */
    public String getMeta(Context context, String name) {
        // A Context is needed only for the first load; later calls, including getDitchId with
        // null, read the cache.
        if (metaData == null && context != null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // An absent meta-data block or an unknown package caches an empty Bundle, so the
                // lookup is not retried.
                metaData = info.metaData == null ? new Bundle() : info.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                metaData = new Bundle();
            }
        }
        if (metaData == null) {
            return "";
        }
        Object value = metaData.get(name);
        // Non-string values go through String.valueOf, so an integer 123 comes back as "123".
        return value == null ? "" : String.valueOf(value);
    }

    public static String getCommAppid(Context context) {
        return instance.getMeta(context, "QD_COMM_APPID");
    }

    public static String getCommAppkey(Context context) {
        return instance.getMeta(context, "QD_COMM_APPKEY");
    }

    /**
     * Passes null, so the id is found only after some call with a Context has loaded the cache;
     * before that, the result is empty.
     */
    public String getDitchId() {
        return getMeta(null, "QD_DITCH_ID");
    }
}
