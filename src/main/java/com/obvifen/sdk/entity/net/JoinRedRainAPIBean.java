/*
 * Reply exposing activity_time and activity_token from the message object; each is an empty string
 * when missing, and each call reparses the message.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONException;

public class JoinRedRainAPIBean extends BaseBean {
    public JoinRedRainAPIBean(String json) throws JSONException {
        super(json);
    }

    public String getActivity_time() {
        return getMessage().optString("activity_time");
    }

    public String getActivity_token() {
        return getMessage().optString("activity_token");
    }
}
