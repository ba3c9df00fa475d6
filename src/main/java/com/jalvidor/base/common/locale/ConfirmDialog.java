package com.jalvidor.base.common.locale;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** A dialog with a title, a message, an OK and an optional Cancel button; a button closes it and tells its listener. */
public class ConfirmDialog extends AlertDialog {

    public interface ButtonClickListener {
        void onClick(ConfirmDialog dialog, View view);
    }

    /**
     * Private, so dialogs come only from the create and show factories.
     */
    private ConfirmDialog(Context context) {
        super(context);
    }

    /** A dialog (not shown yet) with a left and a right button. */
    public static ConfirmDialog create(Context context, String title, String message, String leftText, ButtonClickListener left,
                                       String rightText, ButtonClickListener right) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // The left text goes on the negative button and the right text on the positive one. Where
        // each appears is up to the platform's dialog layout.
        dialog.setButton(BUTTON_NEGATIVE, leftText, dialog.tell(left));
        dialog.setButton(BUTTON_POSITIVE, rightText, dialog.tell(right));
        return dialog;
    }

    /** A dialog showing the given view, with no buttons of its own; shown by the caller. */
    public static ConfirmDialog create(Context context, View contentView) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        // No buttons are set, so the caller or the content view must dismiss it.
        dialog.setView(contentView);
        return dialog;
    }

    /**
     * Shows a dialog with only the OK button.
     */
    public static ConfirmDialog show(Context context, String title, String message, String okText, ButtonClickListener ok) {
        return show(context, title, message, okText, ok, null, null);
    }

    public static ConfirmDialog show(Context context, String title, String message, String okText, ButtonClickListener ok,
                                     String cancelText, ButtonClickListener cancel) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(BUTTON_POSITIVE, okText, dialog.tell(ok));
        // With no cancelText there is no second button, and any cancel listener is ignored.
        if (cancelText != null) {
            dialog.setButton(BUTTON_NEGATIVE, cancelText, dialog.tell(cancel));
        }
        // Shown before returning, so the caller gets a dialog already on screen.
        dialog.show();
        return dialog;
    }

    /**
     * A null listener is allowed; the button then just closes the dialog. The view passed on is
     * the Button for the id that was clicked.
     */
    private DialogInterface.OnClickListener tell(final ButtonClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onClick(ConfirmDialog.this, getButton(which));
                }
            }
        };
    }
}
