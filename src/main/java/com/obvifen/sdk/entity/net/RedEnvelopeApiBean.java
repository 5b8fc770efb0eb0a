/*
 * Reply exposing message.activity_id as an int, 0 when missing or not a number.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONException;

public class RedEnvelopeApiBean extends BaseBean {
    public RedEnvelopeApiBean(String json) throws JSONException {
        super(json);
    }

    public int getActivity_id() {
        return getMessage().optInt("activity_id");
    }
}
