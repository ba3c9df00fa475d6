/*
 * Builds a horizontal media control row in code and passes its clicks and seek-bar drags to one
 * ControlBarCallback. The owner pushes position, duration, buffering and play state back in
 * through the setters. The bar keeps hasWatchPosition, the furthest position reported through
 * setProgress. Unless setProgressDrag(true) was called, a user drag past that mark is snapped back
 * to it. A callback must be set with setVideoControlBarCallback before any click, drag or
 * setProgress call, since the listeners and setProgress call it directly.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * The video bar: play/pause, position, seek bar, duration and full screen (in landscape also back
 * and stop). Without free dragging the seek bar only reaches the furthest point watched.
 */
public class VideoViewControlBarView extends LinearLayout {

    /** What the bar asks of its owner; owners override the ones they use. */
    public interface ControlBarCallback {
        /**
         * Sent when the play/pause button is clicked; the bar does not change its own label, so
         * the owner calls setPlayBtnState for that.
         */
        default void onVideoTapped() {
        }

        /** While dragging. */
        default void onSeekTo(int value) {
        }

        /** Dragging ended at currentPosition. */
        default void onSeekRequest(int currentPosition) {
        }

        default void onSeekPercent(int percent) {
        }

        default void onStartTrackingTouch() {
        }

        default void onStopTrackingTouch() {
        }

        default void onScreenChangeClick() {
        }

        default void onBackClick() {
        }

        default void onStopPlayback() {
        }

        /**
         * Called from setProgress only when a position beyond the previous furthest mark arrives,
         * and it carries that new mark.
         */
        default void onWatchPositionChanged(int hasWatchPosition) {
        }
    }

    private final TextView playButton;
    private final TextView currentTime;
    private final SeekBar seekBar;
    private final TextView totalTime;
    private final TextView backButton;
    private final TextView stopButton;
    private ControlBarCallback callback;
    /**
     * When true, user drags may pass hasWatchPosition; it is false by default, so free seeking
     * must be switched on.
     */
    private boolean progressDrag;
    /**
     * Furthest position watched, in seek-bar units; setProgress only ever raises it, but
     * setHasWatchPosition may set any value.
     */
    private int hasWatchPosition;

    public VideoViewControlBarView(Context context) {
        this(context, null);
    }

    public VideoViewControlBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Alpha 200 of 255 gives a mostly opaque black strip.
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        // Children are added in display order: back, play, stop, current time, seek bar, total
        // time, full screen.
        backButton = BarButtons.add(this, R.string.player_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBackClick();
            }
        });
        playButton = BarButtons.add(this, R.string.player_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onVideoTapped();
            }
        });
        stopButton = BarButtons.add(this, R.string.player_stop);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onStopPlayback();
            }
        });
        currentTime = BarButtons.text(this);
        seekBar = new SeekBar(context);
        // Zero width with weight 1 lets the seek bar take whatever width the fixed-size items
        // leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        totalTime = BarButtons.text(this);
        BarButtons.add(this, R.string.player_full_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onScreenChangeClick();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Programmatic setProgress calls arrive with fromUser false, so the snap-back
                // below does not re-enter this branch and owner updates are not echoed back as
                // seeks.
                if (fromUser) {
                    // Example: with hasWatchPosition 120 and dragging off, a drag to 300 resets
                    // the bar to 120 and sends no onSeekTo.
                    if (!progressDrag && progress > hasWatchPosition) {
                        bar.setProgress(hasWatchPosition);
                        return;
                    }
                    callback.onSeekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                callback.onStartTrackingTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The final progress, already limited by onProgressChanged, goes out as the seek
                // request before tracking is reported finished.
                callback.onSeekRequest(bar.getProgress());
                callback.onStopTrackingTouch();
            }
        });
        // Runs last, after every child exists, because setOrientation changes the back and stop
        // buttons.
        initControls();
    }

    /** The bar as it starts: paused, nothing played. */
    public void initControls() {
        // Applies the current configuration's orientation to show or hide back and stop.
        setOrientation(getResources().getConfiguration().orientation);
        setPlayBtnState(ElnVideoView.PlayBtnState.PAUSED);
        currentTime.setText("00:00");
        totalTime.setText("00:00");
    }

    public void setVideoControlBarCallback(ControlBarCallback callback) {
        this.callback = callback;
    }

    /** The screen orientation (Configuration.ORIENTATION_*): back and stop show in landscape. */
    @Override
    public void setOrientation(int orientation) {
        // The row stays horizontal whatever value is passed; the value only decides the button
        // visibility.
        super.setOrientation(HORIZONTAL);
        // Guards calls that arrive before the constructor has created the buttons.
        if (backButton != null) {
            int visibility = orientation == Configuration.ORIENTATION_LANDSCAPE ? VISIBLE : GONE;
            backButton.setVisibility(visibility);
            stopButton.setVisibility(visibility);
        }
    }

    public void setProgressDrag(boolean progressDrag) {
        this.progressDrag = progressDrag;
    }

    public void setPlayClickEnable(boolean enable) {
        playButton.setEnabled(enable);
    }

    public void setProgress(int position) {
        seekBar.setProgress(position);
        // Example: marks 30 then 45 report 45; a later 10 moves the bar but leaves the mark at 45.
        if (position > hasWatchPosition) {
            hasWatchPosition = position;
            callback.onWatchPositionChanged(position);
        }
    }

    public void setProgressMax(long max) {
        seekBar.setMax((int) max);
    }

    /** Buffered share in percent. */
    public void setSecondaryProgress(int percent) {
        // Multiplies before dividing so integer division keeps precision: max 600 at 33 percent
        // gives 198, while dividing first would give 0.
        seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
    }

    public void setCurrentTime(String text) {
        currentTime.setText(text);
    }

    public void setTotalTime(String text) {
        totalTime.setText(text);
    }

    public void setPlayBtnState(ElnVideoView.PlayBtnState state) {
        // Any state other than PLAYING shows the play label.
        playButton.setText(state == ElnVideoView.PlayBtnState.PLAYING ? R.string.player_pause : R.string.player_play);
    }

    public void setHasWatchPosition(int position) {
        // Sets the mark directly, without onWatchPositionChanged, and may lower it.
        hasWatchPosition = position;
    }

    public int getHasWatchPosition() {
        return hasWatchPosition;
    }
}
