/*
 * Checks each edit against the text it would produce and keeps or drops the edit whole.
 */
package com.jalvidor.lib.util;

import android.text.InputFilter;
import android.text.Spanned;

/** Lets through only an edit that leaves a whole number between min and max (inclusive). */
public class InputFilterMinMax implements InputFilter {

    private final int min;
    private final int max;

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would be after the edit: with "12" in the field and "3" typed at
        // the end, result is "123".
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            // An emptied field is allowed, so all text can be deleted.
            return null;
        }
        try {
            int value = Integer.parseInt(result);
            // Null keeps the edit, and "" replaces the inserted text with nothing. With bounds 1
            // and 100, "123" is dropped and the field stays "12".
            return value >= min && value <= max ? null : "";
        } catch (NumberFormatException e) {
            // Text that is not a whole number, or is too large for an int, is dropped the same
            // way.
            return "";
        }
    }
}
