package com.jalvidor.lib.util;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.WindowManager;

public class StatusBarUtil {

    /** Lets a DrawerLayout screen draw under a transparent status bar (its content keeps its own top space). */
    public static void setTranslucentForDrawerLayout(Activity activity, DrawerLayout drawerLayout) {
        // The window draws under a translucent status bar.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Stops the drawer from adding status bar padding itself.
        drawerLayout.setFitsSystemWindows(false);
        drawerLayout.setClipToPadding(false);
    }
}
