package com.jalvidor.lib.util;

import android.content.res.Configuration;

import com.jalvidor.lib.base.BaseApplication;

public class EnvironmentUtils {

    /** Whether the screen is in portrait. */
    public static boolean isVertical() {
        return BaseApplication.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
