/*
 * Reply type with no members beyond the BaseBean constructor.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONException;

public class CheckTipBean extends BaseBean {
    public CheckTipBean(String json) throws JSONException {
        super(json);
    }
}
