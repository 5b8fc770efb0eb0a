/*
 * Payment outcome, carrying a message on success or on failure.
 */
package com.obvifen.sdk.core.protocol;

public interface IQdPayCallback {
    void success(String msg);

    void fail(String msg);
}
