/*
 * Keeps a stack of activity controllers for the screens the app has open, each paired with how it
 * was started. run turns the args file into steps and runs perform, settle and report for each
 * one. perform acts on the top activity or its showing dialog. settle advances the main looper and
 * moves the stack as activities start, finish or return results. report prints and draws the
 * outcome. Fields carry state across steps: the last outside intent, the last typed field, the
 * last finished page and the screenshot count.
 */
package com.jalvidor.base.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.common.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What ./run.sh runs (not a test): boots the app under Robolectric as Android would, opens the
 * launcher or a named activity with extras, performs the steps from the args file and after each
 * one prints the screen's visible texts and writes a PNG of it. Steps:
 * open:ClassName key=value... (values "i:1", "l:1", "b:true" or a string),
 * tap:Text | tap:@id/name[#n] (the n-th such view; in a dialog while one shows), type:Text | type:@id/name=Text, enter,
 * back, scroll:end, swipe:Text | swipe-right:Text (across that list row, or that view when in no list), camera (the camera app
 * answers the app's last capture request), js:[interface.]method [arg] (the web page's JavaScript calls the screen's
 * interface method, "android" unless named, on its own thread).
 * A WebView's page counts as loaded once the step is done (the engine's part: onPageFinished).
 * The device has three photos, a location and places around it, and plays the stub's media (Device).
 * Course player: player:PLAN/SOLUTION/COURSE/NODE (the course detail screen's part: the course from the server, then
 * BrowserHomeActivity.start at the node), wait:SECONDS (time passes), network:off | network:on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Device.Places.class, PdfPages.Renderer.class, PdfPages.Page.class})
public class AppRun {

    // The top is the screen in front; each entry is pushed and popped together with its entry in
    // starts, so both stay the same depth.
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** How each activity on the stack was started (its request code is -1 when no result is awaited). */
    private final Deque<ShadowActivity.IntentForResult> starts = new ArrayDeque<>();
    /** The last intent the app sent to another app (the camera). */
    private Intent outside;
    // Where the PNGs go, taken from the run.out property.
    private File outDir;
    // Numbers the screenshots across steps so their files sort in step order.
    private int shot;
    // Used by enter when nothing on the top activity has focus.
    private View typed;
    // The last address handed to onPageFinished, so each new address is finished once rather than
    // on every settle round.
    private String finishedUrl;

    @Test
    public void run() throws Exception {
        // The run.args, run.out and run.server properties must all be set; a missing one fails at
        // its first use.
        List<String> steps = Files.readAllLines(new File(System.getProperty("run.args")).toPath());
        outDir = new File(System.getProperty("run.out"));
        outDir.mkdirs();
        // Written before any activity starts, so the app reads the server and web addresses from
        // its first screen; commit writes synchronously.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppRuntime.KEY_SERVER_URL, System.getProperty("run.server"))
                .putString(AppConstants.KEY_WEB_URL, System.getProperty("run.server") + "web/").commit();
        // The device is set up before photos and media are added to it.
        Device.setUp();
        Device.addPhoto("photo-1.jpg", 0xFFE0A030);
        Device.addPhoto("photo-2.jpg", 0xFF3070C0);
        Device.addPhoto("photo-3.jpg", 0xFF40A050);
        // The stub's media (the sampler course's video and audio, the notice video) play as clips.
        Device.addMedia(System.getProperty("run.server") + "files/welcome.mp4", 30000);
        Device.addMedia(System.getProperty("run.server") + "files/welcome.mp3", 20000);
        Device.addMedia(System.getProperty("run.server") + "files/notice.mp4", 15000);
        // A run without a leading open step starts at the launcher, so an empty args file just
        // opens the launcher and reports it.
        if (steps.isEmpty() || !steps.get(0).startsWith("open:")) {
            steps.add(0, "open:ui.activity.LauncherActivity");
        }
        for (String step : steps) {
            // Blank lines are skipped, with no report or screenshot.
            if (step.trim().isEmpty()) {
                continue;
            }
            perform(step);
            settle();
            report(step);
        }
    }

