/*
 * Reply type relying only on BaseBean parsing and getters.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONException;

public class MainViewStatusBean extends BaseBean {
    public MainViewStatusBean(String json) throws JSONException {
        super(json);
    }
}
