/*
 * Base row for the chat message list. The constructor stores the message, position and adapter,
 * lets the subclass inflate its layout, then looks up the shared child views and the subclass's
 * bubble view. setUpView binds a message in a fixed order: time header, avatar and official badge,
 * then send-status views, then subclass content, then click listeners. The time header depends on
 * the previous item in the adapter, and every click is forwarded to the
 * MessageListItemClickListener passed to setUpView.
 */
package com.youku.laifeng.messagesupport.chat.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.messagesupport.chat.callback.MessageListItemClickListener;
import com.youku.laifeng.messagesupport.chat.model.UIMessage;
import com.youku.laifeng.messagesupport.chat.utils.DateUtils;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;

import io.rong.imlib.model.Message.MessageDirection;
import io.rong.imlib.model.Message.SentStatus;
import io.rong.message.TextMessage;

/**
 * 消息列表项视图
 */
public abstract class ChatRowView extends LinearLayout {

    protected TextView mTimeTextView;
    protected ImageView mAvatarImageView;
    protected RelativeLayout mBubbleLayout;
    protected ImageView mCautionImageView;
    protected TextView mResultTextView;
    protected ProgressBar mProgressBar;
    protected UIMessage mMessage = null;
    protected int mPosition = -1;
    protected BaseAdapter mAdapter = null;
    protected Context mContext;
    protected ImageView mImageViewOfficial;

    private MessageListItemClickListener mListener;

    public ChatRowView(Context context, UIMessage whisperMessage, int position, BaseAdapter adapter) {
        super(context);
        // mContext and mMessage are assigned before initView because the subclass onInflateLayout
        // reads both to choose and inflate its layout. Moving these lines after initView would
        // give the subclass nulls.
        this.mContext = context;
        mMessage = whisperMessage;
        mPosition = position;
        mAdapter = adapter;

        initView();
    }

