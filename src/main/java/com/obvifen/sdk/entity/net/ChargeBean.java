/*
 * Reply whose code and message come wholly from BaseBean.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONException;

public class ChargeBean extends BaseBean {
    public ChargeBean(String json) throws JSONException {
        super(json);
    }
}
