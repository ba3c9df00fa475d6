package com.jalvidor.lib.base;

import android.app.Application;

/**
 * The library's application base: the app's own runtime is reached through getAppRuntime(), typed
 * by the app that extends this class.
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication instance;

    public BaseApplication() {
        // Set in the constructor, so it is available before onCreate. It stays null if no subclass
        // has been constructed, and only the last instance is kept.
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public abstract Object getAppRuntime();
}
