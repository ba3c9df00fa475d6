package com.jalvidor.base.common.locale;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jalvidor.base.R;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.ElnApplication;

/** Full address of an image the server stores under a relative path. */
public class AvatarUrlUtil {

    public static String getUrl(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path == null ? "" : path;
        }
        Context context = ElnApplication.getInstance();
        String server = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(AppRuntime.KEY_SERVER_URL, context.getString(R.string.server_url));
        return server + (server.endsWith("/") && path.startsWith("/") ? path.substring(1) : path);
    }
}
