/*
 * JSONObject built directly from a JSON string; invalid text throws JSONException.
 */
package com.obvifen.sdk.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBean extends JSONObject {
    public ReportBean(String json) throws JSONException {
        super(json);
    }
}
