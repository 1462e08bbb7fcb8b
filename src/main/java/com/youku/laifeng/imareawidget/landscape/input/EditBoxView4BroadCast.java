/*
 * Builds a horizontal row of a single-line EditText and a send button in code, and sends the typed
 * line through its own IMSendUpStreamRequest. While attached to a window it listens on the default
 * EventBus for the answers. Only answers carrying a sid that this request issued are handled: code
 * 0 clears the box, -24 opens the anti-spam dialog, whose success sends the box's text again, and
 * any other code shows the server's message if there is one. Call setRoomId before sending,
 * because that id fills the request.
 */
package com.youku.laifeng.imareawidget.landscape.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.ugc.dialog.AnitRubbishDialog;
import com.youku.laifeng.baselib.commonwidget.ugc.interfaces.IAntiRubbishListener;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.imareawidget.common.Bean.IMChatMessage;
import com.youku.laifeng.imareawidget.portrait.input.IMSendUpStreamRequest;
import com.youku.laifeng.lib.diff.service.imareawidget.IEditBox;

import de.greenrobot.event.EventBus;

/**
 * The landscape chat input of the multi-anchor room: a line and a send button. A line the room
 * server takes clears the box; the anti-spam answer (-24) asks for the check and then sends again.
 */
public class EditBoxView4BroadCast extends LinearLayout implements View.OnClickListener, IAntiRubbishListener {
    private final EditText mEditBox;
    private final Button mBtnSend;
    /**
     * Holds the sid of every line sent from this box, so answers to other senders' requests can be
     * told apart and ignored.
     */
    private final IMSendUpStreamRequest mRequest = new IMSendUpStreamRequest();
    private AnitRubbishDialog mDialog;
    private long mRoomId;

    public EditBoxView4BroadCast(Context context) {
        this(context, null);
    }

    public EditBoxView4BroadCast(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mEditBox = new EditText(context);
        mEditBox.setSingleLine();
        addView(mEditBox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mBtnSend = new Button(context);
        mBtnSend.setText("发送");
        mBtnSend.setOnClickListener(this);
        addView(mBtnSend, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRoomId(long roomId) {
        mRoomId = roomId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check is there because the view can be attached more than once, and EventBus refuses
        // to register a subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        send();
    }

    private void send() {
        // Whitespace-only text is dropped. What is sent is the untrimmed box text after conversion
        // by ExpressionDict.
        if (TextUtils.isEmpty(mEditBox.getText().toString().trim())) {
            return;
        }
        String content = ExpressionDict.getInstance().getConvertStringWithResName(mEditBox.getText().toString());
        GarbetoService.getService(IEditBox.class).onEvent_ROOM_SPEECH_INPUT_LANDSCAPE(getContext());
        // The room id fills both the anchor field and the room field of the request.
        mRequest.sendChatMessage(content, String.valueOf(mRoomId), String.valueOf(mRoomId));
    }

    public void onEventMainThread(ImUpDownEvents.SendChatMessageEvent event) {
        // A timed-out answer is ignored and the text stays in the box.
        if (event.isTimeOut) {
            return;
        }
        IMChatMessage message = FastJsonTools.deserialize(event.responseArgs, IMChatMessage.class);
        // Unparseable answers, answers without a body and answers to requests not sent by mRequest
        // all end here.
        if (message == null || message.body == null || !mRequest.isSpecifySid(message.body._sid)) {
            return;
        }
        if (message.body.cd == 0) {
            GarbetoService.getService(IEditBox.class).onEvent_ROOM_SPEECH_SEND_LANDSCAPE_SUCCESS(getContext());
            mEditBox.setText("");
        } else if (message.body.cd == -24) {
            // A -24 answer leaves the box untouched, so verifySuccess can send the same text again
            // once the check passes.
            showAntiRubbishVerifyDialog();
        } else if (!TextUtils.isEmpty(message.body.m)) {
            ToastUtil.showToast(getContext(), message.body.m);
        }
    }

    @Override
    public void showAntiRubbishVerifyDialog() {
        // One dialog is created on first need and then reused; the isShowing check keeps repeated
        // -24 answers from opening it twice.
        if (mDialog == null) {
            mDialog = new AnitRubbishDialog(getContext(), this);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void verifySuccess() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Sends whatever the box holds now. That is the rejected line unless the user has edited
        // it since.
        send();
    }

    @Override
    public void verifyFailed() {
    }
}
