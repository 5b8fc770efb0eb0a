/*
 * Called after registration with the resulting user name.
 */
package com.obvifen.sdk.core.protocol;

public interface IQdRegisterCallback {
    void success(String userName);
}
