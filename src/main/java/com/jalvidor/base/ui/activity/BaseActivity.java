/*
 * Shared setup for every screen in onCreate: the context and app runtime fields, a fixed
 * orientation, optional screenshot blocking, and the intent and saved state passed to overridable
 * hooks. Because super.onCreate runs the hooks, fields they set are ready before a subclass builds
 * its views.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.ElnApplication;

/**
 * Base of every screen. onCreate hands the intent to onResolveIntent and a saved state to
 * onRestoreData before the subclass builds its views; onSaveInstanceState asks onSaveData.
 */
public class BaseActivity extends FragmentActivity {

    protected Context context;
    protected AppRuntime appRuntime;
    /**
     * Fetched when the activity object is constructed, before onCreate runs.
     */
    protected android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        appRuntime = ElnApplication.getInstance().getAppRuntime();
        // Portrait unless a subclass overrides getScreenOrientation.
        setRequestedOrientation(getScreenOrientation());
        if (isBanScreenshot()) {
            // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        onResolveIntent(getIntent());
        if (savedInstanceState != null) {
            // Runs only when the screen is recreated, and after onResolveIntent, so restored
            // values replace those taken from the intent.
            onRestoreData(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super, so the subclass's data goes into the same bundle as the framework's.
        onSaveData(outState);
    }

    /** Whether the device is in night mode. */
    public static boolean isNight() {
        // Reads the application's configuration, not this activity's, so it works from static
        // code.
        return (ElnApplication.getInstance().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    protected void onResolveIntent(Intent intent) {
    }

    protected void onRestoreData(Bundle savedInstanceState) {
    }

    protected void onSaveData(Bundle outState) {
    }

    protected boolean isBanScreenshot() {
        return false;
    }

    protected int getScreenOrientation() {
        return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
