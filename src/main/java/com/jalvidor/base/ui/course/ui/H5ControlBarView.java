/*
 * A horizontal bar for H5 courseware holding menu, a display-only seek bar, a text, refresh, full
 * screen, and a show-bar button that starts hidden. setBarVisible switches between the full bar
 * and the show-bar button alone, and makes the background transparent when the bar is collapsed.
 * Each button only forwards its click to the ControlBarCallback, which must be set before any
 * click.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvidor.base.R;

/** The H5 courseware's bar: menu, study time, reload and full screen; hidden, a tap on its edge shows it. */
public class H5ControlBarView extends LinearLayout {

    public interface ControlBarCallback {
        void onMenuClick();

        void onFullScreenClick();

        void onRefreshClick();

        void onShowBar();
    }

    private final SeekBar seekBar;
    private final TextView text;
    private final TextView showBar;
    private ControlBarCallback callback;

    public H5ControlBarView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        BarButtons.add(this, R.string.player_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onMenuClick();
            }
        });
        seekBar = new SeekBar(context);
        // Disabled, so the study time is shown but cannot be dragged.
        seekBar.setEnabled(false);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        text = BarButtons.text(this);
        BarButtons.add(this, R.string.player_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onRefreshClick();
            }
        });
        BarButtons.add(this, R.string.player_full_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onFullScreenClick();
            }
        });
        showBar = BarButtons.add(this, R.string.player_show_bar);
        // Hidden at first, because the bar starts out expanded.
        showBar.setVisibility(GONE);
        showBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onShowBar();
            }
        });
    }

    public void setControlBarCallback(ControlBarCallback callback) {
        this.callback = callback;
    }

    public void setSeekBarMax(int max) {
        seekBar.setMax(max);
    }

    public void setSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setText(String value) {
        text.setText(value);
    }

    public void onOrientationChanged(int orientation) {
        // Only asks for a new layout; the orientation value is not used.
        requestLayout();
    }

    /** Shows the bar, or only its "show" button. */
    public void setBarVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child is shown when it is the show-bar button and the bar is hidden, or when it is
            // any other child and the bar is shown. So visible false leaves only showBar, and
            // visible true hides only showBar.
            child.setVisibility((child == showBar) != visible ? VISIBLE : GONE);
        }
        // Uses the same translucent black as the constructor when expanded, and transparent when
        // only the show button remains.
        setBackgroundColor(visible ? Color.argb(200, 0, 0, 0) : Color.TRANSPARENT);
    }
}
