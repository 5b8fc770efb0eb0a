/*
 * Reply type with no members beyond the BaseBean constructor.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONException;

public class CheckDeviceBean extends BaseBean {
    public CheckDeviceBean(String json) throws JSONException {
        super(json);
    }
}
