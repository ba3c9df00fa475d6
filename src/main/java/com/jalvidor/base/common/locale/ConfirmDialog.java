package com.jalvidor.base.common.locale;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** A dialog with a title, a message and a button that closes it. */
public class ConfirmDialog extends AlertDialog {

    public interface ButtonClickListener {
        void onClick(ConfirmDialog dialog, View view);
    }

    private ConfirmDialog(Context context) {
        super(context);
    }

    public static ConfirmDialog show(Context context, String title, String message, String okText, final ButtonClickListener ok) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(BUTTON_POSITIVE, okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (ok != null) {
                    ok.onClick(dialog, dialog.getButton(which));
                }
            }
        });
        dialog.show();
        return dialog;
    }
}
