package com.obvifen.sdk.feature.redrainfloatwindow;

import android.content.Context;

/** SKELETON: to be completed. */
public class RedRainTask {
    private final Context context;

    public RedRainTask(Context context) {
        this.context = context;
    }

    public void init() {
    }

    public static void closeTask() {
    }
}
