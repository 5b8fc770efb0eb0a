/*
 * Static helpers for runtime permissions. request hands READ_PHONE_STATE and
 * WRITE_EXTERNAL_STORAGE to PermissionActivity together with the caller's callback. The two
 * boolean methods only check whether a permission is already held and never prompt the user.
 */
package com.obvifen.sdk.core.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class PermissionHelper {
    private static final String TAG = PermissionHelper.class.getName();
    private static boolean isShow;


    /**
     * @param context 上下文对象
     * */
    public static void request(Context context, PermissionCallback callback) {
        // Each entry is seeded with PermissionStatus.GRANTED, and the map and callback are passed
        // on unchanged.
        Map<String, PermissionStatus> requestPermissions = new HashMap<>();
        requestPermissions.put(Manifest.permission.READ_PHONE_STATE, PermissionStatus.GRANTED);
        requestPermissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionStatus.GRANTED);
        PermissionActivity.request(context, requestPermissions, callback);
    }

    /**
     * Returns true only when READ_PHONE_STATE is already granted; despite the name, no dialog is
     * shown and nothing is requested.
     */
    public static boolean requestReadPhoneState(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }


    public static boolean requestVibrate(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
}
