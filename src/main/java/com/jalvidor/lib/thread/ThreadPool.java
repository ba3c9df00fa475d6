/*
 * Gives shared access to one lazily made main-thread handler and one cached pool for background
 * work; both are static, so every caller shares them.
 */
package com.jalvidor.lib.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The main thread's handler and a pool for background work. */
public class ThreadPool {

    private static Handler uiHandler;
    private static final Executor THREADS = Executors.newCachedThreadPool();

    /**
     * Synchronized so threads racing on the first call still end up with a single handler.
     */
    public static synchronized Handler getUIHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static Executor getThreadsExecutor() {
        return THREADS;
    }
}
