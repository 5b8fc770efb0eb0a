/*
 * Base64-encodes and decodes UTF-8 strings without line breaks, as AccountUtils does for stored
 * usernames and passwords.
 */
package com.obvifen.sdk.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 账号表中用户名和密码的Base64编码
 */
public class EncryptUtils {
    public static String DO_ENCRYPT_BASE64(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String DO_DECRYPT_BASE64(String str) {
        // A null stored value decodes to an empty string instead of failing.
        if (str == null) {
            return "";
        }
        return new String(Base64.decode(str, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