    private void perform(String step) throws Exception {
        if (step.startsWith("open:")) {
            // Split on spaces, so neither the class name nor a value can contain a space.
            String[] parts = step.substring(5).split(" ");
            // Short names get the app's package: "ui.activity.LauncherActivity" becomes
            // "com.jalvidor.base.ui.activity.LauncherActivity".
            String name = parts[0].startsWith("com.") ? parts[0] : "com.jalvidor.base." + parts[0];
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
            for (int i = 1; i < parts.length; i++) {
                // Split at the first '=', so a string value may itself contain '='. "count=i:3"
                // puts the int 3 under "count", and "name=a=b" puts the string "a=b" under "name".
                String key = parts[i].substring(0, parts[i].indexOf('='));
                String value = parts[i].substring(parts[i].indexOf('=') + 1);
                if (value.startsWith("i:")) intent.putExtra(key, Integer.parseInt(value.substring(2)));
                else if (value.startsWith("l:")) intent.putExtra(key, Long.parseLong(value.substring(2)));
                else if (value.startsWith("b:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(2)));
                else intent.putExtra(key, value);
            }
            // -1: the opened activity returns no result to anyone.
            launch(intent, -1);
        } else if (step.equals("camera")) {
            // Answers the intent that settle last saw leaving the app, delivered to the current
            // top activity.
            Device.answerCamera(top(), outside, 0xFFC04060);
        } else if (step.startsWith("tap:")) {
            // find looks in a showing dialog first, else in the top activity.
            View view = find(step.substring(4));
            ViewParent parent = view.getParent();
            View row = view;
            // Climbs to the child directly under the nearest AdapterView, if there is one, since a
            // list click is reported for its row.
            while (parent instanceof View && !(parent instanceof AdapterView)) {
                row = (View) parent;
                parent = parent.getParent();
            }
            // Inside a list, a row with no clickable part is tapped as a list item click at the
            // row's position; otherwise the nearest clickable ancestor is used.
            if (parent instanceof AdapterView && !view.isClickable() && !row.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            } else {
                // Stops at the topmost view if nothing on the way is clickable.
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                // A view with a click listener is clicked directly. One without gets a down and an
                // up 50 ms apart at (1, 1), for views that react to touches instead.
                if (view.hasOnClickListeners()) {
                    view.performClick();
                } else {
                    long now = android.os.SystemClock.uptimeMillis();
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
                }
            }
        } else if (step.startsWith("swipe:") || step.startsWith("swipe-right:")) {
            // a finger drawn leftwards (rightwards) over half the list's width across the row showing Text,
            // or across the view itself when it is in no list
            View row = find(step.substring(step.indexOf(':') + 1));
            // list stays the view itself when no AdapterView is above it.
            View list = row;
            for (View view = row; view.getParent() instanceof View; view = (View) view.getParent()) {
                if (view.getParent() instanceof AdapterView) {
                    row = view;
                    list = (View) view.getParent();
                    break;
                }
            }
            // d is half the list's width, negative for a left swipe, and the finger starts 0.6·d
            // back from the middle. At width 720, swipe: gives d = -360 and runs from 576 to 216,
            // while swipe-right runs from 144 to 504.
            float d = list.getWidth() / (step.startsWith("swipe:") ? -2f : 2f), x = list.getWidth() / 2f - d * 0.6f;
            // In a list this is the row's middle in the list's coordinates; otherwise it is the
            // view's own middle.
            float y = list == row ? row.getHeight() / 2f : row.getTop() + row.getHeight() / 2f;
            long t = android.os.SystemClock.uptimeMillis();
            // A down, two moves and an up, 50 ms apart, all sent to the list so it sees the whole
            // drag.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + d / 2f, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + d, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + d, y, 0));
        } else if (step.startsWith("type:")) {
            String arg = step.substring(5);
            EditText edit;
            if (arg.startsWith("@id/")) {
                // "@id/name=Text" is split at the first '=', so the text may contain '='. Without
                // an id, the first visible edit field of the activity, not of a dialog, is used.
                edit = (EditText) find(arg.substring(0, arg.indexOf('=')));
                arg = arg.substring(arg.indexOf('=') + 1);
            } else {
                edit = firstEditText(top().getWindow().getDecorView());
            }
            edit.requestFocus();
            // Replaces the field's content in one go; no key events are sent.
            edit.setText(arg);
            // Remembered so that enter still has a target if focus is lost.
            typed = edit;
        } else if (step.equals("enter")) {
            // The focused view, else the last typed field, gets a down and an up of Enter as one
            // key press.
            View focus = top().getCurrentFocus() != null ? top().getCurrentFocus() : typed;
            focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        } else if (step.equals("back")) {
            // A showing dialog takes back first.
            if (dialog() != null) {
                dialog().onBackPressed();
            } else {
                top().onBackPressed();
            }
        } else if (step.startsWith("js:")) {
            // js:[interface.]method [arg]: the page's interface is "android" unless one is named
            String[] call = step.substring(3).split(" ", 2);
            // "page.open" names the interface "page" and the method "open"; a bare "open" means
            // "android".
            String[] name = call[0].contains(".") ? call[0].split("\\.", 2) : new String[]{"android", call[0]};
            // The interface registered under that name on the first visible WebView of the top
            // activity.
            final Object page = shadowOf((WebView) first(top().getWindow().getDecorView(), WebView.class)).getJavascriptInterface(name[0]);
            for (final Method method : page.getClass().getMethods()) {
                // Every public annotated method with that name is called, once per overload.
                if (method.getName().equals(name[1]) && method.isAnnotationPresent(JavascriptInterface.class)) {
                    // Only the first parameter is filled: the argument is parsed for an int
                    // parameter and passed as text otherwise; a method with no parameters gets
                    // none.
                    final Object[] args = method.getParameterCount() == 0 ? new Object[0]
                            : new Object[]{method.getParameterTypes()[0] == int.class ? (Object) Integer.valueOf(call[1]) : call[1]};
                    // Runs on its own thread, as a page's calls would, and join waits so the call
                    // is over before settle.
                    Thread bridge = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                method.invoke(page, args);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                    bridge.start();
                    bridge.join();
                }
            }
        } else if (step.equals("scroll:end")) {
            ListView list = firstList(top().getWindow().getDecorView());
            // Selects the last item before any footers: 12 items with 1 footer select position 10.
            list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        } else if (step.startsWith("player:")) {
            // PLAN/SOLUTION/COURSE/NODE: the first three are parsed as longs and the node as an
            // int.
            String[] ids = step.substring(7).split("/");
            long plan = Long.parseLong(ids[0]), solution = Long.parseLong(ids[1]), course = Long.parseLong(ids[2]);
            com.jalvidor.base.api.ApiService api = com.jalvidor.base.base.ElnApplication.getInstance().getAppRuntime().getApiService();
            // execute() calls the server synchronously on this thread. The chapters are fetched
            // first because the node is looked up in them.
            com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn resource = api.getCourseChapters(plan, solution, course).execute().body();
            com.jalvidor.base.ui.activity.BrowserHomeActivity.start(top(), api.getCourseInfo(plan, solution, course).execute().body(),
                    resource, resource.getNodeById(Integer.parseInt(ids[3])));
        } else if (step.startsWith("wait:")) {
            // Moves the main looper's clock forward, running every task that comes due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(Long.parseLong(step.substring(5))));
        } else if (step.startsWith("network:")) {
            // Set on both the application's and the top activity's manager, so code asking either
            // context sees the same state.
            for (android.content.Context c : new android.content.Context[]{RuntimeEnvironment.getApplication(), top()}) {
                android.net.ConnectivityManager cm = (android.net.ConnectivityManager) c.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
                // "on" means a connected Wi-Fi network. Anything else clears the active network,
                // which NetworkUtil reports as not connected.
                shadowOf(cm).setActiveNetworkInfo(step.endsWith("on") ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                        android.net.NetworkInfo.State.CONNECTED) : null);
            }
        } else {
            // Any other step stops the run.
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    // Follows Android's order: the old top is paused and stopped before the new one is created.
    private void launch(Intent intent, int requestCode) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        // setup() takes the new activity through create, start and resume until it is visible.
        stack.push(Robolectric.buildActivity(type, intent).setup());
        // The request code is kept so settle knows whether the finished activity's result goes
        // back to the one below.
        starts.push(new ShadowActivity.IntentForResult(intent, requestCode, null));
    }

    // Assumes at least one activity is open.
    private Activity top() {
        return stack.peek().get();
    }

    /** Lets the app work: the main looper runs, started activities open and finished ones close. */
    private void settle() throws Exception {
        // At most 40 rounds of 20 ms of looper time plus 25 ms of real sleep. The real sleep lets
        // background threads finish server calls while the looper waits.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            WebView web = (WebView) first(top().getWindow().getDecorView(), WebView.class);
            // Compared with finishedUrl, so each new address gets onPageFinished once, from the
            // WebView's own client.
            if (web != null && shadowOf(web).getLastLoadedUrl() != null && !shadowOf(web).getLastLoadedUrl().equals(finishedUrl)) {
                finishedUrl = shadowOf(web).getLastLoadedUrl();
                shadowOf(web).getWebViewClient().onPageFinished(web, finishedUrl);
            }
            // One started intent per round. An intent naming an app class is launched; one without
            // a component went to another app and is kept for the camera step.
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                launch(next.intent, next.requestCode);
            } else if (next != null) {
                outside = next.intent;
            }
            // A finishing top is taken through pause, stop and destroy; if it was the last
            // activity, the app has closed and settling ends.
            if (top().isFinishing()) {
                Activity done = stack.pop().pause().stop().destroy().get();
                ShadowActivity.IntentForResult start = starts.pop();
                if (stack.isEmpty()) {
                    return;
                }
                // Only activities started for a result (code 0 or above) pass their result code
                // and intent to the one below.
                if (start.requestCode >= 0) {
                    shadowOf(top()).receiveResult(start.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                // The activity underneath restarts and resumes, as it would on returning to it on
                // a device.
                stack.peek().restart().resume();
            }
            Thread.sleep(25);
        }
    }

    private void report(String step) throws Exception {
        // With no activity left, the report is a single line with no screenshot.
        if (stack.isEmpty()) {
            System.out.println("== " + step + ": the app closed");
            return;
        }
        Activity activity = top();
        View root = activity.getWindow().getDecorView();
        // Scroll animations (a drawer opening or closing) advance only when the window draws.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + step + " -> " + activity.getClass().getSimpleName());
        StringBuilder texts = new StringBuilder();
        // Visible texts, in view-tree order.
        collect(root, texts);
        System.out.print(texts);
        WebView web = (WebView) first(root, WebView.class);
        if (web != null) {
            if (shadowOf(web).getLastLoadedUrl() != null) {
                System.out.println("  web page: " + shadowOf(web).getLastLoadedUrl());
            }
            // a page made in place (ImageWebView.showImage): the image it shows
            ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
            // Captures the src of the generated page's img tag; fromHtml undoes the HTML encoding
            // that showImage applied.
            Matcher image = Pattern.compile("<img[^>]* src=\"([^\"]*)\"").matcher(data != null ? data.data : "");
            if (image.find()) {
                System.out.println("  web image: " + android.text.Html.fromHtml(image.group(1), 0));
            }
        }
        // Only the latest toast is printed; reset keeps it from being printed again after the next
        // step.
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("  toast: " + toast);
            ShadowToast.reset();
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // A dialog on top: its texts, and drawn over the dimmed screen.
        if (dialog() != null) {
            View box = dialog().getWindow().getDecorView();
            StringBuilder dialogTexts = new StringBuilder();
            collect(box, dialogTexts);
            System.out.print("  dialog:\n" + dialogTexts);
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - box.getWidth()) / 2f, (root.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        // Names look like "03-MainActivity.png": the shot number padded to two digits, then the
        // activity's class name.
        File file = new File(outDir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  png: " + file);
    }

    private static void collect(View view, StringBuilder out) {
        // Skips hidden views along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The text, else the hint in parentheses; a view with neither is left out. Edit fields
            // are marked [edit] and other clickable texts [button].
            String value = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!value.isEmpty()) {
                out.append("  ").append(view instanceof EditText ? "[edit] " : view.isClickable() ? "[button] " : "").append(value).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    // The latest dialog counts only while it is showing; a dismissed one gives null.
    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View find(String target) {
        // While a dialog shows, views are looked up only in it.
        View root = (dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView();
        if (target.startsWith("@id/")) {
            // "@id/save#2" picks the second visible view with id save, counting from 1 in
            // view-tree order; without #n the first is picked. Fewer matches than n throw
            // IndexOutOfBoundsException.
            String[] name = target.substring(4).split("#");
            int id = top().getResources().getIdentifier(name[0], "id", top().getPackageName());
            List<View> found = new ArrayList<>();
            findId(root, id, found);
            return found.get(name.length > 1 ? Integer.parseInt(name[1]) - 1 : 0);
        }
        // Matches the whole text exactly; the first match in view-tree order wins.
        View view = findText(root, target);
        if (view == null) {
            throw new IllegalArgumentException("no visible view shows \"" + target + "\"");
        }
        return view;
    }

    private static void findId(View view, int id, List<View> found) {
        // Only shown views are collected, but children are still visited.
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findId(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static View findText(View view, String text) {
        // A hidden view ends the search of its subtree.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText firstEditText(View view) {
        return (EditText) first(view, EditText.class);
    }

    private static ListView firstList(View view) {
        return (ListView) first(view, ListView.class);
    }

    // Searches depth-first and returns the first shown instance of type, or null when there is
    // none.
    private static View first(View view, Class<?> type) {
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
