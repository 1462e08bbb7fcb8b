/*
 * Provides a comment input bar with an emoticon popup, a send button and a tap area that closes
 * the soft keyboard. init inflates the layout, registers with EventBus and wires up the text
 * watcher and click handlers. show and hide turn the bar, the window's soft-input mode, the
 * keyboard and the popup on and off, and a CommentLayoutDismissEvent with dismiss set calls hide.
 * sendMsg checks the network, empty text and a 150-unit length limit before it passes the
 * expression-converted text to the SendCommentListener. The context must be an Activity, because
 * show casts it to one, and a HomeActivityV3, because hide casts it to that.
 */
package com.youku.lfvideo.app.modules.ugc.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.utils.KeyBoardUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.ugc.widget.EditTextPreIme;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;
import com.youku.lfvideo.app.modules.lobby.widgets.AttentionEmoticonsKeyBoardPopWindow;
import com.youku.lfvideo.app.modules.ugc.utils.ToastFansWall;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

/**
 * Desc ：直播关注列表页的互动栏
 */
public class AttentionCommentSendLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * mViewPace is the area above the input; tapping it closes the soft keyboard.
     */
    private View mView, mViewPace;
    private Context mContext;
    private ImageView mButtonExpression;
    private Button mButtonSend;
    private EditTextPreIme mEditText;
    private AttentionEmoticonsKeyBoardPopWindow mEmoticonsKeyBoardPopWindow;
    private SendCommentListener mSendCommentListener;

    /**
     * The limit is measured with StringUtils.getLength on the text after expression conversion,
     * not on the raw input.
     */
    private final float MAXCONTENTSIZE = 150f;

    public interface SendCommentListener {
        void sendComment(String content);
    }

    public AttentionCommentSendLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AttentionCommentSendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public AttentionCommentSendLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Every constructor calls this, so each instance registers once; only release unregisters, and
     * detaching the view does not.
     */
    private void init() {
        EventBus.getDefault().register(this);
        mView = LayoutInflater.from(mContext).inflate(R.layout.lf_lobby_attention_input_layout, this, true);
        mViewPace = mView.findViewById(R.id.top_pace_id);
        mButtonExpression = (ImageView) mView
                .findViewById(R.id.btn_chat_expression_id);
        mButtonExpression.setImageResource(R.drawable.lf_ic_live_chat_expression);
        mButtonSend = (Button) mView.findViewById(R.id.btn_send_id);
        mEditText = (EditTextPreIme) mView
                .findViewById(R.id.edit_chat_inputbox);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only while the box holds text.
                if (s != null) {
                    String text = s.toString();

                    if (TextUtils.isEmpty(text)) {
                        mButtonSend.setEnabled(false);
                    } else {
                        mButtonSend.setEnabled(true);
                    }


                    // The margins are set again only when the line count differs from the last one
                    // seen, so ordinary typing on the same line skips the layout update.
                    if (mLine != mEditText.getLineCount()) {
                        LayoutParams lp = (LayoutParams)
                                mEditText.getLayoutParams();
                        lp.topMargin = Utils.DpToPx(4);
                        lp.bottomMargin = Utils.DpToPx(4);
                        mEditText.setLayoutParams(lp);

                        mLine = mEditText.getLineCount();
                    }
                }
            }
        });

        // The popup is bound to the edit text, where it inserts the chosen emoticons.
        mEmoticonsKeyBoardPopWindow = new AttentionEmoticonsKeyBoardPopWindow(
                mContext, mEditText);

        mEditText.setOnClickListener(this);
        mButtonExpression.setOnClickListener(this);
        mButtonSend.setOnClickListener(this);
        mViewPace.setOnClickListener(this);

        // Multi-line input with no horizontal scrolling lets long comments wrap and grow the box
        // line by line.
        mEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mEditText.setSingleLine(false);
        mEditText.setHorizontallyScrolling(false);
    }

    public void release() {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ViewerLiveEvents.CommentLayoutDismissEvent event) {
        // Events with dismiss set to false are ignored.
        if (event.dismiss) {
            MyLog.d("zc", "dismiss");
            hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, so the edit text and the pace view must have different ids in
        // the layout.
        if (mButtonExpression.getId() == v.getId()) {
            showOrKeyBoardExpression();
        } else if (mButtonSend.getId() == v.getId()) {
            sendMsg();
        } else if (mEditText.getId() != v.getId() && mViewPace.getId() == v.getId()) {
            mEditText.closeInputSoft();
        }
    }

    public void setSendCommentListener(SendCommentListener sendCommentListener) {
        mSendCommentListener = sendCommentListener;
    }

    /**
     * Toggles between the emoticon popup and the soft keyboard and swaps the button icon to match
     * the mode that is showing.
     */
    private void showOrKeyBoardExpression() {
        if (mEmoticonsKeyBoardPopWindow.isShowing()) {
            mButtonExpression.setImageResource(R.drawable.lf_ic_live_chat_expression);
            mEmoticonsKeyBoardPopWindow.dismiss();
            KeyBoardUtil.show(mContext, mEditText);
        } else {
            mEmoticonsKeyBoardPopWindow.showPopupWindow();
            mButtonExpression.setImageResource(R.drawable.lf_ic_input_for_comment);
        }
    }

    /**
     * sendMsg is public, so callers may reach it with empty text even though the send button is
     * disabled then; the empty check below covers that case.
     */
    public void sendMsg() {
        boolean isNetUseable = NetWorkUtil.isNetworkConnected(mContext);
        if (!isNetUseable) {
            ErrorContants.showerror(mContext, "网络连接失败，请稍后重试");
        } else {
            String msg = mEditText.getText().toString();
            if (msg.equalsIgnoreCase("")) {
                Toast.makeText(mContext, "请输入内容!", Toast.LENGTH_SHORT).show();
            } else {
                String newMsg = ExpressionDict.getInstance().getConvertStringWithResName(msg);
                // For example, a converted length of 151 gives space -1 and is rejected, while 150
                // gives 0 and is sent.
                int space = (int) (MAXCONTENTSIZE - Math.round(StringUtils.getLength(newMsg.toString())));
                if (space < 0) {
                    ToastFansWall.makeText(mContext, "最多只可输入150个汉字", Toast.LENGTH_SHORT).show();
                } else {
                    // With no listener set, the message is dropped without notice; the text is
                    // never cleared here.
                    if (mSendCommentListener != null) {
                        mSendCommentListener.sendComment(newMsg);
                    }
                }
            }
        }
    }

    /**
     * An empty or null hint falls back to the fans-wall input hint; the focus request comes before
     * the keyboard is shown so the keyboard targets this box.
     */
    public void show(String s) {
        mEditText.requestFocus();
        if (!TextUtils.isEmpty(s)) {
            mEditText.setHint(s);
        } else {
            mEditText.setHint(mContext.getString(R.string.fans_wall_comment_input_hint));
        }
        mButtonExpression.setImageResource(R.drawable.lf_ic_live_chat_expression);
        UIUtil.setGone(this, false);
        ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        KeyBoardUtil.show(mContext, mEditText);
    }

    public void hide() {
        // Clears any draft, so text typed before hiding is lost.
        if (mEditText.getText().length() > 0) {
            mEditText.setText("");
        }
        setVisibility(View.GONE);
        ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        KeyBoardUtil.close(mContext, mEditText);

        // 关闭表情键盘窗口
        mEmoticonsKeyBoardPopWindow.close();

        // This cast fails unless the layout was built with a HomeActivityV3 as its context.
        HomeActivityV3 homeActivity = (HomeActivityV3) mContext;
        homeActivity.showViewGroup();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the listener is cleared here; the EventBus registration remains until release is
        // called.
        mSendCommentListener = null;
    }

    public void setBackEnable(boolean isBackPressEnable) {
        mEditText.setBackEnable(isBackPressEnable);
    }

    public void setBackCloseSoftInputLinstener(EditTextPreIme.ICloseInputSoft closeSoftInputLinstener) {
        mEditText.setICloseInputSoft(closeSoftInputLinstener);
    }

    /**
     * mLine starts at 1 to match the one line of an empty box, so the first change in line count
     * triggers the margin update.
     */
    private int mLine = 1;
}