    private void initView() {
        // Inflation must come first because each findViewById below searches the children it adds.
        // An id that the inflated layout lacks leaves its field null.
        onInflateLayout();

        //取得公用的View
        mTimeTextView = (TextView) findViewById(R.id.timeTextView);
        mAvatarImageView = (ImageView) findViewById(R.id.avatarImageView);
        mBubbleLayout = (RelativeLayout) findViewById(R.id.bubbleLayout);
        mCautionImageView = (ImageView) findViewById(R.id.cautionImageView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mResultTextView = (TextView) findViewById(R.id.resultTextView);
        mImageViewOfficial = (ImageView) findViewById(R.id.lf_chatrow_official_imageview);
        // Called last, so the subclass searches a layout that is already inflated.
        onFindBubbleView();
    }

    /**
     * 设置具体消息的视图，也可以由外部调用以更新视图
     * @param whisperMessage 消息对象
     * @param listener 消息对象各按钮点击监听器对象
     * @param position 消息在列表中的位置
     */
    public void setUpView(UIMessage whisperMessage, MessageListItemClickListener listener, int position) {
        // These fields are overwritten on every bind, so a reused row reports clicks and statuses
        // for the new message.
        this.mMessage = whisperMessage;
        this.mListener = listener;
        this.mPosition = position;

        // The listener step runs last and reads the result code and auth flag of the message
        // stored just above.
        setUpBaseView();
        handleMessage();
        onSetUpContentView();
        setOnClickListener();
    }

    /**
     * 设置ListView Item的视图（子类一定会实现），
     * 在setUpView(UIMessage, MessageListItemClickListener, int)中调用
     */
    protected abstract void onSetUpContentView();

    /**
     * 使用inflate()方法获得要显示消息的布局（子类一定会实现）
     */
    protected abstract void onInflateLayout();

    /**
     * 查找消息布局的气泡图（子类一定会实现）
     */
    protected abstract void onFindBubbleView();

    /**
     * 设置消息对象基本信息的视图
     */
    private void setUpBaseView() {
        if (null != mTimeTextView) {
            // 根据消息方向取得消息时间
            long lastTimeMillis;
            long currentTimeMillis;

            // Incoming messages are timed by receive time and outgoing ones by send time. The
            // previous row uses the same rule, so the two times are comparable.
            if (mMessage.getMessageDirection() == MessageDirection.RECEIVE) {
                currentTimeMillis = mMessage.getReceivedTime();
            } else {
                currentTimeMillis = mMessage.getSentTime();
            }

            String messagetime = DateUtils.getTimeString(currentTimeMillis);

            // The first row always shows its time. Any other row shows it only when
            // DateUtils.isCloseEnough rejects the gap to the previous row's time, so a run of
            // close messages shares one header.
            if (mPosition == 0) {
                mTimeTextView.setText(messagetime);
                mTimeTextView.setVisibility(VISIBLE);
            } else {
                UIMessage message = (UIMessage) mAdapter.getItem(mPosition - 1);
                // If the adapter returns null for the previous item, the time view keeps its
                // earlier text and visibility, which on a reused row may come from an earlier
                // bind.
                if (null != message) {
                    if (message.getMessageDirection() == MessageDirection.RECEIVE) {
                        lastTimeMillis = message.getReceivedTime();
                    } else {
                        lastTimeMillis = message.getSentTime();
                    }

                    if (DateUtils.isCloseEnough(lastTimeMillis, currentTimeMillis)) {
                        mTimeTextView.setVisibility(GONE);
                    } else {
                        mTimeTextView.setText(messagetime);
                        mTimeTextView.setVisibility(VISIBLE);
                    }
                }
            }

        }

        if (null != mAvatarImageView) {
            // 获取发送者的头像
            if (mMessage.getMessageDirection() == MessageDirection.RECEIVE) {  //接收到的消息
                // Incoming avatars use the portrait of the sender info attached to the content.
                // Without sender info, an empty URI is passed to the loader instead.
                if (mMessage.getContent().getUserInfo() != null) {
                    ImageLoader.getInstance().displayImage(mMessage.getContent().getUserInfo().getPortraitUri().toString(),
                            mAvatarImageView, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon());

                } else {
                    ImageLoader.getInstance().displayImage("", mAvatarImageView,
                            LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon());
                }

            } else {  //发送的消息
                // Outgoing avatars always use the face URL held by the UserInfo singleton, not
                // data from the message.
                ImageLoader.getInstance().displayImage(UserInfo.getInstance().getUserInfo().getFaceUrl(),
                        mAvatarImageView, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon());
            }
        }

        if (null != mImageViewOfficial) {
            if (mMessage.getMessageDirection() == MessageDirection.RECEIVE) {  //接收到的消息
                // Assumes incoming content is a TextMessage. An empty extra hides the badge.
                String extra = ((TextMessage) mMessage.getContent()).getExtra();
                // For incoming messages the badge shows only when the extra parses as JSON with
                // isSuperManager true. getBooleanValue gives false for a missing key, so an extra
                // like {"other":1} hides it.
                if (!Utils.isNull(extra)) {
                    JSONObject json = JSONObject.parseObject(extra);
                    boolean isSuperManager = json.getBooleanValue("isSuperManager");
                    if (isSuperManager) {
                        mImageViewOfficial.setVisibility(View.VISIBLE);
                    } else {
                        mImageViewOfficial.setVisibility(View.GONE);
                    }
                } else {
                    mImageViewOfficial.setVisibility(View.GONE);
                }
            } else {  //发送的消息
                // Outgoing rows read the static flag on RongCloudProxy rather than per-message
                // data, so every sent row follows the same value.
                if (RongCloudProxy.mIsSuperManager) {
                    mImageViewOfficial.setVisibility(View.VISIBLE);
                } else {
                    mImageViewOfficial.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 处理消息的视图
     */
    private void handleMessage() {
        // Only outgoing messages change the caution icon, progress bar and result text. Received
        // rows keep whatever the layout or an earlier bind set.
        if (mMessage.getMessageDirection() == MessageDirection.SEND) {
            if (mMessage.getSentStatus() == SentStatus.SENDING) {  // SENDING状态视图
                mCautionImageView.setVisibility(GONE);
                mProgressBar.setVisibility(VISIBLE);
                mResultTextView.setVisibility(GONE);
            } else if (mMessage.getSentStatus() == SentStatus.SENT){  // SENT状态视图
                mCautionImageView.setVisibility(GONE);
                mProgressBar.setVisibility(GONE);
                mResultTextView.setVisibility(GONE);
                // Shown only for a sent message flagged isImAuthFriend. The color span covers
                // characters 14 to 20, the tail of this 20-character literal, so changing the
                // wording means changing both numbers.
                if (mMessage.isImAuthFriend()) {
                    SpannableString spannableString = new SpannableString("您设置了仅关注对象可发私聊，加TA 关注");
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                            ContextCompat.getColor(mContext, R.color.lf_color_6d869f));
                    spannableString.setSpan(foregroundColorSpan, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mResultTextView.setText(spannableString);
                    mResultTextView.setVisibility(VISIBLE);
                } else {
                    mResultTextView.setVisibility(GONE);
                }
            } else if (mMessage.getSentStatus() == SentStatus.FAILED) {  // FAILED状态视图
                mCautionImageView.setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);

                // A failed send with empty result text shows only the caution icon, which the
                // listener below turns into the resend button.
                if (TextUtils.isEmpty(mMessage.getResultText())) {
                    mResultTextView.setVisibility(GONE);
                } else {
                    // For result code 7 the color span covers characters 11 to 15 of the result
                    // text, so that text needs at least 15 characters or setSpan throws.
                    if (mMessage.getResultCode() == 7) {
                        SpannableString spannableString = new SpannableString(mMessage.getResultText());
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                                ContextCompat.getColor(mContext, R.color.lf_color_6d869f));
                        spannableString.setSpan(foregroundColorSpan, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mResultTextView.setText(spannableString);
                    } else {
                        mResultTextView.setText(mMessage.getResultText());
                    }

                    mResultTextView.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * 设置对消息布局子视图的点击监听的监听器
     */
    private void setOnClickListener() {
        // 采用匿名接口实现点击监听
        mAvatarImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // These listeners read mMessage and mListener when tapped, not when created, so
                // they act on the message from the latest setUpView.
                mListener.onUserAvatarClick(mMessage.getTargetId());
            }
        });

        mBubbleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onBubbleClick(mMessage);
            }
        });

        mBubbleLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mListener.onBubbleLongClick(mMessage, view);
                // Returning true consumes the long press, so the bubble's ordinary click does not
                // fire as well.
                return true;
            }
        });

        mCautionImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caution icon is made visible only in the FAILED branch of handleMessage, so
                // this resend path is offered for failed outgoing messages.
                mListener.resendMessage(mMessage);
            }
        });

        // 如果resultCode为0且设置了仅关注对象可发私聊，设置可以关注对方的监听器
        // 如果resultCode为7，设置点击认证的监听器
        if (mMessage.getResultCode() == 0) {
            // The result text gets a follow handler for code 0 with the auth flag and an identify
            // handler for code 7. Every other case sets null, so a reused row drops a handler left
            // by an earlier message.
            if (mMessage.isImAuthFriend()) {
                mResultTextView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 点击关注对方
                        mListener.onAttentionClick(mMessage.getTargetId());
                    }
                });
            } else {
                mResultTextView.setOnClickListener(null);
            }


        } else if (mMessage.getResultCode() == 7) {
            mResultTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击认证
                    mListener.onIdentifyClick();
                }
            });
        } else {
            mResultTextView.setOnClickListener(null);
        }
    }

}
