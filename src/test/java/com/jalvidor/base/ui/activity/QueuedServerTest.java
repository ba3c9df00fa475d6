package com.jalvidor.base.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.jalvidor.base.base.AppRuntime;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** A MockWebServer answering in the order responses are queued, set as the app's server, and main-looper settling. */
abstract class QueuedServerTest {

    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // The server address is stored before any activity exists. JUnit runs this superclass
        // @Before ahead of a subclass's.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppRuntime.KEY_SERVER_URL, server.url("/").toString()).commit();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * The body is written with toString(), so both a JSONObject and a String work.
     */
    static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    /** Runs the main looper until the server has answered the given number of requests and their results arrived. */
    protected void settle(int requests) {
        // Runs at most 200 rounds of about 40 ms, around 8 seconds. Once the count is reached, ten
        // more rounds let the answers be handled. On timeout it returns quietly and the assertions
        // fail.
        for (int i = 0, after = 0; i < 200; i++) {
            // Moves the main looper's clock 20 ms ahead, running the posts that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (server.getRequestCount() >= requests && ++after > 10) {
                return;
            }
            try {
                // Real time for the server and the network threads to make progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
