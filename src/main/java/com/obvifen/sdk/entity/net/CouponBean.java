/*
 * Reply read only through the code and message getters of BaseBean.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONException;

public class CouponBean extends BaseBean {
    public CouponBean(String json) throws JSONException {
        super(json);
    }
}
