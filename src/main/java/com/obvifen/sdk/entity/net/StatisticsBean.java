/*
 * Reply whose code and message come wholly from BaseBean.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONException;

public class StatisticsBean extends BaseBean {
    public StatisticsBean(String json) throws JSONException {
        super(json);
    }
}
