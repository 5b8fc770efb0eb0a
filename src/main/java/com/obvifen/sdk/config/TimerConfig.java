/*
 * Schedules a single delayed online report on the main thread. There is one shared Runnable, so at
 * most one report is pending.
 */
package com.obvifen.sdk.config;

import android.os.Handler;
import android.os.Looper;

import com.obvifen.sdk.net.RequestHelper;

/**
 * SDK在线时长上报计时：服务器给的间隔(秒)后再上报一次online
 */
public class TimerConfig {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable onlineReport = new Runnable() {
        @Override
        public void run() {
            RequestHelper.onlineReportStatistics("online");
        }
    };

    public static void timerOnlineReportStart(int interval) {
        // Clearing first stops a restart from stacking a second report; an interval of 60 posts
        // the report for 60000 ms later.
        timerOnlineReportStop();
        handler.postDelayed(onlineReport, interval * 1000L);
    }

    public static void timerOnlineReportStop() {
        handler.removeCallbacks(onlineReport);
    }
}
