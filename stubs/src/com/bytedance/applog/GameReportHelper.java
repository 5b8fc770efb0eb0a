package com.bytedance.applog;

/** Plain stand-in for the attribution SDK's game events (an ad service, not served): it sends nothing. */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
    }
}
