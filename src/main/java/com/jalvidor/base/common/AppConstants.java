package com.jalvidor.base.common;

import android.preference.PreferenceManager;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;

/**
 * Both values are read when this class loads, which needs ElnApplication.onCreate to have run.
 * They stay fixed afterwards even if the settings change.
 */
public class AppConstants {

    /** The setting that holds the web pages' address; the default is R.string.web_url. */
    public static final String KEY_WEB_URL = "web_url";

    /** The web pages' address (ends with "/"): the setting KEY_WEB_URL, read when first used. */
    public static final String WEB_BASE_URL = PreferenceManager.getDefaultSharedPreferences(ElnApplication.getInstance())
            .getString(KEY_WEB_URL, ElnApplication.getInstance().getString(R.string.web_url));

    /** The server's address (ends with "/"): the setting AppRuntime.KEY_SERVER_URL, read when first used. */
    public static final String HOST_URL = ElnApplication.getInstance().getAppRuntime().getServerUrl();
}
