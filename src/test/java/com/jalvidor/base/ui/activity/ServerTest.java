package com.jalvidor.base.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.jalvidor.base.base.AppRuntime;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A MockWebServer as the app's server: answer("GET /path?query", status, json) sets what a request
 * gets (404 when nothing is set; json with ' for "), requests() are those received, settle() lets
 * the app work until the answers have arrived.
 */
public abstract class ServerTest {

    protected MockWebServer server;
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The path includes the query string, so keys look like "GET
                // /myTask/detail?plan_id=11".
                String key = request.getMethod() + " " + request.getPath();
                // The body is read here, once. An empty body leaves a trailing space, as in "PUT
                // /path ".
                requests.add(key + " " + request.getBody().readUtf8());
                MockResponse answer = answers.get(key);
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // commit writes synchronously, so the app reads the mock server's URL as soon as an
        // activity starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppRuntime.KEY_SERVER_URL, server.url("/").toString()).commit();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void answer(String request, int status, String json) {
        // Every ' becomes ", so JSON written this way cannot hold a literal apostrophe.
        answer(request, new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json").setBody(json.replace('\'', '"')));
    }

    protected void answer(String request, MockResponse response) {
        // A later answer for the same key replaces the earlier one. Tests use this to change a
        // reply before a retry or refresh.
        answers.put(request, response);
    }

    /** Each request received: method, path and body. */
    protected List<String> requests() {
        return requests;
    }

    /** Runs the main looper until no request has come for a while (their answers have arrived). */
    protected void settle() {
        // count starts at -1, so the first round never counts as quiet. settle stops after 8
        // rounds without a new request, which is about 8 × 15 ms of real sleep. It also stops
        // after 200 rounds in any case.
        int count = -1;
        for (int quiet = 0, i = 0; quiet < 8 && i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            quiet = requests.size() == count ? quiet + 1 : 0;
            count = requests.size();
            try {
                // The real sleep gives OkHttp's threads time to deliver. Idling the looper alone
                // does not advance them.
                Thread.sleep(15);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
