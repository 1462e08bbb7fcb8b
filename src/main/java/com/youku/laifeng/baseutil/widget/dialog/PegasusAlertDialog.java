package com.youku.laifeng.baseutil.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message-only alert dialogs with one or two buttons.
 */
public class PegasusAlertDialog {

    public static void ShowAlertDialog(Context context, String message, String buttonText,
            DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(buttonText, listener)
                .show();
    }

    /** The first button is placed on the left, the second on the right. */
    public static void ShowAlertDialog(Context context, String message, String leftText,
            DialogInterface.OnClickListener leftListener, String rightText,
            DialogInterface.OnClickListener rightListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(leftText, leftListener)
                .setPositiveButton(rightText, rightListener)
                .show();
    }
}
