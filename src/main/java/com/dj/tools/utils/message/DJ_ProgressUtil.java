/*
 * Shows and closes progress dialogs for an activity. The caller keeps the dialog that show returns
 * and passes it back to dismiss.
 */
package com.dj.tools.utils.message;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class DJ_ProgressUtil {
    /**
     * Shows a cancelable progress dialog with the message.
     */
    public static ProgressDialog showByString(Activity activity, String msg, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        // The back key can cancel the dialog, and that runs cancelListener, so the caller can
        // react when the user stops waiting.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * Closes the dialog; a dialog that is already gone, or none, is left alone.
     */
    public static void dismiss(ProgressDialog dialog) {
        // The isShowing check makes a second dismiss of the same dialog do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
