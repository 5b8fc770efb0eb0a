/*
 * Login outcome: success with uid, name, token and time, failure with a message, or cancel.
 */
package com.obvifen.sdk.core.protocol;

public interface IQdLoginCallback {
    void success(String uid, String userName, String token, String time);

    void fail(String msg);

    void cancel();
}
