/*
 * Tests the React Native modules by calling them as the bridge would, against a MockWebServer
 * whose URL is saved as the app's server address. setUp builds a ReactApplicationContext and takes
 * the modules from ElnReactPackage by list position. Each test resumes the context with an
 * activity before calling a module, so the module has a current activity for toasts and for
 * PushTopicActivity. Requests are read back in arrival order, so the push-topic screen's startup
 * request comes before the topic.
 */
package com.jalvidor.base.ui.rn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.jalvidor.base.R;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.ui.activity.PushTopicActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The React Native modules as the bridge calls them (see RnBridgeExample). */
@RunWith(RobolectricTestRunner.class)
public class RnModulesTest {

    /**
     * A new server for each test, shut down in tearDown, so request counts start at zero.
     */
    private MockWebServer server;
    private ReactApplicationContext reactContext;
    private NetworkProtocolModule network;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Saved before the modules are built, so their requests go to this server.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppRuntime.KEY_SERVER_URL, server.url("/").toString()).commit();
        reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<NativeModule> modules = new ElnReactPackage().createNativeModules(reactContext);
        // Index 0 of ElnReactPackage's list is the network module; index 1 is the resource module.
        network = (NetworkProtocolModule) modules.get(0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void changePasswordReachesTheServer() throws Exception {
        // The module gets a current activity before it is called, as a host screen would give it.
        reactContext.onResume(Robolectric.buildActivity(Activity.class).setup().get());
        server.enqueue(new MockResponse().setBody("{}"));
        network.postChangePassword("learn2026", "safer2027", "safer2027");
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/account/changePass", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("learn2026", body.getString("old_password"));
        assertEquals("safer2027", body.getString("new_password"));
    }

    @Test
    public void passwordChecksStopBeforeTheServer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        reactContext.onResume(activity);
        // Each row fails one check, in this order: empty old, empty new, empty repeat, repeat
        // differing from new, new equal to old; toasts holds the expected message for the same
        // row.
        String[][] tries = {{"", "n", "n"}, {"o", "", "n"}, {"o", "n", ""}, {"o", "n1", "n2"}, {"o", "o", "o"}};
        int[] toasts = {R.string.please_input_old_password, R.string.input_new_pwd, R.string.input_new_pwd_repeat,
                R.string.password_twice_not_same, R.string.password_same_with_old};
        for (int i = 0; i < tries.length; i++) {
            network.postChangePassword(tries[i][0], tries[i][1], tries[i][2]);
            assertEquals(activity.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        // None of the five attempts reached the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void topicIsPostedThroughPushTopicActivity() throws Exception {
        PushTopicActivity screen = openPushTopic();
        server.enqueue(new MockResponse().setBody("{}"));
        network.postPushTopic(JsValues.map(topic("Hello from JS")));
        settle();
        // Discards the screen's startup request, answered in openPushTopic; the next request is
        // the topic post.
        server.takeRequest(5, TimeUnit.SECONDS);
        JSONObject body = new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        // The id 3 from topic() arrives as topicGroupId, and the string "121.47" arrives as a
        // number.
        assertEquals(3, body.getLong("topicGroupId"));
        assertEquals("Hello from JS", body.getString("content"));
        assertEquals("Central Library", body.getString("addressName"));
        assertEquals(121.47, body.getDouble("longitude"), 0);
        assertEquals(screen.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void overlongTopicIsRefused() {
        PushTopicActivity screen = openPushTopic();
        // 1001 characters, one more than the 1000 named in the toast.
        network.postPushTopic(JsValues.map(topic(new String(new char[1001]).replace('\0', 'a'))));
        assertEquals(screen.getString(R.string.hint_weibo_content_limit, 1000), ShadowToast.getTextOfLatestToast());
        // The one request is the screen's startup call; the topic was never sent.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void resourceModuleGivesTheAppsConstants() {
        ResourceModule resource = (ResourceModule) new ElnReactPackage().createNativeModules(reactContext).get(1);
        Map<String, Object> constants = resource.getConstants();
        assertEquals("DAY", constants.get("APP_THEME"));
        assertEquals("E-Learning", constants.get("APP_NAME"));
        // SDK_INT matches the SDK level the test runs on.
        assertEquals(Build.VERSION_CODES.VANILLA_ICE_CREAM, constants.get("SDK_INT"));
    }

    /**
     * Queues the answer that the screen's startup request uses, then resumes the context with the
     * screen so the module posts through it.
     */
    private PushTopicActivity openPushTopic() {
        server.enqueue(new MockResponse().setBody("{\"status\": \"0\"}"));
        PushTopicActivity screen = Robolectric.buildActivity(PushTopicActivity.class).setup().get();
        reactContext.onResume(screen);
        settle();
        return screen;
    }

    private static Map<String, Object> topic(String content) {
        Map<String, Object> topic = new HashMap<>();
        topic.put("title", "From RN");
        topic.put("content", content);
        topic.put("address", "Central Library");
        topic.put("id", 3);
        topic.put("longitude", "121.47");
        topic.put("latitude", "31.23");
        return topic;
    }

    /**
     * Idles the main looper 30 times with 20 ms sleeps, about 600 ms, so network work on other
     * threads can post its result; an interrupt ends the wait early.
     */
    private static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
