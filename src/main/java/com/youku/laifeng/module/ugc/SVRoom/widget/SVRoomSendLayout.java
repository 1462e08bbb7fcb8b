/*
 * A bar with a text input and a send button. A tap on the button runs sendMsg, which checks the
 * text and hands it to the SendCommentListener after ExpressionDict converts it. show and hide
 * open and close the bar together with the soft keyboard, and hide also clears the input.
 */
package com.youku.laifeng.module.ugc.SVRoom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.utils.KeyBoardUtil;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.ugc.SVRoom.R;
import com.youku.laifeng.ugc.widget.EditTextPreIme;

/**
 * The room's comment bar: an input and a send button. Empty text is not sent.
 */
public class SVRoomSendLayout extends LinearLayout implements View.OnClickListener {

    public interface SendCommentListener {
        void sendComment(String content);
    }

    private final View mContainer;
    private final EditTextPreIme mEditText;
    /**
     * With none set, text that passes the check is dropped without a message.
     */
    private SendCommentListener mSendCommentListener;

    public SVRoomSendLayout(Context context) {
        this(context, null);
    }

    public SVRoomSendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so the layout's views become children of this bar and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.lf_layout_svroom_send, this, true);
        mContainer = findViewById(R.id.svroom_send_container);
        mEditText = (EditTextPreIme) findViewById(R.id.svroom_send_edit);
        Button sendButton = (Button) findViewById(R.id.svroom_send_button);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        sendMsg();
    }

    public void sendMsg() {
        String msg = mEditText.getText().toString();
        // Whitespace-only text such as three spaces is rejected, but the text sent on is the
        // untrimmed original.
        if (TextUtils.isEmpty(msg.trim())) {
            ToastUtil.showToast(getContext(), "请输入内容!");
            return;
        }
        if (mSendCommentListener != null) {
            // sendMsg leaves the input as it is; only hide() clears it.
            mSendCommentListener.sendComment(ExpressionDict.getInstance().getConvertStringWithResName(msg));
        }
    }

    public void setSendCommentListener(SendCommentListener sendCommentListener) {
        mSendCommentListener = sendCommentListener;
    }

    public void setBackEnable(boolean backEnable) {
        mEditText.setBackEnable(backEnable);
    }

    public void setBackCloseSoftInputLinstener(EditTextPreIme.ICloseInputSoft listener) {
        mEditText.setICloseInputSoft(listener);
    }

    /** The bar inside the interaction window gets that window's background. */
    public void setSendContanierBackGround() {
        mContainer.setBackgroundResource(R.color.lf_color_D900000);
    }

    /** Shows the bar with hint as the input's hint (the default one when empty). */
    public void show(String hint) {
        mEditText.setHint(TextUtils.isEmpty(hint) ? getContext().getString(R.string.lf_svroom_comment_hint) : hint);
        setVisibility(View.VISIBLE);
        // Focus goes to the input before KeyBoardUtil.show, so the keyboard opens for it.
        mEditText.requestFocus();
        KeyBoardUtil.show(getContext(), mEditText);
    }

    /** Clears the input, hides the bar and the keyboard. */
    public void hide() {
        // Cleared before hiding, so the next show() starts empty with its hint.
        mEditText.setText("");
        setVisibility(View.GONE);
        KeyBoardUtil.close(getContext(), mEditText);
    }
}
