/*
 * Shows a short toast using the context held by CallbackManager, which must already be set.
 */
package com.obvifen.sdk.core.utils;

import android.widget.Toast;

import com.obvifen.sdk.feature.CallbackManager;

public class ToastUtils {
    public static void show(String msg) {
        Toast.makeText(CallbackManager.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
