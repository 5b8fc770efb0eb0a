/*
 * Request to the plugin log path; it widens addExtraParams to public so callers can add a raw map.
 */
package com.obvifen.sdk.core.net;

import com.obvifen.sdk.core.config.HttpConfig;

import java.util.Map;

/**
 * 插件日志上报
 */
public class Report extends BaseRequest {

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_GDT_POST_URL;
    }

    @Override
    public void addExtraParams(Map map) {
        super.addExtraParams(map);
    }
}
