package com.obvifen.sdk.feature;

import android.app.Activity;

/** SKELETON: to be completed. */
public class ViewManager {
    private static ViewManager instance;

    public static void init(Activity activity) {
        instance = new ViewManager();
    }

    public static ViewManager getInstance() {
        return instance;
    }

    public void showPhoneLoginView() {
    }

    public void showAccountLoginView() {
    }

    public void dismissDialog() {
    }
}
