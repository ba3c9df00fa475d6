package com.jalvidor.base.base;

import com.jalvidor.lib.util.network.NetworkUtil;

/** Whether the app works offline (no network). */
public class ConnectionState {

    /**
     * Needs ElnApplication.onCreate to have run, since it uses that instance.
     */
    public static boolean isOffline() {
        return !NetworkUtil.isNetworkConnected(ElnApplication.getInstance());
    }
}
