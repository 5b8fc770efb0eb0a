/*
 * Reply read only through the code and message getters of BaseBean.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONException;

public class ChargeAuthenticateBean extends BaseBean {
    public ChargeAuthenticateBean(String json) throws JSONException {
        super(json);
    }
}
