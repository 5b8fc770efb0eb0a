/*
 * Reply type with no members beyond the BaseBean constructor.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONException;

public class RegisterBean extends BaseBean {
    public RegisterBean(String json) throws JSONException {
        super(json);
    }
}
