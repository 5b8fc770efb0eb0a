/*
 * Exposes the fixed common SDK version string through a static getter.
 */
package com.obvifen.commonsdk;

public class CommonSdkFactory {
    private static final String COMMON_SDK_VERSION = "1.0.0";

    public static String getCommonSdkVersion() {
        return COMMON_SDK_VERSION;
    }
}
