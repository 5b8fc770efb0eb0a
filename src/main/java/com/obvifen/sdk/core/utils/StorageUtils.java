/*
 * Handles the unique-id file under external storage, which DeviceUtils reads and writeSDCard
 * overwrites, plus a check whether an asset exists.
 */
package com.obvifen.sdk.core.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StorageUtils {
    /** 外部存储上保存设备唯一标识的文件 */
    static File uniqueIdFile() {
        return new File(Environment.getExternalStorageDirectory(), ".qdsdk/unique_id");
    }

    public static boolean isFileExistsInAssets(Context context, String name) {
        // Existence is tested by opening the asset; try-with-resources closes it, and any
        // IOException means absent.
        try (InputStream ignored = context.getAssets().open(name)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void writeSDCard(String content) {
        if (content == null) {
            return;
        }
        File file = uniqueIdFile();
        // Creates the hidden directory first, since the output stream does not create parent
        // folders; a write failure is only printed.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
