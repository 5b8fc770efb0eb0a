package com.obvifen.sdk.entity.net;

import org.json.JSONException;

public class CheckListRedRainApiBean extends BaseBean {
    public CheckListRedRainApiBean(String json) throws JSONException {
        super(json);
    }
}
