/*
 * Wraps AlertDialog.Builder so that a caller names up to three buttons by their text and gets that
 * same text back through a single callback. showMessage is static and builds the dialog on its own
 * context argument.
 */
package com.jalsavan.hdwallpapers.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Alert dialogs with up to three buttons that report the clicked button's text.
 */
public class AlertMessages {

    Context context;

    public AlertMessages(Context context) {
        this.context = context;
    }

    public interface AlertDialogCallback {
        void clickedButtonText(String btnText);
    }

    /**
     * A null button text leaves that button out. The callback gets the text of the clicked button.
     */
    public static void showMessage(Context context, String title, String message, final String positive,
                                   final String negative, final String neutral, final AlertDialogCallback callback) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Maps which back to the text the caller passed, so the callback compares strings
                // rather than button constants; any value other than positive or negative counts
                // as neutral.
                callback.clickedButtonText(which == DialogInterface.BUTTON_POSITIVE ? positive
                        : which == DialogInterface.BUTTON_NEGATIVE ? negative : neutral);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (positive != null)
            builder.setPositiveButton(positive, listener);
        if (negative != null)
            builder.setNegativeButton(negative, listener);
        if (neutral != null)
            builder.setNeutralButton(neutral, listener);
        // Returns at once; the callback runs later, on a button click, and closing the dialog
        // without pressing a button calls nothing.
        builder.show();
    }
}
