package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.widget.Toast;

/** A toast with the share done (percent), the count left and a message. */
public class NewToast {

    public static Toast makeText(Context context, int percent, String countText, String content, int duration) {
        // Any duration other than LENGTH_SHORT becomes LENGTH_LONG. For example, 40, "3 left" and
        // "Saved" give "40% · 3 left · Saved".
        return Toast.makeText(context, percent + "% · " + countText + " · " + content,
                duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }
}
