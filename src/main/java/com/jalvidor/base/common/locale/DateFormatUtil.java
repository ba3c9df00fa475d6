package com.jalvidor.base.common.locale;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    /** A time in milliseconds as "yyyy-MM-dd HH:mm". */
    public static String formatTime(long time) {
        // A new formatter each call, since SimpleDateFormat cannot be shared across threads. It
        // uses the default time zone, so 0 gives "1970-01-01 00:00" only in UTC.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
