/*
 * Resolves the device unique id from the file on external storage first, then from
 * SharedPreferencesService, and falls back to the literal "default" when neither is non-blank.
 */
package com.obvifen.sdk.core.utils;

import com.obvifen.sdk.core.service.SharedPreferencesService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DeviceUtils {
    /** 外部存储上的唯一标识，其次SharedPreferences里的，都没有则为"default" */
    public static String readUniqueId() {
        try {
            String stored = new String(Files.readAllBytes(StorageUtils.uniqueIdFile().toPath()), StandardCharsets.UTF_8);
            if (StringUtils.isStringValid(stored)) {
                return stored;
            }
        } catch (IOException ignored) {
        }
        // A missing or unreadable file is not an error; it just falls through to here.
        String saved = SharedPreferencesService.getUniqueId();
        return StringUtils.isStringValid(saved) ? saved : "default";
    }
}
