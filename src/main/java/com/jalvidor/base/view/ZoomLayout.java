/*
 * Feeds every touch to a tap detector and a pinch detector before the children see it. A confirmed
 * single tap goes to the registered interface. Each pinch step multiplies a shared scale, clamps
 * it and applies it to all children. The layout always reports touches as handled.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvidor.lib.ui.widget.ImageWebView;

/** Holds an image: pinching zooms its content (1× to 4×), a single tap is reported. */
public class ZoomLayout extends FrameLayout {

    /**
     * May stay null; taps are then swallowed without a report.
     */
    private ImageWebView.ImageWebViewInterface imageViewInterface;
    /**
     * The current zoom, kept between 1 and 4 across pinches and reapplied to every child at each
     * step.
     */
    private float scale = 1f;
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (imageViewInterface != null) {
                    imageViewInterface.onSingleTap();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The step's factor multiplies the old scale, then the result is clamped: at 3
                // with a factor of 1.5 the product 4.5 becomes 4, and at 1 with 0.8 it stays 1.
                scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                // Children added after the last pinch keep their own scale until the next pinch
                // step.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }
                return true;
            }
        });
    }

    public void setImageViewInterface(ImageWebView.ImageWebViewInterface imageViewInterface) {
        this.imageViewInterface = imageViewInterface;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        scaleDetector.onTouchEvent(ev);
        // Both detectors run first, so they see every event even when a child consumes it.
        // Returning true keeps the later events of each gesture coming here.
        return super.dispatchTouchEvent(ev) || true;
    }
}
