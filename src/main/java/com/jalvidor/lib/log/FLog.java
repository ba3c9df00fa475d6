package com.jalvidor.lib.log;

import android.util.Log;

public class FLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, Throwable error, String message) {
        Log.e(tag, message, error);
    }
}
