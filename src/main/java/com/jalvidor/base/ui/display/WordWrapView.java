/*
 * Measures and places its visible children in rows, moving a child to the next row when it would
 * cross the right padding edge. The same spacing is kept between items and between rows. onMeasure
 * and onLayout run the same wrapping walk, so the rows that are measured match the rows that are
 * laid out.
 */
package com.jalvidor.base.ui.display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out left to right, wrapping to a new line when a child doesn't fit. */
public class WordWrapView extends ViewGroup {

    private final int spacing;

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Eight density-independent pixels, converted to pixels for this screen.
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // x > 0 keeps the first child of a row in place even when it is wider than the row.
            // Example: width 300 with children 120 wide gives x of 0, then 128, then 256 + 120 >
            // 300, which wraps.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last row's height is added here, because the loop only adds a row's height when it
        // wraps.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        // Width always takes the full spec size, while resolveSize fits the height to the spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Same test as in onMeasure, offset by the left padding.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
