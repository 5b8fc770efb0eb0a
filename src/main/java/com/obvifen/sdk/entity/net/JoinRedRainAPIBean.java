package com.obvifen.sdk.entity.net;

import org.json.JSONException;

public class JoinRedRainAPIBean extends BaseBean {
    public JoinRedRainAPIBean(String json) throws JSONException {
        super(json);
    }
}
