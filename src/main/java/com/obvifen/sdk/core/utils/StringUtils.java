/*
 * Treats null, empty and whitespace-only strings as not valid.
 */
package com.obvifen.sdk.core.utils;

public class StringUtils {
    public static boolean isStringValid(String str) {
        return str != null && !str.trim().isEmpty();
    }
}
