package com.obvifen.sdk.config;

/** SKELETON: to be completed. */
public class TimerConfig {
    public static void timerOnlineReportStop() {
    }
}
