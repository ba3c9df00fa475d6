/*
 * Tests for the training class photo screen against a queued server, so responses are enqueued in
 * the order the screen makes requests. open queues the photo list before launch. titlebar_right
 * switches between edit and save. addPicture picks one gallery photo made by Device. Saving
 * uploads each newly added picture to /question/upload, then posts the whole list to
 * updateTrainClassPhoto.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.run.Device;

import org.json.JSONArray;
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
public class TrainingClassInsertPictureActivityTest extends QueuedServerTest {

    /**
     * One existing photo for plan 7, with store id 501 and a description.
     */
    private static final String ONE_PHOTO =
            "[{\"planId\": 7, \"fileStoreId\": 501, \"filePath\": \"http://files/501\", \"describe\": \"Opening day\", \"order\": 0}]";

    private TrainingClassInsertPictureActivity activity;

    @Before
    public void setUpDevice() {
        // Prepares Device before each test; addPicture creates its photo through Device.
        Device.setUp();
    }

    @Test
    public void tutorAddsRemarksAndSavesPhotos() throws Exception {
        open(true, ONE_PHOTO);
        // The first request is the photo list load for plan 7.
        assertEquals(7, Integer.parseInt(server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("planId")));
        // The upload reply must come before the update reply, matching the order the screen sends
        // them.
        server.enqueue(json("{\"file_store_id\": 21, \"filepath\": \"http://files/21\"}"));
        server.enqueue(json("{}"));
        // The first tap enters edit mode, and the second tap saves.
        tap(R.id.titlebar_right);
        addPicture();
        // The new picture's row is child 1, after the existing photo's row 0.
        EditText remark = (EditText) ((ListView) activity.findViewById(R.id.lv_picture)).getChildAt(1).findViewById(R.id.et_remark);
        remark.setText("Fire drill");
        tap(R.id.titlebar_right);
        // Three requests in all: list, upload, update.
        settle(3);

        assertEquals("/question/upload", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        RecordedRequest update = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/training_class/updateTrainClassPhoto", update.getPath());
        JSONObject plan = new JSONObject(update.getBody().readUtf8());
        assertEquals(7, plan.getLong("planId"));
        JSONArray photos = plan.getJSONArray("photoList");
        // The existing photo keeps its place and description. The new one follows it, with the
        // store id 21 taken from the upload reply.
        assertEquals(501, photos.getJSONObject(0).getLong("fileStoreId"));
        assertEquals("Opening day", photos.getJSONObject(0).getString("describe"));
        assertEquals(21, photos.getJSONObject(1).getLong("fileStoreId"));
        assertEquals("Fire drill", photos.getJSONObject(1).getString("describe"));
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // After saving, the title button reads edit again.
        assertEquals(activity.getString(R.string.edit), text(R.id.titlebar_right));
    }

    @Test
    public void aPicturePickedTwiceAndOneAddedAfterASaveEachGetTheirOwnUpload() throws Exception {
        open(true, "[]");
        // Consumes the list request so the following takes return the uploads.
        server.takeRequest(5, TimeUnit.SECONDS);
        server.enqueue(json("{\"file_store_id\": 21, \"filepath\": \"http://files/21\"}"));
        server.enqueue(json("{\"file_store_id\": 22, \"filepath\": \"http://files/22\"}"));
        server.enqueue(json("{}"));
        tap(R.id.titlebar_right);
        addPicture();
        addPicture();
        tap(R.id.titlebar_right);
        // Four requests: list, two uploads, update. Each pick gets its own upload and id (21 and
        // 22), even though both use the same file name.
        settle(4);
        assertEquals("/question/upload", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals("/question/upload", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        JSONArray photos = new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8()).getJSONArray("photoList");
        assertEquals(21, photos.getJSONObject(0).getLong("fileStoreId"));
        assertEquals(22, photos.getJSONObject(1).getLong("fileStoreId"));

        server.enqueue(json("{\"file_store_id\": 23, \"filepath\": \"http://files/23\"}"));
        server.enqueue(json("{}"));
        // Second round: only the new picture is uploaded (23), and the list sent holds 21, 22 and
        // 23, for six requests in total.
        tap(R.id.titlebar_right);
        addPicture();
        tap(R.id.titlebar_right);
        settle(6);
        assertEquals("/question/upload", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        photos = new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8()).getJSONArray("photoList");
        assertEquals(22, photos.getJSONObject(1).getLong("fileStoreId"));
        assertEquals(23, photos.getJSONObject(2).getLong("fileStoreId"));
    }

    @Test
    public void learnerWithoutPhotosSeesNoPictureAndCannotEdit() throws Exception {
        open(false, "[]");
        assertEquals(activity.getString(R.string.training_class_no_picture), text(R.id.empty_no_data_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.titlebar_right).getVisibility());
    }

    @Test
    public void uploadFailureReturnsToEditMode() throws Exception {
        open(true, "[]");
        // The upload gets a 500, so no update is sent. Two requests (list and upload), and the
        // button returns to save.
        server.enqueue(new MockResponse().setResponseCode(500));
        tap(R.id.titlebar_right);
        addPicture();
        tap(R.id.titlebar_right);
        settle(2);
        assertEquals(activity.getString(R.string.upload_picture_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.save), text(R.id.titlebar_right));
        assertEquals(2, server.getRequestCount());
    }

    private void open(boolean isTutor, String photos) {
        // Queued first because the photo list is the screen's first request.
        server.enqueue(json(photos));
        activity = Robolectric.buildActivity(TrainingClassInsertPictureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrainingClassInsertPictureActivity.class)
                        .putExtra("is_tutor", isTutor).putExtra("plan_id", 7L)).setup().get();
        settle(1);
    }

    /** Add pictures, from the gallery: the picker answers with one photo. */
    private void addPicture() throws Exception {
        tap(R.id.btn_insert_picture);
        ShadowDialog.getLatestDialog().findViewById(R.id.get_image_layout_sys_btn).performClick();
        // Answers the picker intent the dialog started with RESULT_OK and a single path under
        // image_urls.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_urls",
                        new ArrayList<>(Arrays.asList(Device.addPhoto("d.jpg", 0xFFFF8800).getPath()))));
        // Runs the main-looper work posted by the result, so the new row exists before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
