/*
 * Reads screen facts: the status bar height and screen width from the system's resources, and the
 * orientation from the application's configuration; it also converts dp to pixels.
 */
package com.jalvidor.lib.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.jalvidor.lib.base.BaseApplication;

public class EnvironmentUtils {

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looked up by name among the platform's resources; if it is absent the height is 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Whether the screen is in portrait. */
    public static boolean isVertical() {
        // Needs the BaseApplication instance, which exists once the application object has been
        // constructed.
        return BaseApplication.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int dip2px(int dip) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 pixels.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
