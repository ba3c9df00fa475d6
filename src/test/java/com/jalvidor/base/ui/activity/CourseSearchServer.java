package com.jalvidor.base.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.base.AppRuntime;

import org.json.JSONArray;
import org.json.JSONObject;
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
 * The course search tests' server: answers each path with the reply set for it (the paths' query
 * strings are left out), 404 for others, and keeps the requests; and the tests' common steps.
 */
class CourseSearchServer extends Dispatcher {

    final MockWebServer server = new MockWebServer();
    final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /**
     * Filled from the test thread and read on the server's dispatch thread.
     */
    private final Map<String, Reply> replies = new ConcurrentHashMap<>();

    interface Reply {
        Object answer(RecordedRequest request) throws Exception;
    }

    CourseSearchServer() throws Exception {
        server.setDispatcher(this);
        server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppRuntime.KEY_SERVER_URL, server.url("/").toString()).commit();
    }

    /** Answers the path with the reply's JSON, or with the reply itself when it is a MockResponse. */
    void on(String path, Reply reply) {
        replies.put(path, reply);
    }

    void reply(String path, Object json) {
        on(path, new Reply() {
            @Override
            public Object answer(RecordedRequest r) throws Exception {
                return json;
            }
        });
    }

    void fail(String path) {
        on(path, new Reply() {
            @Override
            public Object answer(RecordedRequest r) throws Exception {
                return new MockResponse().setResponseCode(500);
            }
        });
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        // Looked up by encoded path, so two requests that differ only in their queries get the
        // same reply.
        Reply reply = replies.get(request.getRequestUrl().encodedPath());
        try {
            // A reply that throws, or that returns null (toString fails), is answered with 500.
            Object answer = reply == null ? new MockResponse().setResponseCode(404) : reply.answer(request);
            // JSONObject, JSONArray and String replies all go out as their toString().
            return answer instanceof MockResponse ? (MockResponse) answer
                    : new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    /** The requests made to a path, oldest first. */
    List<RecordedRequest> to(String path) {
        // A copy, so requests arriving later do not change it.
        List<RecordedRequest> found = new CopyOnWriteArrayList<>();
        for (RecordedRequest r : requests) {
            if (r.getRequestUrl().encodedPath().equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    /** Runs the main looper until the server has had the given number of requests and their results arrived. */
    void settle(int requestCount) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // Always runs at least 11 rounds (220 ms of looper time), and gives up after 100 even
            // if the count is never reached.
            if (requests.size() >= requestCount && i > 10) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    void settle() {
        // Waits only the minimum rounds, for work already requested.
        settle(requests.size());
    }

    /** Taps the button that opens a drawer and lets it slide open (a slide moves on each draw). */
    void openDrawer(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            settle();
            // createBitmap throws on zero size, so the root must be laid out first.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    static JSONObject node(int id, String name, JSONArray courses, JSONObject... children) throws Exception {
        JSONArray kids = new JSONArray();
        for (JSONObject child : children) {
            kids.put(child);
        }
        return new JSONObject().put("classification_id", id).put("classification_name", name).put("info", courses).put("children", kids);
    }

    static JSONArray courses(String... names) throws Exception {
        JSONArray list = new JSONArray();
        for (String name : names) {
            // Ids come from the names' hash codes, so the same name twice gives the same id.
            list.put(new JSONObject().put("id", name.hashCode()).put("name", name));
        }
        return list;
    }

    /** The shown view under root whose text is text, or null. */
    static TextView findText(View root, String text) {
        // Views not shown are skipped, and the first match in depth-first order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
