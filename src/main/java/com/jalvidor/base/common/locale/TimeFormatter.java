package com.jalvidor.base.common.locale;

import java.util.Locale;

public class TimeFormatter {

    /** Milliseconds as mm:ss, or h:mm:ss from an hour on. */
    public static String formatTime(long millis) {
        // The sub-second rest is dropped. For example, 3,725,999 ms is 3725 s, which gives
        // "1:02:05".
        long seconds = millis / 1000;
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
