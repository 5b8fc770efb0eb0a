/*
 * Singleton store for the red envelope activity: the activity config bean, plus the time and token
 * saved on joining. The bean is null until it is set. Time and token start empty and are replaced
 * together by setActivity.
 */
package com.obvifen.sdk.config;

import com.obvifen.sdk.entity.net.RedEnvelopeApiBean;

/**
 * 红包雨配置：活动配置，以及参加活动时返回的活动时间和token
 */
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

    public void setRedEnvelopeBean(RedEnvelopeApiBean redEnvelopeBean) {
        this.redEnvelopeBean = redEnvelopeBean;
    }

    /**
     * Both values are set in one call, so the time and token stored here always come from the same
     * call.
     */
    public void setActivity(String activityTime, String activityToken) {
        this.activityTime = activityTime;
        this.activityToken = activityToken;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public String getActivityToken() {
        return activityToken;
    }
}
