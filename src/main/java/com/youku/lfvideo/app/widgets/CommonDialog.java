/*
 * Shows a two-button dialog whose title, message, button labels and button colors are fixed when
 * it is constructed, usually through the nested Builder. The Builder collects values, build passes
 * them to the long constructor, and onCreate inflates the layout and applies them when the dialog
 * is first shown. Taps on the two buttons are forwarded to an OnCustomDialogClickListener, which
 * receives the dialog itself.
 */
package com.youku.lfvideo.app.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.lfvideo.core.R;

public class CommonDialog extends AlertDialog {

    private OnCustomDialogClickListener mDialogClickListener;
    private Context mContext;

    private int mTitleStrId;
    /**
     * Message resource id; when it cannot be resolved, for example 0, which is the Builder
     * default, the Message string below is shown instead.
     */
    private int MessageStrId;
    private String Message;
    private int mRightBtnTextStrId;
    /**
     * A color of 0 means keep the layout's own text color, so a fully transparent color cannot be
     * chosen.
     */
    private int mRightBtnTextColor;
    private int mLeftBtnTextStrId;
    private int mLeftBtnTextColor;

    public CommonDialog(Context context, int titleStrId, int messageStrId,String message, int rightBtnTextStrId, int rightBtnTextColor, int leftBtnTextStrId,
                        int leftBtnTextColor, OnCustomDialogClickListener customDialogListener) {
        // Chains through the one-argument constructor so the style and cancel rules are set before
        // the fields are stored; the fields are only read later, in onCreate.
        this(context);
        mTitleStrId = titleStrId;
        MessageStrId = messageStrId;
        Message =message;
        mRightBtnTextStrId = rightBtnTextStrId;
        mRightBtnTextColor = rightBtnTextColor;
        mLeftBtnTextStrId = leftBtnTextStrId;
        mLeftBtnTextColor = leftBtnTextColor;
        mDialogClickListener = customDialogListener;
    }

    public CommonDialog(Context context) {
        this(context, 0);
    }

    public CommonDialog(Context context, int theme) {
        super(context,R.style.DialogStyle);
        this.mContext = context;
        // The back key cancels the dialog, but taps outside it do not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs when the dialog is first shown, after the constructor has stored every value used
        // below.
        setContentView(R.layout.lf_network_dialog);
        TextView ShowTitle = (TextView) findViewById(R.id.network_dialog_title);
        ShowTitle.setText(mTitleStrId);
        ShowTitle.getPaint().setFakeBoldText(true);
        TextView title = (TextView) findViewById(R.id.network_dialog_message);
        // Example: Builder.message("Retry?") leaves messageStrId at 0, so setText(0) throws
        // NotFoundException and the catch shows the string. If both are given, a valid resource id
        // wins.
        try {
            title.setText(MessageStrId);
        } catch (Resources.NotFoundException e) {
            UIUtil.setText(title,Message);
        }
        TextView btnGpsCanncel = (TextView) findViewById(R.id.network_dialog_btn_cancel);
        btnGpsCanncel.setText(mLeftBtnTextStrId);
        if (mLeftBtnTextColor != 0) {
            btnGpsCanncel.setTextColor(mLeftBtnTextColor);
        }
        // The dialog never dismisses itself on either tap; the listener gets the dialog and must
        // dismiss it, and with no listener the buttons do nothing.
        btnGpsCanncel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.leftEvent(CommonDialog.this);
                }
            }
        });
        TextView btnGpsConfirm = (TextView) findViewById(R.id.network_dialog_btn_confirm);
        btnGpsConfirm.setText(mRightBtnTextStrId);
        if (mRightBtnTextColor != 0) {
            btnGpsConfirm.setTextColor(mRightBtnTextColor);
        }
        btnGpsConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.rightEvent(CommonDialog.this);
                }
            }
        });
    }

    public static class Builder{

        private int titleStrId;
        private int messageStrId;
        private String message;
        private int rightBtnTextStrId;
        private int rightBtnTextColor;
        private int leftBtnTextStrId;
        private int leftBtnTextColor;
        private Context context;
        private OnCustomDialogClickListener dialogClickListener;

        /**
         * Every value not set stays 0 or null; a null context fails here at once rather than when
         * the dialog is built.
         */
        public Builder(Context context){
            if(context == null){
                throw  new IllegalArgumentException("context can not be null");
            }
            this.context = context;
        }

        public Builder title(int titleId){
            titleStrId = titleId;
            return this;
        }

        public Builder message(int messageId){
            messageStrId = messageId;
            return this;
        }

        public Builder message(String message){
            this.message = message;
            return this;
        }

        public Builder rightBtnText(int strId){
            rightBtnTextStrId = strId;
            return this;
        }

        public Builder rightBtnTextColor(int color){
            rightBtnTextColor = color;
            return this;
        }

        public Builder leftBtnText(int strId){
            leftBtnTextStrId = strId;
            return this;
        }

        public Builder leftBtnTextColor(int color){
            leftBtnTextColor = color;
            return this;
        }

        public Builder addListener(OnCustomDialogClickListener customDialogClickListener){
            dialogClickListener = customDialogClickListener;
            return this;
        }

        /**
         * Returns a new dialog on each call and keeps its own values, so the Builder can be
         * reused.
         */
        public CommonDialog build() {
            return new CommonDialog(this.context,titleStrId, messageStrId, message, rightBtnTextStrId, rightBtnTextColor, leftBtnTextStrId, leftBtnTextColor, dialogClickListener);
        }
    }

    /**
     * leftEvent fires from the cancel view, rightEvent from the confirm view.
     */
    public interface OnCustomDialogClickListener {
        public void leftEvent(AlertDialog dialog);
        public void rightEvent(AlertDialog dialog);
    }
}
