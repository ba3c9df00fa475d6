package com.jalvidor.base.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.base.AppRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * What ./run.sh runs (not a test): boots the app under Robolectric as Android would, opens the
 * launcher or a named activity with extras, performs the steps from the args file and after each
 * one prints the screen's visible texts and writes a PNG of it. Steps:
 * open:ClassName key=value... (values "i:1", "l:1", "b:true" or a string),
 * tap:Text | tap:@id/name, type:Text | type:@id/name=Text, enter, back, scroll:end,
 * player:PLAN/SOLUTION/COURSE/NODE (the course detail screen's part: the course from the server, then
 * BrowserHomeActivity.start at the node), wait:SECONDS (time passes), network:off | network:on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private File outDir;
    private int shot;
    private View typed;

    @Test
    public void run() throws Exception {
        List<String> steps = Files.readAllLines(new File(System.getProperty("run.args")).toPath());
        outDir = new File(System.getProperty("run.out"));
        outDir.mkdirs();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppRuntime.KEY_SERVER_URL, System.getProperty("run.server")).commit();
        if (steps.isEmpty() || !steps.get(0).startsWith("open:")) {
            steps.add(0, "open:ui.activity.LauncherActivity");
        }
        for (String step : steps) {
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
            String[] parts = step.substring(5).split(" ");
            String name = parts[0].startsWith("com.") ? parts[0] : "com.jalvidor.base." + parts[0];
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
            for (int i = 1; i < parts.length; i++) {
                String key = parts[i].substring(0, parts[i].indexOf('='));
                String value = parts[i].substring(parts[i].indexOf('=') + 1);
                if (value.startsWith("i:")) intent.putExtra(key, Integer.parseInt(value.substring(2)));
                else if (value.startsWith("l:")) intent.putExtra(key, Long.parseLong(value.substring(2)));
                else if (value.startsWith("b:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(2)));
                else intent.putExtra(key, value);
            }
            launch(intent);
        } else if (step.startsWith("tap:")) {
            View view = find(step.substring(4));
            ViewParent parent = view.getParent();
            View row = view;
            while (parent instanceof View && !(parent instanceof AdapterView)) {
                row = (View) parent;
                parent = parent.getParent();
            }
            if (parent instanceof AdapterView && !view.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            } else {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                if (view.hasOnClickListeners()) {
                    view.performClick();
                } else {
                    long now = android.os.SystemClock.uptimeMillis();
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
                }
            }
        } else if (step.startsWith("type:")) {
            String arg = step.substring(5);
            EditText edit;
            if (arg.startsWith("@id/")) {
                edit = (EditText) find(arg.substring(0, arg.indexOf('=')));
                arg = arg.substring(arg.indexOf('=') + 1);
            } else {
                edit = firstEditText(top().getWindow().getDecorView());
            }
            edit.requestFocus();
            edit.setText(arg);
            typed = edit;
        } else if (step.equals("enter")) {
            View focus = top().getCurrentFocus() != null ? top().getCurrentFocus() : typed;
            focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        } else if (step.equals("back")) {
            top().onBackPressed();
        } else if (step.equals("scroll:end")) {
            ListView list = firstList(top().getWindow().getDecorView());
            list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        } else if (step.startsWith("player:")) {
            String[] ids = step.substring(7).split("/");
            long plan = Long.parseLong(ids[0]), solution = Long.parseLong(ids[1]), course = Long.parseLong(ids[2]);
            com.jalvidor.base.api.ApiService api = com.jalvidor.base.base.ElnApplication.getInstance().getAppRuntime().getApiService();
            com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn resource = api.getCourseChapters(plan, solution, course).execute().body();
            com.jalvidor.base.ui.activity.BrowserHomeActivity.start(top(), api.getCourseInfo(plan, solution, course).execute().body(),
                    resource, resource.getNodeById(Integer.parseInt(ids[3])));
            launch(shadowOf(top()).getNextStartedActivity());
        } else if (step.startsWith("wait:")) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(Long.parseLong(step.substring(5))));
        } else if (step.startsWith("network:")) {
            for (android.content.Context c : new android.content.Context[]{RuntimeEnvironment.getApplication(), top()}) {
                android.net.ConnectivityManager cm = (android.net.ConnectivityManager) c.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
                shadowOf(cm).setActiveNetworkInfo(step.endsWith("on") ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                        android.net.NetworkInfo.State.CONNECTED) : null);
            }
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private void launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    private Activity top() {
        return stack.peek().get();
    }

    /** Lets the app work: the main looper runs, started activities open and finished ones close. */
    private void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Intent next = shadowOf(top()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                launch(next);
            }
            if (top().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (stack.isEmpty()) {
                    return;
                }
                stack.peek().restart().resume();
            }
            Thread.sleep(25);
        }
    }

    private void report(String step) throws Exception {
        if (stack.isEmpty()) {
            System.out.println("== " + step + ": the app closed");
            return;
        }
        Activity activity = top();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + step + " -> " + activity.getClass().getSimpleName());
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append("  dialog:\n");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.print(texts);
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("  toast: " + toast);
            ShadowToast.reset();
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(outDir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  png: " + file);
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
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

    private View find(String target) {
        View root = top().getWindow().getDecorView();
        if (target.startsWith("@id/")) {
            int id = top().getResources().getIdentifier(target.substring(4), "id", top().getPackageName());
            return root.findViewById(id);
        }
        View view = findText(root, target);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (view == null && dialog != null && dialog.isShowing()) {
            view = findText(dialog.getWindow().getDecorView(), target);
        }
        if (view == null) {
            throw new IllegalArgumentException("no visible view shows \"" + target + "\"");
        }
        return view;
    }

    private static View findText(View view, String text) {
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
