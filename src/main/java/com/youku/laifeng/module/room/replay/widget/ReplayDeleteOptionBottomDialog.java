/*
 * Bottom sheet dialog with a delete button and a cancel button. A tap on either one dismisses the
 * dialog and then runs the matching listener.
 */
package com.youku.laifeng.module.room.replay.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.youku.laifeng.module.room.replay.R;

/**
 * A sheet at the bottom of the screen that asks whether to delete one's own replay. Either button
 * closes it, then calls its listener.
 */
public class ReplayDeleteOptionBottomDialog extends Dialog {

    /**
     * Either listener may be null; that button then only closes the sheet.
     */
    private final View.OnClickListener mDeleteListener;
    private final View.OnClickListener mCancelListener;

    public ReplayDeleteOptionBottomDialog(Context context, View.OnClickListener deleteListener,
                                          View.OnClickListener cancelListener) {
        super(context);
        mDeleteListener = deleteListener;
        mCancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_dialog_replay_delete_option);
        // The window sits at the bottom, takes the full width, and is as tall as its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_replay_delete).setOnClickListener(new Forward(mDeleteListener));
        findViewById(R.id.tv_replay_delete_cancel).setOnClickListener(new Forward(mCancelListener));
    }

    private class Forward implements View.OnClickListener {
        private final View.OnClickListener mListener;

        Forward(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            // Dismissing first means the sheet is already closing when the listener runs.
            dismiss();
            if (mListener != null) {
                mListener.onClick(v);
            }
        }
    }
}
