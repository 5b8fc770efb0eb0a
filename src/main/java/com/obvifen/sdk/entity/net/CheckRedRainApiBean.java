/*
 * Reply exposing message.money as a string; optString gives an empty string when the key is
 * missing.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONException;

public class CheckRedRainApiBean extends BaseBean {
    public CheckRedRainApiBean(String json) throws JSONException {
        super(json);
    }

    public String getMoney() {
        return getMessage().optString("money");
    }
}
