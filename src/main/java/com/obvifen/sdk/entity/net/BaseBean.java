/*
 * Parses a server reply into a JSONObject with a top-level int code and a nested message object.
 * getCode returns -1 when code is missing or not numeric. getMessage rebuilds the message as a
 * Message whose getters return null for missing or JSON-null keys and the string form otherwise.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器应答 {"code": int, "message": {...}}
 */
public class BaseBean extends JSONObject {
    public BaseBean(String json) throws JSONException {
        super(json);
    }

    public int getCode() {
        return optInt("code", -1);
    }

    public Message getMessage() {
        JSONObject message = optJSONObject("message");
        try {
            // A missing message becomes an empty object, so getters return null rather than
            // failing; each call parses a fresh copy.
            return new Message(message == null ? "{}" : message.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Message extends JSONObject {
        Message(String json) throws JSONException {
            super(json);
        }

        private String value(String name) {
            // isNull covers both an absent key and JSON null, so callers never get the text
            // "null".
            return isNull(name) ? null : optString(name);
        }

        public String getMsg_cn() {
            return value("msg_cn");
        }

        public String getUid() {
            return value("uid");
        }

        public String getPlat_user_name() {
            return value("plat_user_name");
        }

        public String getPwd() {
            return value("pwd");
        }

        public String getUnique_id() {
            return value("unique_id");
        }

        public String getPassword() {
            return value("password");
        }

        public String getToken() {
            return value("token");
        }

        public String getTime() {
            return value("time");
        }
    }
}
