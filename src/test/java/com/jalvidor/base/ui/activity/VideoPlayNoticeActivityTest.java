/*
 * Starts the notice player through its start helper from a launcher screen and checks its title,
 * the note mask, and the control bar hiding itself after a delay, using the main looper to move
 * time forward.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayNoticeActivityTest {

    @Test
    public void noticeShowsItsTitleTheNoteMaskAndHidesTheControlsAfterFiveSeconds() {
        // start needs a running activity to launch from; its started intent is then used to build
        // the player.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        VideoPlayNoticeActivity.start(launcher, "Fire drill", "http://localhost:1/notice.mp4", false);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(VideoPlayNoticeActivity.class, intent).setup().get();
        View top = activity.findViewById(R.id.control_top);
        View bar = activity.findViewById(R.id.videoView_control_notice);
        View mask = activity.findViewById(R.id.mask_note);
        assertEquals("Fire drill", ((TextView) activity.findViewById(R.id.video_title)).getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Opening the note shows the mask and hides the top controls.
        activity.findViewById(R.id.control_note).performClick();
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals(View.GONE, top.getVisibility());

        // Closing the mask brings the bar back; idling 6 seconds passes the 5-second hide delay.
        mask.performClick();
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, bar.getVisibility());
    }
}
