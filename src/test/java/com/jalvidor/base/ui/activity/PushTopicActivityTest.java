/*
 * Exercises the topic posting screen against a MockWebServer that answers in queue order. Each
 * test therefore enqueues responses in the exact order the screen sends its requests. open always
 * queues the forbid-status reply first, because creating the screen fetches it; picture uploads
 * and the publish request follow. The picker screens are never run: answer feeds a result straight
 * back for the activity the screen last started. send taps the title bar button and settles until
 * the server's total request count reaches the number given.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.run.Device;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PushTopicActivityTest extends QueuedServerTest {

    private PushTopicActivity activity;

    @Before
    public void setUpDevice() {
        Device.setUp();
    }

    @Test
    public void postsTopicWithTwoPicturesAndPlace() throws Exception {
        open("0");
        // One upload reply per picked picture, then the publish reply. Ids 11 and 12 must come
        // back in attachmentIdList.
        server.enqueue(json("{\"file_store_id\": 11, \"filepath\": \"http://files/11\"}"));
        server.enqueue(json("{\"file_store_id\": 12, \"filepath\": \"http://files/12\"}"));
        server.enqueue(json("{}"));
        type("Safety day", "We walked the fire exits.");
        activity.findViewById(R.id.iv_choose_img).performClick();
        // This option starts the photo picker whose result answer feeds back on the next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.get_image_layout_sys_btn).performClick();
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(Device.addPhoto("a.jpg", 0xFFFF0000).getPath(),
                Device.addPhoto("b.jpg", 0xFF00FF00).getPath()));
        answer(new Intent().putStringArrayListExtra("image_urls", picked));
        activity.findViewById(R.id.rl_location).performClick();
        answer(new Intent().putExtra("title", "Central Library").putExtra("sub_title", "3 Book Street")
                .putExtra("lng", "121.47").putExtra("lat", "31.23"));
        assertEquals("Central Library", text(R.id.tv_location));

        // Four requests in all: forbid status, two uploads and the publish.
        send(4);
        // The first request taken is the forbid-status check, which is not inspected here.
        server.takeRequest(5, TimeUnit.SECONDS);
        // The second and third requests are the uploads: one is checked for a multipart body, the
        // other for its path.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getHeader("Content-Type").startsWith("multipart/form-data"));
        assertEquals("/question/upload", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        RecordedRequest publish = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/topic/publish-topic", publish.getPath());
        JSONObject body = new JSONObject(publish.getBody().readUtf8());
        // 5 is the id extra that open puts on the intent.
        assertEquals(5, body.getLong("topicGroupId"));
        assertEquals("[11,12]", body.getJSONArray("attachmentIdList").toString());
        assertEquals("Central Library", body.getString("addressName"));
        assertEquals(31.23, body.getDouble("latitude"), 0);
        assertEquals(activity.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyOrOverlongContentIsNotSent() throws Exception {
        open("0");
        // Waits only for the request already made, so any new request would still show in the
        // count at the end.
        send(1);
        assertEquals(activity.getString(R.string.input_content), ShadowToast.getTextOfLatestToast());
        // 1001 characters is one past the 1000 limit named in the toast, which turns the counter
        // red.
        char[] text = new char[1001];
        Arrays.fill(text, 'a');
        type("Title", new String(text));
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.tv_limit)).getCurrentTextColor());
        send(1);
        assertEquals(activity.getString(R.string.hint_weibo_content_limit, 1000), ShadowToast.getTextOfLatestToast());
        // Only the forbid-status request was ever sent.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void forbiddenUserIsToldUntilWhen() throws Exception {
        open("1");
        // Status "1" marks the user as forbidden. The toast carries forbidTime from the reply, and
        // the send button turns gray.
        assertEquals("You may not post until 2026-12-31 18:00", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getResources().getColor(R.color.gray),
                ((TextView) activity.findViewById(R.id.titlebar_right)).getCurrentTextColor());
    }

    @Test
    public void uploadFailureUnlocksTheEditors() throws Exception {
        open("0");
        // The first upload fails with 500, and no further reply is queued.
        server.enqueue(new MockResponse().setResponseCode(500));
        type("Title", "Content");
        activity.findViewById(R.id.iv_choose_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.get_image_layout_sys_btn).performClick();
        answer(new Intent().putStringArrayListExtra("image_urls",
                new ArrayList<>(Arrays.asList(Device.addPhoto("c.jpg", 0xFF0000FF).getPath()))));
        send(2);
        assertEquals(activity.getString(R.string.send_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.et_content).isEnabled());
        // Two requests: forbid status and the failed upload.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void refusalMarksTheSensitiveWords() throws Exception {
        open("0");
        // A 422 listing sensitive_words makes the screen mask each listed word with one asterisk
        // per character, so "casino" becomes six asterisks.
        server.enqueue(new MockResponse().setResponseCode(422).setBody("{\"sensitive_words\": [\"casino\"]}"));
        type("Team night", "Meet at the casino.");
        send(2);
        assertEquals("Meet at the ******.", text(R.id.et_content));
        assertFalse(activity.isFinishing());
    }

    /** Opens the screen for topic group 5; the server says whether the user may not speak. */
    private void open(String forbidStatus) {
        server.enqueue(json("{\"status\": \"" + forbidStatus + "\", \"forbidTime\": \"2026-12-31 18:00\"}"));
        activity = Robolectric.buildActivity(PushTopicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PushTopicActivity.class).putExtra("id", 5L)).setup().get();
        settle(1);
    }

    private void type(String title, String content) {
        ((EditText) activity.findViewById(R.id.et_title)).setText(title);
        ((EditText) activity.findViewById(R.id.et_content)).setText(content);
    }

    /** The activity the screen just started answers RESULT_OK with the data. */
    private void answer(Intent data) {
        // getNextStartedActivity removes the intent it returns, so each call pairs one started
        // activity with one result.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    private void send(int requests) {
        activity.findViewById(R.id.titlebar_right).performClick();
        settle(requests);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
