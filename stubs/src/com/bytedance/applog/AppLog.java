package com.bytedance.applog;

import android.content.Context;

/**
 * Plain stand-in for the attribution SDK (an ad service, not served): it keeps the config it was
 * started with, sends nothing, and never has an OAID to hand to an observer.
 */
public class AppLog {
    public static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setOaidObserver(IOaidObserver observer) {
    }
}
