/*
 * Plays one video or audio URL from the start extras in portrait, and reports that screenshots are
 * banned. Two overlays, the top bar and the control bar, sit over the player. The handler's
 * message 0x1 hides them five seconds after start, or after any show that asks for auto-hide, and
 * isFullScreen reports whether both are hidden. The video view reports playback events through
 * CourseCallback to keep the control bar's time, progress and play button in step. The control
 * bar's callbacks drive seeks, play toggles and the full-screen switch, and the note button swaps
 * the overlays for a mask image until the mask is tapped.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.locale.TimeFormatter;
import com.jalvidor.base.ui.course.ui.CourseCallback;
import com.jalvidor.base.ui.course.ui.ElnVideoView;
import com.jalvidor.base.ui.course.ui.VideoViewControlBarView;
import com.jalvidor.lib.log.FLog;

public class VideoPlayNoticeActivity extends TitlebarActivity implements View.OnClickListener, VideoViewControlBarView.ControlBarCallback, CourseCallback {
    private LinearLayout controlTop = null;
    private ImageView backButton = null;
    private TextView titleView = null;
    private ImageView noteButton = null;

    private ElnVideoView videoView = null;
    private VideoViewControlBarView controlBar = null;
    private ImageView maskView = null;
    private String videoName = null;
    private String videoUrl = null;
    private boolean isAudio = false;
    private int controlMode = 0;

    /**
     * Message 0x1 hides the top bar and control bar.
     */
    private Handler hideHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0x1) {
                setControlsHidden(true, false);
            }
            return true;
        }
    });

    /**
     * The extra keys must match those read in onResolveIntent.
     */
    public static void start(Activity activity, String name, String url, boolean isAudio) {
        Intent it = new Intent(activity, VideoPlayNoticeActivity.class);
        it.putExtra("EXTRA_NOTICE_VIDEO_NAME", name);
        it.putExtra("EXTRA_NOTICE_VIDEO_URL", url);
        it.putExtra("EXTRA_NOTICE_VIDEO_ISAUDIO", isAudio);
        activity.startActivity(it);
    }

    @Override
    protected boolean isBanScreenshot() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentViewNoTitlebar(R.layout.activity_video_notice);
        initViews();
    }

    /**
     * initViews reads these three fields, so they must be set before onCreate reaches initViews.
     */
    @Override
    protected void onResolveIntent(Intent it) {
        super.onResolveIntent(it);
        videoName = it.getStringExtra("EXTRA_NOTICE_VIDEO_NAME");
        videoUrl = it.getStringExtra("EXTRA_NOTICE_VIDEO_URL");
        isAudio = it.getBooleanExtra("EXTRA_NOTICE_VIDEO_ISAUDIO", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Player pause and resume follow the activity lifecycle.
        videoView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.release();
        // Drops a pending hide so no hide runs after the player is released.
        hideHandler.removeMessages(0x1);
    }

    private void initViews() {
        controlTop = (LinearLayout) findViewById(R.id.control_top);
        backButton = (ImageView) findViewById(R.id.control_back);
        titleView = (TextView) findViewById(R.id.video_title);
        noteButton = (ImageView) findViewById(R.id.control_note);

        videoView = (ElnVideoView) findViewById(R.id.videoView_notice);
        controlBar = (VideoViewControlBarView) findViewById(R.id.videoView_control_notice);
        maskView = (ImageView) findViewById(R.id.mask_note);

        controlBar.setProgressDrag(true);
        controlBar.initControls();
        videoView.setVideoViewCallback(this);
        controlBar.setVideoControlBarCallback(this);
        backButton.setOnClickListener(this);
        noteButton.setOnClickListener(this);
        maskView.setOnClickListener(this);

        titleView.setText(videoName);
        videoView.setVideoURI(videoUrl);
        videoView.setAudioState(isAudio);
        videoView.start();

        // Playback starts at once, and the overlays hide after five seconds unless a later
        // auto-hiding show resets the timer.
        hideHandler.sendEmptyMessageDelayed(0x1, 5000);
    }


    /**
     * An error disables play and seeking; onPlayStarted turns both back on.
     */
    private void setControlsEnabled(boolean enabled) {
        controlBar.setPlayClickEnable(enabled);
        controlBar.setProgressDrag(enabled);
    }

    @Override
    public void onVideoError(String url, int error, int extra) {
        setControlsEnabled(false);
    }

    @Override
    public void toggleFullScreen() {
        // Flips the overlays: when both are hidden they are shown with a fresh five second timer,
        // otherwise they are hidden.
        boolean fullScreen = isFullScreen();
        FLog.d("VideoPlayNoticeActivity", "isFullScreen:" + fullScreen);
        setControlsHidden(!fullScreen, true);
    }

    @Override
    public void onVideoEnded(String url) {

    }

    @Override
    public void onPlayStarted() {
        setControlsEnabled(true);
    }

    @Override
    public void onProgressUpdate(int progress) {
        // The same value feeds both the time label formatter and the progress bar.
        controlBar.setCurrentTime(TimeFormatter.formatTime(progress));
        controlBar.setProgress(progress);
    }

    @Override
    public void onDurationChanged(long max) {
        // Sets the label and the bar maximum together so progress maps onto the full bar.
        controlBar.setTotalTime(TimeFormatter.formatTime(max));
        controlBar.setProgressMax(max);
    }

    @Override
    public void onSecondaryProgress(int percent) {
        controlBar.setSecondaryProgress(percent);
    }

    @Override
    public void onPlayTimeUpdate(int time) {

    }

    @Override
    public void onPlayBtnStateChanged(ElnVideoView.PlayBtnState state) {
        controlBar.setPlayBtnState(state);
    }

    @Override
    public void onVideoTapped() {
        // Shows the overlays without resetting the timer, so a hide already pending still fires on
        // time.
        videoView.togglePlay();
        setControlsHidden(false, false);
    }

    @Override
    public void onSeekTo(int msec) {
        // The time label updates before the seek so it shows the target at once. As with a tap,
        // this show does not restart the hide timer.
        controlBar.setCurrentTime(TimeFormatter.formatTime(msec));
        videoView.seekTo(msec);
        setControlsHidden(false, false);
    }

    @Override
    public void onSeekPercent(int percent) {
        // Percent seeks show the overlays with a fresh hide timer.
        videoView.seekToPercent(percent);
        setControlsHidden(false, true);
    }

    @Override
    public void onScreenChangeClick() {
        videoView.toggleFullScreen();
    }

    @Override
    public void onStartTrackingTouch() {

    }

    @Override
    public void onStopTrackingTouch() {

    }

    @Override
    public void onClick(View v) {
        // The note button hides the overlays and covers the player with the mask image. Tapping
        // the mask removes it and shows the overlays with auto-hide.
        if (v == backButton) {
            VideoPlayNoticeActivity.this.finish();
        }else if (v == noteButton) {
            controlMode = 0;
            setControlsHidden(true, false);
            maskView.setVisibility(View.VISIBLE);
            maskView.setImageResource(R.drawable.translated_vertical);
        }else if (v == maskView) {
            controlMode = 0;
            maskView.setVisibility(View.GONE);
            setControlsHidden(false, true);
        }
    }

    /**
     * 设置播放画面控制按钮的显隐
     */
    private void setControlsHidden(boolean hidden, boolean autoHide) {
        controlTop.setVisibility(hidden ? View.GONE : View.VISIBLE);
        controlBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
        // Hiding leaves any pending hide message in place. Showing with autoHide replaces it with
        // a new five second one, so repeated shows push the hide back.
        if (!hidden && autoHide) {
            hideHandler.removeMessages(0x1);
            hideHandler.sendEmptyMessageDelayed(0x1, 5000);
        }
    }

    /**
     * 返回是否为全屏播放
     */
    private boolean isFullScreen() {

        // Full screen means both overlays are hidden; one visible bar counts as not full screen.
        if (controlTop.getVisibility() == View.VISIBLE || controlBar.getVisibility() == View.VISIBLE) {
            return false;
        }
        return true;
    }

    @Override
    public void onRenderSizeKnown(int w, int h) {

    }

    @Override
    public void onVideoInfo(String filename, int duration, int videoSize) {

    }

    @Override
    public void onVideoLoaded(String filename) {

    }


    @Override
    public int getScreenOrientation() {
        // Returns portrait unconditionally.
        return Configuration.ORIENTATION_PORTRAIT;
    }
}
