/*
 * Outcome for each permission; PermissionActivity maps any result that is not granted to DENIED.
 */
package com.obvifen.sdk.core.permission;

public enum PermissionStatus {
    GRANTED, DENIED
}
