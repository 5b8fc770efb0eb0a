package com.obvifen.sdk.feature.floatwindow;

/** SKELETON: to be completed. */
public class FloatWebView {
    public static void destroyFloatWebView() {
    }
}
