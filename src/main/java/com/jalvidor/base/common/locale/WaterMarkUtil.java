package com.jalvidor.base.common.locale;

import android.content.Context;

import com.jalvidor.base.common.entity.LoginInfoEn;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The watermark's text, size and cell from a WaterMarkConfig's codes. */
public class WaterMarkUtil {

    /** contentType 1: the account; otherwise the account and today's date. */
    public static String getContentText(Context context, int contentType) {
        String account = LoginInfoEn.getInstance(context).account_code;
        // The US locale keeps the date digits ASCII, whatever the device language.
        return contentType == 1 ? account : account + " " + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** fontSize 1 small, 2 middle, 3 large, in sp. */
    public static int getFontSize(int fontSize) {
        // Codes are clamped to 1..3, giving 12, 16 or 20 sp. A 0 counts as 1 and a 7 as 3.
        return 12 + 4 * (Math.max(1, Math.min(3, fontSize)) - 1);
    }

    /** The column of a cell numbered row by row in a 9 × 9 grid. */
    public static int getPositionX(int position) {
        // For example, cell 23 is column 5, and getPositionY gives row 2.
        return position % 9;
    }

    /** The row of a cell numbered row by row in a 9 × 9 grid. */
    public static int getPositionY(int position) {
        return position / 9;
    }
}
