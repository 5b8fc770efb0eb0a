package com.obvifen.sdk.core.permission;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/** SKELETON: to be completed. */
public class PermissionActivity extends Activity {
    public static void request(Context context, Map<String, PermissionStatus> permissions, PermissionCallback callback) {
    }
}
