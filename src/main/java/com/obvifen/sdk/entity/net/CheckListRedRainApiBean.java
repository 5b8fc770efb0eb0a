/*
 * Reply whose message object holds a "list" array; getList returns null when it is absent or not
 * an array.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONArray;
import org.json.JSONException;

public class CheckListRedRainApiBean extends BaseBean {
    public CheckListRedRainApiBean(String json) throws JSONException {
        super(json);
    }

    public JSONArray getList() {
        return getMessage().optJSONArray("list");
    }
}
