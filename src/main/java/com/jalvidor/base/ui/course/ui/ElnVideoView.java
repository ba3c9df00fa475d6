/*
 * Wraps an IjkVideoView and turns its player events into CourseCallback calls; a do-nothing
 * callback stands in until the owner sets one. playWanted records whether playback is wanted,
 * separately from whether the player is ready. Calling start before preparation only records the
 * wish, and onPrepared seeks to the start position and then starts if playback is still wanted.
 * While playing, a one-second ticker on the main looper reports position and duration. Seeks are
 * capped at hasWatchPosition unless progressDrag is on.
 */
package com.jalvidor.base.ui.course.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.jalvidor.base.R;
import com.jalvidor.lib.ui.widget.player.IjkVideoView;

/**
 * The course player's video (or audio) view on an IjkVideoView: plays an address from a start
 * position, reports position, duration, buffering and state every second to its CourseCallback,
 * and keeps seeking within the part watched unless free dragging is allowed.
 */
public class ElnVideoView extends FrameLayout implements IjkVideoView.Listener {

    public enum PlayBtnState {
        PLAYING, PAUSED
    }

    private final IjkVideoView videoView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector tapDetector;
    /**
     * Default methods do nothing, so events that arrive before setVideoViewCallback need no null
     * checks.
     */
    private CourseCallback callback = new CourseCallback() {
    };
    private String url;
    private int startPosition;
    private boolean audio;
    private boolean progressDrag;
    private int hasWatchPosition;
    /**
     * Whether playback is wanted. It is kept while the player prepares and across onPause, and it
     * decides what togglePlay and onResume do.
     */
    private boolean playWanted;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // The ticker keeps rescheduling itself until it is removed, but it reports only while
            // the player is actually playing, so buffering stalls produce no progress.
            if (videoView.isPlaying()) {
                int position = videoView.getCurrentPosition();
                callback.onProgressUpdate(position);
                callback.onPlayProgress(url, position, videoView.getDuration());
            }
            handler.postDelayed(this, 1000);
        }
    };

    public ElnVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new IjkVideoView(context);
        videoView.setId(R.id.video_view);
        videoView.setListener(this);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                callback.toggleFullScreen();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        return true;
    }

    public void setVideoViewCallback(CourseCallback callback) {
        this.callback = callback;
    }

    /** Opens the address or file path and starts loading it. */
    public void setVideoURI(String address) {
        url = address;
        // videoType is 2 for audio and 1 for video; playType is always 1 here.
        callback.onProgressStart(url, audio ? 2 : 1, 1);
        videoView.setVideoPath(url);
    }

    public void setStartPosition(int position) {
        startPosition = position;
    }

    /** Audio shows no picture. */
    public void setAudioState(boolean audio) {
        this.audio = audio;
        // Hides only the render surface; the sound still plays.
        videoView.getRenderView().getView().setVisibility(audio ? INVISIBLE : VISIBLE);
    }

    public void setProgressDrag(boolean progressDrag) {
        this.progressDrag = progressDrag;
    }

    public void setHasWatchPosition(int position) {
        hasWatchPosition = position;
    }

    public void start() {
        playWanted = true;
        // Before preparation only the wish is stored; onPrepared calls start again once the player
        // is ready.
        if (videoView.isPrepared()) {
            videoView.start();
            callback.onPlayBtnStateChanged(PlayBtnState.PLAYING);
            // Removing first keeps a single ticker running when start is called twice.
            handler.removeCallbacks(ticker);
            handler.post(ticker);
        }
    }

    public void pause() {
        playWanted = false;
        videoView.pause();
        handler.removeCallbacks(ticker);
        callback.onPlayBtnStateChanged(PlayBtnState.PAUSED);
    }

    public void togglePlay() {
        if (playWanted) {
            pause();
        } else {
            start();
        }
    }

    /** Stops playing and goes back to the start. */
    public void stop() {
        pause();
        videoView.seekTo(0);
        // Reports 0 directly, because pause has stopped the ticker and it would not report it.
        callback.onProgressUpdate(0);
    }

    /** Closes the address; setVideoURI opens the next one. */
    public void reset() {
        pause();
        videoView.release();
        // Cleared so the next address starts from the beginning unless setStartPosition is called
        // again.
        startPosition = 0;
    }

    public void release() {
        handler.removeCallbacks(ticker);
        videoView.release();
    }

    /** While the seek bar is dragged the picture stays where it is; seekTo moves it. */
    public void onSeeking(int position) {
    }

    public void seekTo(int position) {
        // Without free dragging the target is capped at the furthest watched position. With
        // hasWatchPosition at 60000, a seek to 90000 lands at 60000, while a seek back to 30000 is
        // kept.
        int target = progressDrag ? position : Math.min(position, hasWatchPosition);
        videoView.seekTo(target);
        callback.onProgressUpdate(target);
    }

    public void seekToPercent(int percent) {
        // A percentage of the duration: 25 percent of a 200000 ms video gives 50000, which is then
        // capped like any other seek.
        seekTo(videoView.getDuration() * percent / 100);
    }

    /** Turns the screen between landscape and portrait. */
    public void toggleFullScreen() {
        // The context must be an Activity. The requested orientation is the opposite of the one in
        // the current configuration.
        Activity activity = (Activity) getContext();
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void onResume() {
        if (playWanted) {
            start();
        }
    }

    /** Pauses the player and keeps whether it should play on resume. */
    public void onPause() {
        // pause clears playWanted, so its value is saved and restored. onResume then restarts only
        // if playback was running or waiting to start.
        boolean wanted = playWanted;
        pause();
        playWanted = wanted;
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        callback.onDurationChanged(videoView.getDuration());
        // A start position of 0 means the beginning, so no seek is needed. The seek is reported
        // directly because the ticker reports only during playback.
        if (startPosition > 0) {
            videoView.seekTo(startPosition);
            callback.onProgressUpdate(startPosition);
        }
        callback.onPlayStarted();
        if (playWanted) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Pauses first, so the ticker stops and the button shows paused before the owner learns
        // that the video ended.
        pause();
        callback.onVideoEnded(url);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Pauses, then forwards the player's error codes unchanged.
        pause();
        callback.onVideoError(url, what, extra);
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        callback.onSecondaryProgress(percent);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        callback.onRenderSizeKnown(width, height);
    }
}
