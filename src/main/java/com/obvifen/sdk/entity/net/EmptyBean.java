/*
 * Reply read only for its code and message through BaseBean.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONException;

public class EmptyBean extends BaseBean {
    public EmptyBean(String json) throws JSONException {
        super(json);
    }
}
