package com.obvifen.sdk.feature;

import android.app.Activity;

import com.obvifen.sdk.entity.PayInfoBean;

/** SKELETON: to be completed. */
public class PayViewManager {
    private static PayViewManager instance;
    private Activity activity;
    private PayInfoBean payInfoBean;

    public static PayViewManager getInstance() {
        if (instance == null) {
            instance = new PayViewManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void setPayInfoBean(PayInfoBean payInfoBean) {
        this.payInfoBean = payInfoBean;
    }
}
