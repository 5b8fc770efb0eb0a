/*
 * Receives permission results as a map from permission name to status.
 */
package com.obvifen.sdk.core.permission;

import java.util.Map;

public interface PermissionCallback {
    void onResult(Map<String, PermissionStatus> result);
}
