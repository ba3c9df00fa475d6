/*
 * Robolectric tests that drive BrowserHomeActivity against a MockWebServer standing in for the
 * app's backend. The server's dispatcher records each request as "METHOD path body" and answers
 * node details, stub files, study-time uploads and read reports; fields such as nodeType,
 * readStatus, practicePages and readReplyHeld shape those answers and must be set before open().
 * open() builds a two-node course from JSON, starts the activity through the intent
 * BrowserHomeActivity.start sends, and settles. settle() moves the main looper forward in 100 ms
 * steps while pausing so server threads can reply, after which tests check recorded requests,
 * toasts, views and saved state.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvidor.base.R;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.run.Device;
import com.jalvidor.base.run.PdfPages;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PdfPages.Renderer.class, PdfPages.Page.class})
public class BrowserHomeActivityTest {

    private MockWebServer server;
    // Copy-on-write because the server's threads append while the test thread reads and iterates.
    private final List<String> requests = new CopyOnWriteArrayList<>();
    // HTTP status of the read-report reply; 500 makes the report fail.
    private int readStatus = 200;
    // Goes into the node JSON in open() and picks the file the node-detail reply points at: 1
    // gives the mp4, 4 the mp3, 2 the PDF, any other value the PNG.
    private int nodeType = 7;
    // Inserted raw as the node reply's practice_pages array, so it must be valid JSON.
    private String practicePages = "[]";
    // When set, the read-report reply blocks on it for up to 10 seconds, letting a test move to
    // another node before the reply arrives.
    private java.util.concurrent.CountDownLatch readReplyHeld;
    private Activity activity;
    // Kept so tests can drive the lifecycle and save instance state of the activity last opened.
    private org.robolectric.android.controller.ActivityController<BrowserHomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Reading the body consumes it; a read report is recorded as "PUT
                // /plan/1/solution/2/course/201/chapter-node/3001 {"has_read":true}".
                requests.add(request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8());
                String path = request.getPath();
                // A full match, for example "/plan/1/node/4001"; report paths contain
                // "chapter-node/" with no "/node/" and time paths start with "/training", so
                // neither lands here.
                if (path.matches("/plan/.*/node/\\d+")) {
                    String file = nodeType == 1 ? "/files/welcome.mp4" : nodeType == 4 ? "/files/welcome.mp3" : nodeType == 2 ? "/files/handbook.pdf" : "/files/tour.png";
                    // node_url is an absolute server address, so the player and image loader fetch
                    // from this same server.
                    return json(200, "{\"node_url\":\"" + server.url(file) + "\",\"already_read_time\":0,\"practice_pages\":" + practicePages + "}");
                } else if (path.equals("/files/tour.png") || path.equals("/files/handbook.pdf")) {
                    try {
                        // Stub files are read from a "stubs" directory relative to the working
                        // directory, using the request path as is.
                        return new MockResponse().setBody(new okio.Buffer().write(java.nio.file.Files.readAllBytes(new java.io.File("stubs" + path).toPath())));
                    } catch (java.io.IOException e) {
                        throw new IllegalStateException(e);
                    }
                } else if (path.contains("/chapter-node/") && path.contains("/time/")) {
                    return json(200, "null");
                } else if (path.contains("/chapter-node/")) {
                    try {
                        if (readReplyHeld != null) {
                            // The wait times out after 10 seconds, so a latch never counted down
                            // only delays the reply.
                            readReplyHeld.await(10, java.util.concurrent.TimeUnit.SECONDS);
                        }
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    return json(readStatus, "{\"read_state\":1,\"pass_state\":0}");
                }
                // Anything else, such as the practice page or watermark paths without reply(),
                // gets 404.
                return json(404, "{}");
            }
        });
        server.start();
        // Both clips are registered as 10 000 ms long, so video and audio nodes can prepare and
        // play.
        Device.addMedia(server.url("/files/welcome.mp4").toString(), 10000);
        Device.addMedia(server.url("/files/welcome.mp3").toString(), 10000);
        // commit() writes synchronously, so the server address is in place before any activity
        // starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppRuntime.KEY_SERVER_URL, server.url("/").toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void h5NodeOpensFromTheCourseAndIsReportedReadAfterItsStudyTime() {
        // Not in order, first node unread, opening node 3001.
        open(false, 0, 3001);
        assertEquals("Lesson A", title());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_mask_layer).getVisibility());

        // Tapping the guide mask starts the node; settle(5) gives 6 seconds, past the node's
        // pass_time of 3.
        touch(activity.findViewById(R.id.iv_mask_layer));
        settle(5);
        assertTrue(requests.toString(), requests.contains("PUT /plan/1/solution/2/course/201/chapter-node/3001 {\"has_read\":true}"));
        // A prefix check because the time path ends with a number of seconds.
        assertTrue(requests.toString(), requested("PUT /training/plan/1/solution/2/course/201/chapter-node/3001/time/"));
        assertEquals(activity.getString(R.string.complete_node_content), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryNodeFetchesItsImageIntoTheCacheAndIsReportedReadAfterItsStudyTime() throws Exception {
        nodeType = 5;
        open(false, 0, 3001);
        touch(activity.findViewById(R.id.iv_mask_layer));
        settle(5);
        assertTrue(requests.toString(), requested("GET /files/tour.png"));
        assertTrue(requests.toString(), requests.contains("PUT /plan/1/solution/2/course/201/chapter-node/3001 {\"has_read\":true}"));
        assertEquals(activity.getString(R.string.complete_node_content), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pdfNodePagesMoveByFlingAndStopAtTheEnds() {
        nodeType = 2;
        open(false, 0, 3001);
        touch(activity.findViewById(R.id.iv_mask_layer));
        settle(1);
        // The page counter is the third child of the control bar's first child, so this depends on
        // that layout.
        TextView pages = (TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.browser_control_bar)).getChildAt(0)).getChildAt(2);
        assertEquals("1 / 2", pages.getText().toString());
        View pdf = activity.findViewById(R.id.pdf_view);
        // With a 400-pixel-wide view, -1 gives x 200 and d -100: down at 300, up at 100, a
        // leftward swipe to the next page; +1 swipes right.
        int[] flings = {-1, -1, 1, 1};
        String[] shown = {"2 / 2", "2 / 2", "1 / 2", "1 / 2"};
        for (int i = 0; i < flings.length; i++) {
            long t = SystemClock.uptimeMillis();
            float x = pdf.getWidth() / 2f, d = flings[i] * pdf.getWidth() / 4f;
            // Down, move and up 50 ms apart give the gesture a velocity.
            pdf.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - d, 10, 0));
            pdf.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 10, 0));
            pdf.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + d, 10, 0));
            assertEquals("fling " + i, shown[i], pages.getText().toString());
        }
    }

    @Test
    public void surveyPageResultReportsTheNodeRead() {
        nodeType = 9;
        open(false, 0, 3001);
        // result() is called directly, in place of anything happening in the survey page itself.
        fragment(com.jalvidor.base.ui.fragment.browser.BrowserSurveyWebFragment.class).result();
        settle(1);
        assertTrue(requests.toString(), requests.contains("PUT /plan/1/solution/2/course/201/chapter-node/3001 {\"has_read\":true}"));
        assertEquals(activity.getString(R.string.complete_node_content), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextAndPreviousRefuseAtTheEndsAndOverAnUnreadNodeInOrder() {
        // In order, with both nodes unread: previous has nothing before it and next would skip an
        // unread node.
        open(true, 0, 3001);
        BrowserHomeActivity home = (BrowserHomeActivity) activity;
        home.playPrevious();
        assertEquals(activity.getString(R.string.no_previous_to_learn), ShadowToast.getTextOfLatestToast());
        home.playNext();
        assertEquals(activity.getString(R.string.can_not_skip_not_learn), ShadowToast.getTextOfLatestToast());
        assertEquals("Lesson A", title());

        // firstRead 1 marks Lesson A read, so next may move to Lesson B, and next from the last
        // node is refused.
        open(true, 1, 3001);
        ((BrowserHomeActivity) activity).playNext();
        settle(1);
        assertEquals("Lesson B", title());
        ((BrowserHomeActivity) activity).playNext();
        assertEquals(activity.getString(R.string.no_more_to_learn), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedReportLeavesTheNodeUnreadAndTheGuideShowsOnlyOnce() {
        readStatus = 500;
        open(false, 0, 3001);
        touch(activity.findViewById(R.id.iv_mask_layer));
        // Toasts are cleared after the tap so only toasts from the failed report can show.
        ShadowToast.reset();
        settle(5);
        // The trailing space matches the read report and not the time upload, whose path continues
        // with "/time/".
        assertTrue(requests.toString(), requests.toString().contains("chapter-node/3001 "));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Reopening the same node, the guide mask is hidden after being shown once.
        open(false, 0, 3001);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_mask_layer).getVisibility());
    }

    @Test
    public void aLateReadReplyMarksTheNodeItNamesNotTheOneOpenedSince() {
        readReplyHeld = new java.util.concurrent.CountDownLatch(1);
        open(false, 0, 3001);
        touch(activity.findViewById(R.id.iv_mask_layer));
        settle(5);
        ((BrowserHomeActivity) activity).playNext();
        settle(1);
        assertEquals("Lesson B", title());
        readReplyHeld.countDown();
        settle(1);
        android.os.Bundle state = new android.os.Bundle();
        // Saved state carries the course resource under "ARG_RESOURCE", which shows which node the
        // late reply marked.
        controller.saveInstanceState(state);
        CourseTrainAndChapterEn resource = state.getParcelable("ARG_RESOURCE");
        assertEquals(1, resource.getNodeById(3001).getHas_read());
        assertEquals(0, resource.getNodeById(3002).getHas_read());
    }

    @Test
    public void theGuideMaskTakesTheLandscapePictureInLandscape() {
        // Qualifiers are set before open() so the activity is inflated with landscape resources.
        RuntimeEnvironment.setQualifiers("+land");
        open(false, 0, 3001);
        assertEquals(R.drawable.icon_guide_browser_h5_land,
                shadowOf(activity.findViewById(R.id.iv_mask_layer).getBackground()).getCreatedFromResId());
    }

    @Test
    public void videoPlayedPast80PercentIsReportedReadAndItsWatchTimeUploaded() {
        nodeType = 1;
        open(false, 0, 3001);
        touch(activity.findViewById(R.id.iv_mask_layer));
        // settle(10) gives 11 seconds, longer than the 10-second clip.
        settle(10);
        assertTrue(requests.toString(), requests.contains("PUT /plan/1/solution/2/course/201/chapter-node/3001 {\"has_read\":true}"));
        assertTrue(requests.toString(), requested("PUT /training/plan/1/solution/2/course/201/chapter-node/3001/time/"));
        assertEquals(activity.getString(R.string.complete_node_content), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoResumesAtTheSavedPosition() {
        nodeType = 1;
        open(false, 0, 3001);
        touch(activity.findViewById(R.id.iv_mask_layer));
        settle(4);
        // About 5 seconds after the tap the activity is torn down and reopened on the same node.
        controller.pause().stop().destroy();
        open(false, 0, 3001);
        settle(1);
        assertTrue(String.valueOf(player().getCurrentPosition()), player().getCurrentPosition() >= 4000);
    }

    @Test
    public void audioNodePlaysWithoutPictureOrWatermark() {
        nodeType = 4;
        open(false, 0, 3002);
        touch(activity.findViewById(R.id.iv_mask_layer));
        settle(2);
        assertTrue(player().isPlaying());
        // For audio the render view is invisible rather than gone.
        assertEquals(View.INVISIBLE, player().getRenderView().getView().getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.water_mark).getVisibility());
    }

    @Test
    public void breakPracticeOpensAtItsTimeAndOfflineTheNetErrorOverlayRecoversOnRetry() {
        nodeType = 1;
        // break_time 3 asks for the practice page 3 seconds into playback; settle(4) gives 5
        // seconds.
        practicePages = "[{\"break_time\":3,\"url\":\"" + server.url("/files/practice1.html") + "\"}]";
        open(false, 0, 3001);
        touch(activity.findViewById(R.id.iv_mask_layer));
        settle(4);
        assertEquals(server.url("/files/practice1.html").toString(),
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Back closes the practice page and playback carries on.
        activity.onBackPressed();
        settle(1);
        assertTrue(player().isPlaying());

        open(false, 0, 3002);
        // Offline from here, so the next practice point shows the network-error overlay and pauses
        // playback.
        network(false);
        settle(4);
        View overlay = activity.findViewById(R.id.fl_neterror_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(!player().isPlaying());
        // The first retry, still offline, only toasts; the second, after going online, hides the
        // overlay and loads the practice page again.
        activity.findViewById(R.id.tv_error_retry).performClick();
        assertEquals(activity.getString(R.string.tips_network_error), ShadowToast.getTextOfLatestToast());
        network(true);
        activity.findViewById(R.id.tv_error_retry).performClick();
        settle(1);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(server.url("/files/practice1.html").toString(),
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        activity.onBackPressed();
        settle(1);
        assertTrue(player().isPlaying());
    }

    private com.jalvidor.lib.ui.widget.player.IjkVideoView player() {
        return activity.findViewById(R.id.video_view);
    }

    private void network(boolean on) {
        // The state is set on the managers reached from both the application and the activity, so
        // whichever context the code asks sees the same network.
        for (android.content.Context c : new android.content.Context[]{RuntimeEnvironment.getApplication(), activity}) {
            // A null active network means offline.
            shadowOf((android.net.ConnectivityManager) c.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                            android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
        }
    }

    private void open(boolean inOrder, int firstRead, int nodeId) {
        // Template filled per node: chapter_node_id, node_id, name and has_read; every node gets
        // the current nodeType and pass_time 3, and only the first node takes firstRead.
        String node = "{\"chapter_node_id\":%d,\"node_id\":%d,\"node_type\":" + nodeType + ",\"node_name\":\"%s\",\"node_url\":\"x\",\"has_read\":%d,\"pass_time\":3}";
        CourseTrainAndChapterEn resource = new Gson().fromJson("{\"chapters\":[{\"chapter_id\":\"1\",\"chapter_name\":\"Chapter\",\"chapter_nodes\":["
                + String.format(node, 3001, 4001, "Lesson A", firstRead) + "," + String.format(node, 3002, 4002, "Lesson B", 0)
                + "]}],\"pass_way\":{\"pass_type\":0}}", CourseTrainAndChapterEn.class);
        // inOrder becomes is_order, which makes next refuse to skip an unread node.
        CourseInfoEn info = new Gson().fromJson("{\"course_id\":201,\"solution_id\":2,\"course_name\":\"Course\",\"plan\":{\"id\":1},\"is_order\":"
                + inOrder + "}", CourseInfoEn.class);
        // A launched LauncherActivity is the context for start(); the intent it sends is taken
        // from its shadow and used to build the activity under test.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        BrowserHomeActivity.start(launcher, info, resource, resource.getNodeById(nodeId));
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // setup() runs create, start and resume before the first settle.
        controller = Robolectric.buildActivity(BrowserHomeActivity.class, intent).setup();
        activity = controller.get();
        settle(1);
    }

    private boolean requested(String start) {
        for (String request : requests) {
            if (request.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.browser_title)).getText().toString();
    }

    private static void touch(View view) {
        // Down and up at the same time and point (1, 1) make a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Lets the given seconds pass while the server answers. */
    private static void settle(int seconds) {
        // seconds * 10 + 10 steps of 100 ms: settle(1) moves the clock 2 seconds, settle(5) 6
        // seconds.
        for (int i = 0; i < seconds * 10 + 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The looper clock only advances on idleFor; the real sleep gives the server and
                // network threads time to reply between steps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static MockResponse json(int code, String body) {
        // Every reply is typed JSON so the app's converter reads it, including bodies such as
        // "null" and "{}".
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }

    @Test
    public void galleryRemoteImagesOfAdjacentPagesLoadIntoTheirOwnPages() {
        nodeType = 5;
        open(false, 0, 3001);
        addSecondImage();
        // Rebuilds the gallery from the list that now holds two copies of the same remote image.
        fragment(com.jalvidor.base.ui.fragment.browser.GalleryFragment.class).showGallery(null);
        settle(2);
        ViewGroup pager = activity.findViewById(R.id.gallery_dialog_view_pager);
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals("page " + i, View.VISIBLE, pager.getChildAt(i).findViewById(R.id.photo_view).getVisibility());
        }
    }

    @Test
    public void galleryWatermarkMarksAndCoversEveryBuiltPage() throws Exception {
        nodeType = 5;
        // Watermark replies are installed before open() so the first requests for them get these
        // answers.
        reply("/watermark/get", "{\"waterMarkSwitch\":true}");
        reply("/watermark/getByType", "{\"waterMarkType\":\"doc\",\"firstSwitchStatus\":true,\"contentType\":2,\"styleModeType\":\"full\",\"row\":2,\"column\":2}");
        open(false, 0, 3001);
        addSecondImage();
        fragment(com.jalvidor.base.ui.fragment.browser.GalleryFragment.class).refreshView();
        settle(2);
        ViewGroup pager = activity.findViewById(R.id.gallery_dialog_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.webkit.WebView web = pager.getChildAt(i).findViewById(R.id.photo_view);
            // The page-finished callback is fired by hand for each built page, since these
            // WebViews load nothing.
            shadowOf(web).getWebViewClient().onPageFinished(web, null);
        }
        settle(1);
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < 2; i++) {
            View mark = pager.getChildAt(i).findViewById(R.id.water_mark_img);
            assertEquals("page " + i, View.VISIBLE, mark.getVisibility());
            android.graphics.Canvas canvas = new android.graphics.Canvas();
            mark.draw(canvas);
            // Four text draws match the 2 x 2 rows and columns of the watermark reply.
            assertEquals("page " + i, 4, shadowOf(canvas).getTextHistoryCount());
        }
    }

    @Test
    public void pdfResumedAfterItsStudyTimeSubmitsTheStudyRecordOnce() {
        nodeType = 2;
        open(false, 0, 3001);
        touch(activity.findViewById(R.id.iv_mask_layer));
        settle(5);
        // One upload after the study time; a pause and resume must not send another.
        assertEquals(1, uploads().size());
        controller.pause().resume();
        settle(2);
        assertEquals(uploads().toString(), 1, uploads().size());
    }

    @Test
    public void videoWatchTimeStopsCountingInTheBackground() {
        nodeType = 1;
        open(false, 0, 3001);
        touch(activity.findViewById(R.id.iv_mask_layer));
        settle(2);
        // Pausing after 3 seconds of clock, then 11 seconds in the background: the upload must
        // count only the foreground time.
        controller.pause();
        settle(10);
        controller.stop().destroy();
        settle(1);
        String upload = uploads().get(0);
        // Takes the number between "/time/" and the following space, for example 3 from
        // ".../time/3 ".
        int stayed = Integer.parseInt(upload.replaceAll(".*/time/(\\d+) .*", "$1"));
        assertTrue(upload, stayed > 0 && stayed < 6);
    }

    /** The player's fragment of the given type. */
    private <T> T fragment(Class<T> type) {
        // The first fragment of the type wins; null if the manager holds none.
        for (Fragment f : ((BrowserHomeActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The gallery resource gets a second page, showing the first page's remote image. */
    private void addSecondImage() {
        // The activity's own list is changed in place, so the second page shows the same remote
        // Uri as the first.
        List<android.net.Uri> uris = ((BrowserHomeActivity) activity).getBrowserEvent().uris;
        uris.add(uris.get(0));
    }

    /** The study-time uploads of node 3001. */
    private List<String> uploads() {
        List<String> uploads = new java.util.ArrayList<>();
        for (String request : requests) {
            if (request.startsWith("PUT /training/plan/1/solution/2/course/201/chapter-node/3001/time/")) {
                uploads.add(request);
            }
        }
        return uploads;
    }

    /** The server answers requests for path (query aside) with body, and the rest as before. */
    private void reply(final String path, final String body) {
        // The current dispatcher is kept and asked for other paths, so repeated reply() calls
        // stack, the latest checked first.
        final Dispatcher app = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // The query is dropped before comparing, so "/watermark/getByType?type=doc"
                // matches "/watermark/getByType".
                if (request.getPath().split("\\?")[0].equals(path)) {
                    return json(200, body);
                }
                return app.dispatch(request);
            }
        });
    }
}
