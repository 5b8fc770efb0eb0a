/*
 * Thin static wrapper that writes info messages to Android Log.
 */
package com.obvifen.commonsdk;

import android.util.Log;

public class QdLogger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
