/*
 * Called once SDK init completes; CoreManager.init calls it synchronously.
 */
package com.obvifen.sdk.core.protocol;

public interface IQdInitCallback {
    void success();
}
