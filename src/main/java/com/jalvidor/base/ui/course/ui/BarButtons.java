/*
 * Creates the white-text labels and dark-gray word buttons that the player bars append to
 * themselves, with padding and margins sized in density-independent pixels.
 */
package com.jalvidor.base.ui.course.ui;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The player bars' word buttons and texts. */
class BarButtons {

    /**
     * Builds on text(), so the button is already added to bar when it is returned; only its label
     * and background are set here.
     */
    static TextView add(LinearLayout bar, int textRes) {
        TextView button = text(bar);
        button.setText(textRes);
        button.setBackgroundColor(Color.DKGRAY);
        return button;
    }

    static TextView text(LinearLayout bar) {
        TextView view = new TextView(bar.getContext());
        // 8 dp converted to pixels for the current screen. Half of it becomes each side margin, so
        // neighbouring views sit 8 dp apart.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, bar.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(pad / 2, 0, pad / 2, 0);
        bar.addView(view, lp);
        return view;
    }
}
