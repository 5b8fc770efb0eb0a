package com.obvifen.sdk.feature.floatwindow;

import android.content.Context;

/** SKELETON: to be completed. */
public class MyWindowManager {
    public static void createFloatWindow(Context context) {
    }

    public static void removeFloatWindow(Context context) {
    }

    public static boolean isWindowShowing() {
        return false;
    }
}
