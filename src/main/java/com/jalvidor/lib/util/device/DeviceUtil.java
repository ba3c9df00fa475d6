/*
 * Hides or shows the soft keyboard through the input method service.
 */
package com.jalvidor.lib.util.device;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class DeviceUtil {

    public static void hideSoftInputFromWindow(Context context) {
        // Only an Activity has a focused view to take the window token from; other contexts, or an
        // activity with no focus, leave the keyboard as it is.
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focus != null) {
            imm(context).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showSoftInputFromWindow(Context context, EditText editText) {
        // Focus is requested first, since the input method is shown for the view that has focus.
        editText.requestFocus();
        imm(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
