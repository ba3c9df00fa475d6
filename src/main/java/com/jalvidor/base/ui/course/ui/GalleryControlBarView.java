/*
 * A horizontal bar for the image gallery: previous, a seek bar, a text and next, in that order,
 * built with BarButtons. The seek bar is disabled, so it only displays values the owner sets with
 * setSeekBarMax and setSeekBarProgress. The two buttons forward their clicks to the
 * GalleryControlListener, which must be set before either is tapped.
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

/** The image gallery's bar: previous and next image, and the study time as a bar and a text. */
public class GalleryControlBarView extends LinearLayout {

    public interface GalleryControlListener {
        void onPreviousClick();

        void onNextClick();
    }

    private final SeekBar seekBar;
    private final TextView text;
    private GalleryControlListener listener;

    public GalleryControlBarView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // Black at alpha 200 out of 255, so the image behind shows through faintly.
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        TextView previous = BarButtons.add(this, R.string.player_previous);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPreviousClick();
            }
        });
        seekBar = new SeekBar(context);
        // Disabled, so the user cannot drag it; it only displays the study time.
        seekBar.setEnabled(false);
        // Width 0 with weight 1 makes the seek bar take whatever space the buttons and the text
        // leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        text = BarButtons.text(this);
        TextView next = BarButtons.add(this, R.string.player_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNextClick();
            }
        });
    }

    public void setControlBarCallback(GalleryControlListener listener) {
        this.listener = listener;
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

    /** The bar is laid out the same way in both orientations. */
    public void onOrientationChanged(int orientation) {
        requestLayout();
    }
}
