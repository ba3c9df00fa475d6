package com.jalvidor.lib.util;

import android.os.Build;

public class StatusbarColorUtils {

    /** Whether the status bar's text can be switched from white to dark (Android 6 and later). */
    public static boolean isFixWhiteTextColor() {
        // The light-status-bar flag that gives dark status bar text arrived in API 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
