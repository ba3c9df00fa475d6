package com.jalvidor.base.common.locale;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** A dialog with a title, a message and one or two buttons. */
public class ConfirmDialog extends AlertDialog {

    public interface ButtonClickListener {
        void onClick(ConfirmDialog dialog, View view);
    }

    private ConfirmDialog(Context context) {
        super(context);
    }

    /** A dialog (not shown yet) with a left and a right button. */
    public static ConfirmDialog create(Context context, String title, String message, String leftText, ButtonClickListener left,
                                       String rightText, ButtonClickListener right) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(BUTTON_NEGATIVE, leftText, dialog.listener(left));
        dialog.setButton(BUTTON_POSITIVE, rightText, dialog.listener(right));
        return dialog;
    }

    private DialogInterface.OnClickListener listener(final ButtonClickListener l) {
        return (d, which) -> {
            if (l != null) {
                l.onClick(this, getButton(which));
            }
        };
    }
}
