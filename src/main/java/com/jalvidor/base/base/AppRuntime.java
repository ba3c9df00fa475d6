/*
 * Keeps one lazily created instance per manager id, a list of listener objects, and one lazily
 * built Retrofit client for the saved server address. A manager asks for the runtime, calls
 * notifyObservers with a listener interface, and the runtime posts that call to the main thread.
 * There, each registered object of that type receives the notification. getApiService and
 * getElnApiService both make their proxies from the same Retrofit instance.
 */
package com.jalvidor.base.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiService;
import com.jalvidor.base.api.AudioCodecManager;
import com.jalvidor.base.api.ElnApiService;
import com.jalvidor.base.api.ExchangeManager;
import com.jalvidor.base.api.FileDownloadManager;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.api.UploadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the managers (by id) and the screens' listeners. Managers report results through
 * notifyObservers, which calls every registered listener of the given type on the main thread.
 */
public class AppRuntime {

    /** The setting that holds the server's address; the default is R.string.server_url. */
    public static final String KEY_SERVER_URL = "server_url";

    /**
     * Delivers one notification to a listener that is already cast to L; notifyObservers calls it
     * once for each matching observer.
     */
    public interface Notifier<L> {
        void notify(L listener);
    }

    /**
     * Only the application context is kept, so the runtime never holds an Activity alive.
     */
    private final Context context;
    /**
     * Cache filled by getManager, keyed by manager id.
     */
    private final SparseArray<Object> managers = new SparseArray<>();
    /**
     * A copy-on-write list, so a listener may add or remove observers while being notified without
     * a ConcurrentModificationException; the loop keeps seeing the list as it was when iteration
     * started.
     */
    private final List<Object> observers = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so posted notifications run on the UI thread whatever thread the
     * manager called from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built once by getRetrofit and never rebuilt, so changing the server address setting later
     * does not reach it.
     */
    private Retrofit retrofit;

    public AppRuntime(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Synchronized so two threads asking for the same id at once share one instance; ids 1, 2, 3,
     * 4 and 7 create a manager on first use.
     */
    public synchronized Object getManager(int id) {
        Object manager = managers.get(id);
        if (manager == null) {
            switch (id) {
                case 1:
                    manager = new ExchangeManager(this);
                    break;
                case 2:
                    manager = new UploadManager(this);
                    break;
                case 3:
                    manager = new TeachingManager(this);
                    break;
                case 4:
                    manager = new AudioCodecManager(this);
                    break;
                case 7:
                    manager = new FileDownloadManager(this);
                    break;
                default:
                    // Unknown ids, for example 5, return null and cache nothing, so every such
                    // call returns null again.
                    return null;
            }
            // Cached so later calls with this id get the same instance.
            managers.put(id, manager);
        }
        return manager;
    }

    public void addObserver(Object observer) {
        // Null and duplicate registrations (by equals) are ignored, so an observer is notified at
        // most once per call.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(Object observer) {
        // Removing an object that was never added does nothing.
        observers.remove(observer);
    }

    /**
     * Returns at once; the listeners are called later on the main thread, and only the observers
     * registered when the posted task starts are considered.
     */
    public <L> void notifyObservers(final Class<L> type, final Notifier<L> notifier) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object observer : observers) {
                    // Filters by runtime type, so an object implementing several listener
                    // interfaces receives each kind of notification.
                    if (type.isInstance(observer)) {
                        notifier.notify(type.cast(observer));
                    }
                }
            }
        });
    }

    public ApiService getApiService() {
        // Each call makes a new proxy, but all proxies share the same Retrofit instance and base
        // URL.
        return getRetrofit().create(ApiService.class);
    }

    public ElnApiService getElnApiService() {
        return getRetrofit().create(ElnApiService.class);
    }

    /** The server's address: the setting KEY_SERVER_URL. */
    public String getServerUrl() {
        // Read anew on every call, so it follows the current setting even though the Retrofit
        // client keeps the address it was first built with.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_SERVER_URL, context.getString(R.string.server_url));
    }

    private synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            // Retrofit requires the base URL to end with "/" and throws from baseUrl otherwise;
            // the Gson converter turns response bodies into the entity classes.
            retrofit = new Retrofit.Builder().baseUrl(getServerUrl())
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit;
    }
}
