/*
 * Receives a parsed JSON response; BaseRequest calls it from onNext.
 */
package com.obvifen.sdk.core.protocol;

import org.json.JSONObject;

public interface IResonpseCallback {
    void onResponse(JSONObject response);
}
