/*
 * Drives the certificate web screen. It checks the URL built from the stored ticket and the device
 * language, and the progress dialog around the page load. It also checks the two calls the page's
 * JavaScript makes into the activity: one starts a detail screen, the other downloads an image
 * into MyCertificateActivity.imageDir. fromPage runs each such call on a separate thread, then
 * drains the main looper, so work posted back has run before the assertions. The second test
 * covers a failed download and a relative path that climbs out of the image folder.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.jalvidor.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery decodes the saved image
public class MyCertificateActivityTest extends ServerTest {

    private MyCertificateActivity activity;

    @Before
    public void open() {
        // The ticket is stored before setup because the URL read right after setup already
        // contains it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("ticket", "t-1").commit();
        activity = Robolectric.buildActivity(MyCertificateActivity.class).setup().get();
    }

    /** As the page's JavaScript calls in: on the WebView's own thread. */
    private void fromPage(Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call);
        bridge.start();
        // join waits for the call to finish, then idle runs what it posted to the main looper,
        // such as starting an activity or showing the dialog.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog progress() {
        // The latest dialog is taken to be the progress dialog, so any other dialog shown in
        // between would break these checks.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void loadsThePageWhoseCallsOpenAPlanAndSaveACertificate() throws Exception {
        WebView web = (WebView) activity.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(activity.getString(R.string.web_url) + "certificate?ticket=t-1&language=" + Locale.getDefault().getLanguage(), url);
        assertTrue(progress().isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(progress().isShowing());

        fromPage(new Runnable() {
            @Override
            public void run() {
                activity.viewDetail(12);
            }
        });
        assertEquals("12", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

        // The 100 ms header delay keeps the download pending long enough for the progress dialog
        // to be seen showing before settle.
        answer("GET /files/cert.png", new MockResponse().setHeadersDelay(100, TimeUnit.MILLISECONDS)
                .setBody(new Buffer().write(Files.readAllBytes(Paths.get("stubs/files/cert.png")))));
        fromPage(new Runnable() {
            @Override
            public void run() {
                activity.downLoadImg("files/cert.png");
            }
        });
        assertTrue(progress().isShowing());
        settle();
        assertFalse(progress().isShowing());
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // The saved file keeps the relative path, files/cert.png, under imageDir.
        assertTrue(new File(MyCertificateActivity.imageDir, "files/cert.png").isFile());
    }

    @Test
    public void failedDownloadEndsTheProgressAndAPathOutsideTheImageFolderIsRefused() throws Exception {
        fromPage(new Runnable() {
            @Override
            public void run() {
                activity.downLoadImg("missing.png");
            }
        });
        settle();
        assertFalse(progress().isShowing());
        assertEquals(activity.getString(R.string.downloaded_fail), ShadowToast.getTextOfLatestToast());
        // The one recorded request is the failed fetch of missing.png.
        assertEquals(1, requests().size());

        progress().dismiss();
        fromPage(new Runnable() {
            @Override
            public void run() {
                activity.downLoadImg("../outside.png");
            }
        });
        settle();
        assertFalse(progress().isShowing());
        // Still 1: "../outside.png" leads to no request at all.
        assertEquals(1, requests().size());
    }
}
