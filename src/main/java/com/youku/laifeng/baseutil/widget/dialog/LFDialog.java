/*
 * A Dialog built from the lf_baseutil_dialog layout that shows the stored title, message and two
 * button labels. The constructor only keeps the strings and the listener; onCreate, which runs
 * when the dialog is first shown, puts them into the views and wires the buttons. The confirm
 * button dismisses the dialog first and then calls the optional listener, so the listener runs
 * while the dialog is already closing.
 */
package com.youku.laifeng.baseutil.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.youku.laifeng.baseutil.R;

/**
 * Title, message and two buttons. The left button only closes the dialog; the right one closes it
 * and calls the listener.
 */
public class LFDialog extends Dialog {

    /**
     * Takes no arguments; it is called only from the confirm button.
     */
    public interface OnClickListener {
        void onClick();
    }

    private final String mTitle;
    private final String mContent;
    private final String mCancelText;
    private final String mConfirmText;
    private final OnClickListener mListener;

    public LFDialog(String title, String content, String cancelText, String confirmText, Context context,
            int theme, OnClickListener listener) {
        super(context, theme);
        mTitle = title;
        mContent = content;
        mCancelText = cancelText;
        mConfirmText = confirmText;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain views with each of the ids below, or the setText and listener
        // calls fail on null.
        setContentView(R.layout.lf_baseutil_dialog);
        ((TextView) findViewById(R.id.lf_dialog_title)).setText(mTitle);
        ((TextView) findViewById(R.id.lf_dialog_content)).setText(mContent);
        TextView cancel = (TextView) findViewById(R.id.lf_dialog_cancel);
        cancel.setText(mCancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView confirm = (TextView) findViewById(R.id.lf_dialog_confirm);
        confirm.setText(mConfirmText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });
    }
}
