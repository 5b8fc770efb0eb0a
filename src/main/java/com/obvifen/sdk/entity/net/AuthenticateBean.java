/*
 * Authentication reply; adds nothing to BaseBean parsing and getters.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONException;

public class AuthenticateBean extends BaseBean {
    public AuthenticateBean(String json) throws JSONException {
        super(json);
    }
}
