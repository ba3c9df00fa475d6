/*
 * A ViewPager that never takes a touch with two or more fingers, so a pinch reaches the zoomable
 * page; one-finger paging works as usual.
 */
package com.jalvidor.base.common.view.photodraweeview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A pager that lets a zoom gesture (two fingers) reach the page instead of paging. */
public class MultiTouchViewPager extends ViewPager {

    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With several pointers down, returning false leaves the gesture to the child view.
        if (ev.getPointerCount() > 1) {
            return false;
        }
        // An IllegalArgumentException from the pager's own interception is treated as not
        // intercepting, instead of crashing.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
