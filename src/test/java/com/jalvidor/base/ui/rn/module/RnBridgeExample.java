package com.jalvidor.base.ui.rn.module;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.ui.activity.PushTopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The React Native bridge's part, done by hand (not a test; the JS side can't run here): a
 * ReactApplicationContext on the app, ElnReactPackage's modules, and their methods called with the
 * values JS would pass. Run it against the stub with RUN=RnBridgeExample ./run.sh (README).
 */
@RunWith(RobolectricTestRunner.class)
public class RnBridgeExample {

    @Test
    public void run() throws Exception {
        // The app sends requests to the URL stored under this key. Here it comes from the
        // run.server system property.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppRuntime.KEY_SERVER_URL, System.getProperty("run.server")).commit();
        // What the React instance does with the app's package: a context on the app, the modules.
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The package lists the network module at 0 and the resource module at 1. The casts depend
        // on that order.
        List<NativeModule> modules = new ElnReactPackage().createNativeModules(reactContext);
        NetworkProtocolModule network = (NetworkProtocolModule) modules.get(0);
        ResourceModule resource = (ResourceModule) modules.get(1);
        System.out.println(resource.getName() + " constants: " + resource.getConstants());

        // The screen that hosts the JS view comes to the front: it is the modules' current activity.
        PushTopicActivity screen = Robolectric.buildActivity(PushTopicActivity.class).setup().get();
        // onResume makes this screen the modules' current activity.
        reactContext.onResume(screen);

        // JS: NativeModules.NetworkProtocolModule.postChangePassword(oldPwd, newPwd, retypePwd)
        String[][] tries = {{"", "safer2027", "safer2027"}, {"learn2026", "safer2027", "safer2028"},
                {"learn2026", "learn2026", "learn2026"}, {"learn2026", "safer2027", "safer2027"}};
        // An empty old password, a repeat that differs, a new password equal to the old, then one
        // that passes every check.
        for (String[] t : tries) {
            network.postChangePassword(t[0], t[1], t[2]);
            settle();
            System.out.println("postChangePassword(\"" + t[0] + "\", \"" + t[1] + "\", \"" + t[2] + "\"): "
                    + (ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : "sent to the server"));
            // Reset so that a missing toast on the next try really means none was shown.
            ShadowToast.reset();
        }

        // JS: NativeModules.NetworkProtocolModule.postPushTopic({title, content, address, id, longitude, latitude})
        Map<String, Object> topic = new HashMap<>();
        topic.put("title", "Posted from React Native");
        topic.put("content", "A topic the JS side sends through the bridge.");
        topic.put("address", "Central Library");
        topic.put("id", 0);
        topic.put("longitude", "121.4737");
        topic.put("latitude", "31.2304");
        network.postPushTopic(JsValues.map(topic));
        settle();
        System.out.println("postPushTopic(...): " + ShadowToast.getTextOfLatestToast()
                + (screen.isFinishing() ? ", the screen closes" : ""));
    }

    /** Lets the request go out and its answer come back on the main thread. */
    private static void settle() throws InterruptedException {
        // About one second, 40 rounds of 25 ms, so the network thread can answer and its callback
        // run on the main looper.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
