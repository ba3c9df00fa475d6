package com.jalvidor.base.common.locale;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** A question with an OK and a Cancel button; a button closes the dialog and tells its listener. */
public class ConfirmDialog {

    public interface ButtonClickListener {
        void onClick(ConfirmDialog dialog, View view);
    }

    private AlertDialog dialog;

    public static ConfirmDialog show(Context context, String title, String message, String okText, ButtonClickListener okListener,
                                     String cancelText, ButtonClickListener cancelListener) {
        ConfirmDialog confirm = new ConfirmDialog();
        confirm.dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(okText, confirm.tell(okListener))
                .setNegativeButton(cancelText, confirm.tell(cancelListener)).show();
        return confirm;
    }

    private DialogInterface.OnClickListener tell(final ButtonClickListener listener) {
        return (d, which) -> {
            if (listener != null) {
                listener.onClick(this, dialog.getButton(which));
            }
        };
    }
}
