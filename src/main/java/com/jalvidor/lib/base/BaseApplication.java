package com.jalvidor.lib.base;

import android.app.Application;

/**
 * The library's application base: the app's own runtime is reached through getAppRuntime(), typed
 * by the app that extends this class.
 */
public abstract class BaseApplication extends Application {

    public abstract Object getAppRuntime();
}
