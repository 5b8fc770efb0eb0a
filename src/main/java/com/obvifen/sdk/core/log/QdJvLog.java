/*
 * Static info, debug and error wrappers over Android Log; error writes a null message as "null".
 */
package com.obvifen.sdk.core.log;

import android.util.Log;

public class QdJvLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
