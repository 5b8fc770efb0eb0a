/*
 * Called after a successful logout; QCentroSDK then reports offline.
 */
package com.obvifen.sdk.core.protocol;

public interface IQdLogoutCallback {
    void success();
}
