package com.obvifen.sdk.config;

import com.obvifen.sdk.entity.net.RedEnvelopeApiBean;

/** SKELETON: to be completed. */
public class RedConfig {
    private static RedConfig instance;
    private RedEnvelopeApiBean redEnvelopeBean;
    private String activityTime = "";
    private String activityToken = "";

    public static RedConfig getInstance() {
        if (instance == null) {
            instance = new RedConfig();
        }
        return instance;
    }

    public RedEnvelopeApiBean getRedEnvelopeBean() {
        return redEnvelopeBean;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public String getActivityToken() {
        return activityToken;
    }
}
