package com.jalvidor.base.common.locale;

import android.view.View;

/** A tap on a title bar slot; returning false lets the slot do its default (the left one goes back). */
public interface TitlebarClickListener {
    /**
     * Return true when the tap is fully handled here, so the slot's default is skipped.
     */
    boolean onTitlebarClick(View view);
}
