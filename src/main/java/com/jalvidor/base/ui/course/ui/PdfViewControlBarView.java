/*
 * A horizontal PDF bar whose seek bar is zero-based, while the page text and setCurrentPage are
 * one-based. hasReadPage holds the furthest one-based page reached: it rises with each
 * setCurrentPage and the owner can also set it. Without progressDrag, a drag past that page snaps
 * back. Touching the seek bar asks the owner to hide controls, and releasing it sends the final
 * zero-based page. The previous and next buttons only forward their clicks.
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

/**
 * The PDF bar: previous node, page seek bar, "page / pages" and next node. Without free dragging
 * the seek bar only reaches the furthest page read.
 */
public class PdfViewControlBarView extends LinearLayout {

    public interface PdfViewControlCallback {
        /** Go to the zero-based page. */
        void onSeekProgress(int progress);

        /** Dragging began. */
        void hideControls();

        void onPrevious();

        void onNext();
    }

    private final SeekBar seekBar;
    private final TextView pageText;
    private PdfViewControlCallback callback;
    private boolean progressDrag;
    private int currentPage;
    private int totalPage;
    private int hasReadPage;

    public PdfViewControlBarView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        BarButtons.add(this, R.string.player_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPrevious();
            }
        });
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        pageText = BarButtons.text(this);
        BarButtons.add(this, R.string.player_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onNext();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags are limited. The cap is hasReadPage - 1 as a zero-based index,
                // never below 0: with 5 pages read, dragging to index 7 snaps back to 4.
                if (fromUser && !progressDrag && progress > Math.max(hasReadPage - 1, 0)) {
                    // This setProgress calls back into onProgressChanged with fromUser false, so
                    // the check does not recurse.
                    bar.setProgress(Math.max(hasReadPage - 1, 0));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                callback.hideControls();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Sent once, on release, with the value after any snapping.
                callback.onSeekProgress(bar.getProgress());
            }
        });
    }

    public void setPdfViewControlCallback(PdfViewControlCallback callback) {
        this.callback = callback;
    }

    /** The bar is laid out the same way in both orientations. */
    @Override
    public void setOrientation(int orientation) {
        // Ignores the requested orientation and always stays horizontal.
        super.setOrientation(HORIZONTAL);
    }

    public void setProgressDrag(boolean progressDrag) {
        this.progressDrag = progressDrag;
    }

    /** page is one-based. */
    public void setCurrentPage(int page) {
        currentPage = page;
        // Never lowers the furthest page read, even when moving back.
        hasReadPage = Math.max(hasReadPage, page);
        // Converts to the seek bar's zero-based index: page 1 is progress 0.
        seekBar.setProgress(page - 1);
        pageText.setText(currentPage + " / " + totalPage);
    }

    public void setTotalPage(int total) {
        totalPage = total;
        // Max is the last zero-based index. A document with 0 pages gives max 0 instead of -1.
        seekBar.setMax(Math.max(total - 1, 0));
        pageText.setText(currentPage + " / " + totalPage);
    }

    public void setHasReadPage(int page) {
        hasReadPage = page;
    }

    public int getHasReadPage() {
        return hasReadPage;
    }
}
