/*
 * Draws a rotated text in the centre of grid cells over the whole view. showWaterMark stores the
 * text, grid, angle, alpha, size and target cell, then redraws; onDraw does nothing until a text
 * is set. With x and y both 0 or below, every cell gets a copy; otherwise only the cell whose
 * column equals x and row equals y.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a watermark text over its area, divided into rows × columns cells: in every cell, or (when
 * x or y is above 0) only in the cell at column x, row y.
 */
public class WaterMarkView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private int rows;
    private int columns;
    private float angle;
    private int cellX;
    private int cellY;

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** alpha 0-255, fontSize in sp, angle in degrees. */
    public void showWaterMark(String text, int rows, int columns, float alpha, int fontSize, float angle, int x, int y) {
        this.text = text;
        // Rows and columns are kept at least 1, so the cell size never divides by zero.
        this.rows = Math.max(rows, 1);
        this.columns = Math.max(columns, 1);
        this.angle = angle;
        this.cellX = x;
        this.cellY = y;
        // The fraction is dropped, so 127.9 gives 127.
        paint.setAlpha((int) alpha);
        // Converted from sp so the text follows the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getResources().getDisplayMetrics()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text == null) {
            return;
        }
        // Example: width 300 and 3 columns give cells 100 wide.
        float cellW = getWidth() / (float) columns;
        float cellH = getHeight() / (float) rows;
        // If x or y is positive, only one cell may be drawn; an x or y outside the grid matches no
        // cell, so nothing is drawn.
        boolean single = cellX > 0 || cellY > 0;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                if (single && (c != cellX || r != cellY)) {
                    continue;
                }
                // Cell centre: with 100-wide cells, column 1 has x = 150.
                float cx = (c + 0.5f) * cellW;
                float cy = (r + 0.5f) * cellH;
                // Each copy rotates about its own centre, and restore undoes it before the next.
                canvas.save();
                canvas.rotate(angle, cx, cy);
                canvas.drawText(text, cx, cy, paint);
                canvas.restore();
            }
        }
    }
}
