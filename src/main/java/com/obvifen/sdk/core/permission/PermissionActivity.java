/*
 * Asks for a set of permissions in a short-lived Activity and hands back a map from name to
 * status. request stores the callback in a static field and starts the Activity with the
 * permission names. onCreate asks the system, and the result handler builds the map, calls the
 * callback once and finishes. A second request made before the first result arrives replaces the
 * stored callback.
 */
package com.obvifen.sdk.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 权限申请页：申请传入的权限，把每个权限的结果告诉回调后关闭
 */
public class PermissionActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1001;
    private static PermissionCallback sCallback;

    public static void request(Context context, Map<String, PermissionStatus> permissions, PermissionCallback callback) {
        sCallback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        // Only the map's keys are sent; its status values are ignored.
        intent.putExtra(EXTRA_PERMISSIONS, permissions.keySet().toArray(new String[0]));
        if (!(context instanceof Activity)) {
            // Starting an Activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Map<String, PermissionStatus> result = new HashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission maps to GRANTED only on PERMISSION_GRANTED; empty result arrays, as
            // after an interrupted request, give an empty map.
            result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED
                    ? PermissionStatus.GRANTED : PermissionStatus.DENIED);
        }
        if (sCallback != null) {
            sCallback.onResult(result);
            // Cleared after use, so the callback runs at most once and is not held afterwards.
            sCallback = null;
        }
        finish();
    }
}
