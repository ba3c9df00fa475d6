/*
 * Draws the name count times down the centre line, each copy tilted 30 degrees, in faint grey.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/** The account name written slanted across the view, count times from top to bottom. */
public class LeanTextView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String name;
    private int count;

    public LeanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 60 of 255 keeps the text faint.
        paint.setColor(Color.argb(60, 128, 128, 128));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setName(String name) {
        this.name = name;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until both a name and a positive count are set, which also avoids
        // dividing by zero.
        if (name == null || count <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        for (int i = 0; i < count; i++) {
            // Each copy sits in the middle of an equal band: height 400 and count 4 give y of 50,
            // 150, 250 and 350.
            float cy = getHeight() * (i + 0.5f) / count;
            // Saving and restoring keeps each rotation from adding to the next.
            canvas.save();
            canvas.rotate(-30, cx, cy);
            canvas.drawText(name, cx, cy, paint);
            canvas.restore();
        }
    }
}
