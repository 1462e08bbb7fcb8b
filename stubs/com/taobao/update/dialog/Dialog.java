// Stand-in for Taobao's update SDK (its confirm dialog): not the real SDK, a plain AlertDialog.
package com.taobao.update.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Wraps a platform AlertDialog.Builder. Each button hands its listener a null View, so a listener
 * must not read the view it is given.
 */
public class Dialog {
    private final AlertDialog.Builder mBuilder;

    public Dialog(Context context, String title, String message) {
        mBuilder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
    }

    public void addAcceptButton(String text, final View.OnClickListener listener) {
        mBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(null);
            }
        });
    }

    public void addCancelButton(String text, final View.OnClickListener listener) {
        mBuilder.setNegativeButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(null);
            }
        });
    }

    public void show() {
        mBuilder.show();
    }
}
