/*
 * Persists SDK flags and the unique id in a private preferences file, storing Status values by
 * enum name. Every call opens the file through CallbackManager's context, which must already be
 * set. Writes use apply, so they reach disk asynchronously.
 */
package com.obvifen.sdk.core.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvifen.sdk.feature.CallbackManager;

/**
 * SDK的本地状态
 */
public class SharedPreferencesService {
    private static final String PREFS = "qd_sdk";

    private static SharedPreferences prefs() {
        return CallbackManager.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setSwitchAccount(Status status) {
        prefs().edit().putString("switch_account", status.name()).apply();
    }

    /** 是否已经登录过（首次登录后设为YES） */
    public static boolean isFirstLogin() {
        // Returns true only when the stored value is YES; with nothing stored, the default NO
        // gives false.
        return Status.YES.name().equals(prefs().getString("first_login", Status.NO.name()));
    }

    public static void setFirstLoginStatus(Status status) {
        prefs().edit().putString("first_login", status.name()).apply();
    }

    public static void setUniqueId(String uniqueId) {
        prefs().edit().putString("unique_id", uniqueId).apply();
    }

    public static String getUniqueId() {
        // Returns null until setUniqueId has stored a value.
        return prefs().getString("unique_id", null);
    }
}
