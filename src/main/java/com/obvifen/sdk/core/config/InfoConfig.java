/*
 * Static device fields that all start as empty strings; CoreManager.init does not set OAID or
 * macAddress.
 */
package com.obvifen.sdk.core.config;

/**
 * 设备信息，由CoreManager.init填充
 */
public class InfoConfig {
    public static String IMEI = "";
    public static String OAID = "";
    public static String androidId = "";
    public static String deviceId = "";
    public static String macAddress = "";
    public static String deviceType = "";
    public static String systemVersion = "";
    public static String networkType = "";
}
