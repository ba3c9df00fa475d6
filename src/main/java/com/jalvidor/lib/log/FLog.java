package com.jalvidor.lib.log;

import android.util.Log;

/** The library's log: writes to Android's log. */
public class FLog {

    public static void d(String tag, String message) {
        // String.valueOf logs a null message as the text "null".
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, Throwable error, String message) {
        Log.e(tag, message, error);
    }
}
