/*
 * Reply type adding nothing beyond BaseBean parsing and getters.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONException;

public class PhoneApiBean extends BaseBean {
    public PhoneApiBean(String json) throws JSONException {
        super(json);
    }
}
