/*
 * Keeps at most one spinner dialog in the static sDialog. show closes any current dialog, then
 * builds and shows a new one unless the context is null or a finishing Activity. close dismisses
 * that dialog and clears the reference, and both getters read the same field.
 */
package com.youku.laifeng.baseutil.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The one app-wide waiting dialog: a spinner with a message. Showing a new one closes the
 * previous one. Must be used on the main thread.
 */
public class WaitingProgressDialog {
    private static ProgressDialog sDialog;

    public static void show(Context context, String message, boolean indeterminate, boolean cancelable) {
        show(context, message, indeterminate, cancelable, null);
    }

    public static void show(Context context, String message, boolean indeterminate, boolean cancelable,
            DialogInterface.OnKeyListener keyListener) {
        // Runs before the context checks, so even a refused show still removes the previous
        // dialog.
        close();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        sDialog = dialog;
        dialog.show();
    }

    public static void close() {
        if (sDialog != null) {
            try {
                if (sDialog.isShowing()) {
                    sDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // The window's activity is already gone.
            }
            // Cleared even when dismiss threw, so later calls never reach a dead dialog.
            sDialog = null;
        }
    }

    public static boolean isShowingDialog() {
        return sDialog != null && sDialog.isShowing();
    }

    /**
     * Null when no dialog is held, for example after close or a refused show.
     */
    public static Dialog getCurrentDialog() {
        return sDialog;
    }
}
