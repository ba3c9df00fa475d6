package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * An XListView whose rows can be swiped left to uncover a delete button. A row's content view is
 * tagged "nor_delete" (its left margin follows the finger) and its delete view "delete" (lying under
 * the content's right end, it comes into view as the content moves left).
 */
public class ScrollItemListView extends XListView {

    private float downX;
    private float downY;
    private boolean swiping;
    private View content;
    private int deleteWidth;

    public ScrollItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A sideways move takes the touch from the row, so the row's own click doesn't fire. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN is recorded here too, since a child that consumes it keeps onTouchEvent from seeing
        // it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (swiping || startSwipe(ev)) {
                    // The margin follows the finger, clamped to -deleteWidth..0. For example, with
                    // a 120 px button and the finger 200 px left, the margin is -120.
                    setLeftMargin(content, (int) Math.max(-deleteWidth, Math.min(0, ev.getX() - downX)));
                    return true;
                }
                break;
            default:
                if (swiping) {
                    // Let go: the row snaps open if pulled past half the button, else closed.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
                    setLeftMargin(content, params.leftMargin < -deleteWidth / 2 ? -deleteWidth : 0);
                    swiping = false;
                    // Turned into CANCEL so the list does not take the release as a row click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        // Every new touch first closes a row left open elsewhere.
        closeOpenRow(pointToPosition((int) downX, (int) downY));
    }

    /** Whether the move is sideways enough to swipe a row that has a delete view. */
    private boolean startSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // A swipe needs more than 20 px of travel, more across than down. Once started, it stays
        // on until release.
        if (!swiping && Math.abs(dx) > 20 && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            // The row is the one under the down point, not under the finger now. A point off every
            // row gives -1, so the child is null.
            View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            content = row == null ? null : row.findViewWithTag("nor_delete");
            View delete = row == null ? null : row.findViewWithTag("delete");
            swiping = content != null && delete != null;
            deleteWidth = swiping ? delete.getWidth() : 0;
        }
        return swiping;
    }

    /** A touch on another row closes the row left open. */
    private void closeOpenRow(int touchedPosition) {
        View row = getChildAt(touchedPosition - getFirstVisiblePosition());
        // A touch on the same row keeps it open, so its delete view can be tapped.
        if (content != null && (row == null || row.findViewWithTag("nor_delete") != content)) {
            setLeftMargin(content, 0);
            content = null;
        }
    }

    private static void setLeftMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // A fixed width (the row's), so a negative margin moves the content instead of widening it.
        params.width = ((View) view.getParent()).getWidth();
        params.leftMargin = margin;
        view.setLayoutParams(params);
    }
}
