/*
 * Shows a private text chat with one target user, using the IM client's local message store for
 * history and drafts and a REST endpoint for the actual send. onCreate reads the intent extras
 * into fields and builds the Conversation, then initView wires the widgets, restores the draft and
 * loads the newest page. A sent text is first inserted locally and shown as SENDING, then posted
 * by sendMessageToRest. The reply is mapped to a numeric resCode, the stored sent status is
 * updated, and an IM_Message_Send_Result event is posted, which this activity receives itself to
 * refresh the adapter. Incoming messages also arrive as EventBus events; the scroll listener and
 * the unread fields decide whether the list follows them or shows a badge. Every exit funnels
 * through finish, which saves or clears the draft, and onDestroy unregisters and resets the
 * current chat target.
 */
package com.youku.laifeng.messagesupport.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.messagesupport.chat.adapter.ChatAdapter;
import com.youku.laifeng.messagesupport.chat.callback.BlackPromptClickListener;
import com.youku.laifeng.messagesupport.chat.callback.MessageListItemClickListener;
import com.youku.laifeng.messagesupport.chat.model.UIMessage;
import com.youku.laifeng.messagesupport.chat.widget.InputBoxView;
import com.youku.laifeng.messagesupport.chat.widget.ReportBottomPopupDialog;
import com.youku.laifeng.messagesupport.manager.NotifyBoxManager;
import com.youku.laifeng.messagesupport.rongcloud.IM_Events;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页
 */
public class ConversationActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "ConversationActivity";
    // 从用户卡片跳转
    public static final int FROM_USER_CARD = 0;
    // 从面板跳转
    public static final int FROM_PANEL = 1;

    /**
     * Static, so every instance shares it. It holds the value passed to the most recent launch
     * call, or FROM_USER_CARD (0) if launch was never called. initView reads it to show the back
     * button, and finish reads it to pick the exit animation.
     */
    private static int mFrom = 0;
    // 获取消息的条数
    private static final int GET_MESSAGE_COUNT = 10;

    // 回调类型(是否要返回最后一条发送的消息，状态和内容)
    public static final String RESULT_LAST_SENT_MESSAGE = "RESULT_LAST_SENT_MESSAGE";
    // 回调类型(是否要响应关闭及显示popup)
    public static final String RESULT_FLAG_SHOWORCLOSE_POPWINDOW = "RESULT_FLAG_SHOWORCLOSE_POPWINDOW";
    // 回调类型(是否要将消息顶到最前面)
    public static final String RESULT_FALG_MOVE_MESSAGE_TOP = "RESULT_FALG_MOVE_MESSAGE_TOP";
    // 回调类型(发送状态)
    public static final String RESULT_SEND_STATUS = "RESULT_SEND_STATUS";


    /**
     * Used both as an incoming intent extra and as a switch on close. When the extra was present
     * and Utils.isNull does not reject its value, the close button and the blank-area close also
     * post IM_Message_Jump_By_Usercard.
     */
    public static final String RESULT_FLAG_JUMP_BY_USERCARD = "RESULT_FLAG_JUMP_BY_USERCARD";

    /**
     * Read from the launching intent only when present, otherwise left as an empty string, and
     * copied unchanged into the result intent on every on-screen close path.
     */
    public static final String RESULT_STATUS = "RESULT_STATUS";

    // 对方的id
    public static final String INTENT_KEY_TARGET_ID = "targetId";
    // 房主的id
    public static final String INTENT_KEY_ROOM_ACTOR_ID = "roomActorId";
    // 对方的名字
    public static final String INTENT_KEY_TARGET_NAME = "targetName";
    // 对方的头像
    public static final String INTENT_KEY_TARGET_FACE_URL = "targetFaceUrl";
    // 会话
    public static final String INTENT_KEY_CONVERSATION = "conversation";
    // 是否关注
    public static final String INTENT_KEY_TARGET_IS_FOLLOW = "isFollow";
    // 标题
    private TextView mTitleTextView;
    // 关闭按钮
    private ImageView mCloseImageView;
    // 返回按钮
    private ImageView mBackImageView;
    // 空白页
    private View mSpaceView;
    // 下拉加载管理器
    private PtrClassicFrameLayout mPtrLayout;
    // 聊天内容
    private ListView mListView;

    private int mListViewHeight;
    /**
     * Last state passed to onScrollStateChanged.
     */
    private int mScrollState;
    // 有新消息
    private TextView mNewMessageView;
    // 输入框
    private InputBoxView mInputBoxView;
    // 适配器
    private ChatAdapter mAdapter = null;

    /**
     * Built in getIntentData as a PRIVATE conversation with the target. Its type is used for
     * draft, latest-message and history calls. Its target id and type filter incoming message
     * events, so events for any other chat are dropped.
     */
    private Conversation mConversation;
    private String mTargetId = "";
    private String mRoomActorId = "";
    private String mUserId = LoginDBInfo.getUID();
    private String mTargetName = "";
    private String mTargetFaceUrl = "";

    /**
     * Passed through from the launching intent to the result, never changed here.
     */
    private String status = "";
    private String jumpByUserCard = "";

    /**
     * True only after the first page came back full. It is cleared when a history page is shorter
     * than a page or null. It gates both manual pull-to-refresh in checkCanDoRefresh and the
     * automatic refresh when the list is idle at its top.
     */
    private boolean hasHistory = false;
    /**
     * Set when a history request starts and cleared in every history callback, including errors,
     * so the idle-at-top check does not start a second load while one is pending.
     */
    private boolean isLoadingData;
    // 当前Listview显示在底部
    private boolean mIsBottom = true;
    // 未读取消息数量
    private int mUnReadMsgNumber = 0;
    /**
     * Counts every message received for this chat since the page opened, whether or not the list
     * was at the bottom. The on-screen close paths pass it in IM_Message_Clear_Unread_ByTargetId
     * when it is above zero, unlike mUnReadMsgNumber, which is only the badge count and resets at
     * the bottom.
     */
    private int mUnReadCount = 0;
    // 举报的类型
    private int informType = 0;
    // 举报的数据
    private String dataJson = "";

    /**
     * Set in onCreate before initView. The network check, waiting dialogs and HTTP calls take the
     * context from it.
     */
    private WeakReference<ConversationActivity> mActivityReference = null;

    /**
     * The context is cast to Activity, so it must be one. The page is started for a result with
     * REQUEST_CODE_LAST_SENT_MESSAGE, and the from value is stored in the static mFrom for
     * initView and finish. FROM_USER_CARD slides from the bottom, FROM_PANEL from the right, and
     * any other value keeps the default transition. The caller fills the intent with the
     * INTENT_KEY extras.
     */
    public static void launch(Context context, Intent intent, int from) {
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_LAST_SENT_MESSAGE);
        mFrom = from;
        if (from == FROM_USER_CARD) {
            ((Activity) context).overridePendingTransition(R.anim.lf_bottom_enter, R.anim.lf_bottom_exit);
        } else if (from == FROM_PANEL) {
            ((Activity) context).overridePendingTransition(R.anim.lf_right_enter, R.anim.lf_right_exit);
        }
    }
    /**
     * Serves as the request code in launch and also as the result code passed to setResult on
     * close, so the caller's onActivityResult sees a result code of 1 rather than RESULT_OK.
     */
    public static final int REQUEST_CODE_LAST_SENT_MESSAGE = 1;





    // 是否已有聊天记录
    private boolean mHasChat = false;
    // 关注状态
    private boolean mISFollow = false;

    /**
     * Order matters here: the layout must exist before initView, and getIntentData must run before
     * setCurrentChatTargetId and initView, since both use mTargetId and mConversation. The weak
     * reference is set before initView because the send listener and handlers read it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the page and unregistered in onDestroy. The
        // onEventMainThread methods below are delivered on the main thread by this EventBus naming
        // convention.
        EventBus.getDefault().register(this);

        setContentView(R.layout.lf_activity_conversation);
        mActivityReference = new WeakReference<ConversationActivity>(this);
        getIntentData();
        NotifyBoxManager.getInstance(this);
        // Records this target as the open chat. onDestroy sets it back to an empty string.
        NotifyBoxManager.setCurrentChatTargetId(mTargetId);
        initView();
    }

    @Override
    protected void onResume() {
        // Only logs; nothing is reloaded on resume.
        super.onResume();
        MyLog.i(TAG, "onResume[]>>>>");
    }

    /**
     * 接收传过来的数据
     */
    private void getIntentData() {
        // getStringExtra returns null for a missing key, so these fields lose their empty-string
        // defaults when the extra is absent. Only jumpByUserCard and status are guarded by
        // hasExtra and keep "".
        mTargetId = getIntent().getStringExtra(INTENT_KEY_TARGET_ID);
        mRoomActorId = getIntent().getStringExtra(INTENT_KEY_ROOM_ACTOR_ID);
        mTargetName = getIntent().getStringExtra(INTENT_KEY_TARGET_NAME);
        mTargetFaceUrl = getIntent().getStringExtra(INTENT_KEY_TARGET_FACE_URL);
        // Defaults to false. It is only read when the first send of a chat is rejected, to choose
        // relation type 2 when following or 0 otherwise.
        mISFollow = getIntent().getBooleanExtra(INTENT_KEY_TARGET_IS_FOLLOW, false);

        if (getIntent().hasExtra(RESULT_FLAG_JUMP_BY_USERCARD)) {
            jumpByUserCard = getIntent().getStringExtra(RESULT_FLAG_JUMP_BY_USERCARD);
        }

        if (getIntent().hasExtra(RESULT_STATUS)) {
            status = getIntent().getStringExtra(RESULT_STATUS);
        }

        MyLog.i(TAG, "getIntent Data()>>>>target id = " + mTargetId);
        MyLog.i(TAG, "getIntent Data()>>>>room actor = " + mRoomActorId);
        MyLog.i(TAG, "getIntent Data()>>>>target name = " + mTargetName);

        mConversation = Conversation.obtain(Conversation.ConversationType.PRIVATE, mTargetId, mTargetName);
    }

    /**
     * Builds all widgets and listeners, then ends with getLastMessages, so the adapter is attached
     * to the list before the first page arrives.
     */
    private void initView() {
        mCloseImageView = (ImageView) findViewById(R.id.chatCloseImageView);
        mCloseImageView.setOnClickListener(this);

        mBackImageView = (ImageView) findViewById(R.id.chatBackImageView);
        // The back button shows only for FROM_PANEL, and the close button is always shown. An
        // unknown mFrom leaves the back button as the layout defines it.
        if (mFrom == FROM_PANEL) {
            mBackImageView.setVisibility(View.VISIBLE);
        } else if (mFrom == FROM_USER_CARD) {
            mBackImageView.setVisibility(View.GONE);
        }
        mBackImageView.setOnClickListener(this);

        mTitleTextView = (TextView) findViewById(R.id.chatTitleTextView);
        mTitleTextView.setText(mTargetName);

        mSpaceView = findViewById(R.id.spaceView);
        mSpaceView.setOnClickListener(this);

        mPtrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameLayout);
        View headerView = LayoutInflater.from(this).inflate(R.layout.lf_user_msg_c_header_layout, null);
        mPtrLayout.setHeaderView(headerView);

        // checkCanDoRefresh decides whether a pull may start at all, and onRefreshBegin then loads
        // the older page. The same handler runs when the scroll listener calls autoRefresh.
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                MyLog.i(TAG, "onRefreshBegin[]>>>>>>");
                // The oldest message shown, after the prompt row, is the anchor for the next,
                // older page. With an empty adapter the refresh ends at once and nothing is loaded.
                if (mAdapter.getCount() > 0) {
                    getHistoryMessages(((UIMessage) mAdapter.getItem(1)).getMessageId());
                    // Set after the request is issued. Every history callback clears it again.
                    isLoadingData = true;
                } else {
                    frame.refreshComplete();
                    ToastUtil.showToast(ConversationActivity.this, "没有更多了");
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                MyLog.i(TAG, "checkCanDoRefresh[]>>>>>>");
                MyLog.i(TAG, "checkCanDoRefresh[]>>>>>>has history = " + hasHistory);
                // Without more history the pull is refused outright, so no header or request
                // appears.
                if (!hasHistory) {
                    return false;
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // The header must be pulled its full height (ratio 1.0) against a resistance of 1.7. With
        // pull-to-refresh off, the refresh starts on release rather than mid-pull, and the header
        // stays visible until refreshComplete is called.
        mPtrLayout.setResistance(1.7f);
        mPtrLayout.setRatioOfHeaderHeightToRefresh(1.0f);
        mPtrLayout.setDurationToClose(200);
        mPtrLayout.setDurationToCloseHeader(1000);
        mPtrLayout.setPullToRefresh(false);
        mPtrLayout.setKeepHeaderWhenRefresh(true);

        mNewMessageView = (TextView) findViewById(R.id.newMessageTextView);
        // setCompoundDrawables uses the drawable's own bounds, so they are set first: an arrow 8
        // by 6 dp drawn left of the text with a 2 dp gap.
        Drawable animationDrawable = getResources().getDrawable(R.drawable.lf_play_news_arrow);
        animationDrawable.setBounds(0, 0, UIUtil.dip2px(8), UIUtil.dip2px(6));
        mNewMessageView.setCompoundDrawables(animationDrawable, null, null, null);
        mNewMessageView.setCompoundDrawablePadding(UIUtil.dip2px(2));
        // Hidden until a message arrives while the list is away from the bottom.
        mNewMessageView.setVisibility(View.GONE);
        mNewMessageView.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.chatListView);
        // ALWAYS_SCROLL makes the list jump to its end whenever the adapter data changes. onScroll
        // switches this to NORMAL when the user scrolls up, and the badge click and sending switch
        // it back.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mListView.setOnScrollListener(mOnScrollListener);
        // A touch on the list dismisses input: if closeKeyboardForResult returns false, the
        // expression panel is hidden instead. Returning false leaves the touch to the list, so
        // scrolling and item clicks still work.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!mInputBoxView.closeKeyboardForResult()) {
                            mInputBoxView.hideExpressionView();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });

        // Bubble clicks, long clicks and avatar clicks do nothing. A long click returns false, so
        // it is not consumed. Attention, identify and resend are forwarded to the handlers below.
        mAdapter = new ChatAdapter(this);
        mAdapter.setMessageItemClickListener(new MessageListItemClickListener() {
            @Override
            public void onBubbleClick(UIMessage message) {
            }

            @Override
            public boolean onBubbleLongClick(UIMessage message, View view) {
                return false;
            }

            @Override
            public void onUserAvatarClick(String userId) {
            }

            @Override
            public void onAttentionClick(String userId) {
                handleAttention();
            }

            @Override
            public void onIdentifyClick() {
                HashMap<String, String> map = new HashMap<>();
                final String jumpUrl = "http://m.garbeto.com/identity/phone/m?f=list";
                final String bizValue = "1";
                map.put("url", jumpUrl);
                map.put("from", bizValue);

                EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(ConversationActivity.this, "lf://webview", map));
            }

            @Override
            public void resendMessage(UIMessage message) {
                resendMessageToRest(message);
            }
        });
        // The prompt row's report action opens the report choice dialog, and its block action
        // calls handleBlack directly, with no confirmation step here.
        mAdapter.setBlackPromptClickListener(new BlackPromptClickListener() {
            @Override
            public void reportPromptClick() {
                reportDialog();
            }

            @Override
            public void blackPromptClick() {
                handleBlack();
            }
        });
        mListView.setAdapter(mAdapter);
        // The list height is read once after the first layout and the listener then removes
        // itself. Later size changes are not recorded here. Older platforms only offer the older
        // removal method name.
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                mListViewHeight = mListView.getHeight();
                MyLog.i(TAG, "onGlobalLayout{}>>>listview height = " + mListViewHeight + ", TIME = " + System.currentTimeMillis());

                if (Build.VERSION.SDK_INT > 16) {
                    mListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        mInputBoxView = (InputBoxView) findViewById(R.id.chatInputBoxView);

        // 读取草稿
        RongIMClient.getInstance().getTextMessageDraft(mConversation.getConversationType(), mTargetId, new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    mInputBoxView.setEditText(s);
                    mInputBoxView.setCursorPosition(s.length());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        // 发送消息
        mInputBoxView.setSendMessageListener(new InputBoxView.OnSendMessageListener() {
            // With no network the text stays in the box and nothing is stored. Otherwise the box
            // and the saved draft are cleared first, and insertMessageToDB puts the text back into
            // the box if the local insert fails.
            @Override
            public void onSendMessage(String message) {
                if (!NetWorkUtil.isNetworkConnected(mActivityReference.get())) {
                    ErrorContants.showerror(mActivityReference.get(), "网络连接失败，请稍后重试");
                } else {
                    mInputBoxView.setEditText("");
                    RongIMClient.getInstance().clearTextMessageDraft(mConversation.getConversationType(), mTargetId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            MyLog.i(TAG, "clearTextMessageDraft[]>>>>onSuccess[] aBoolean = " + aBoolean);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            MyLog.i(TAG, "clearTextMessageDraft[]>>>>onError[] errorCode = " + errorCode);
                        }
                    });
                    insertMessageToDB(message);
                }
            }
        });

        // Loads the first page as the last step of setup.
        getLastMessages();
    }

    /**
     * 获取聊天内容列表数据
     */
    private void getLastMessages() {
        // Loads up to GET_MESSAGE_COUNT of the newest stored messages. On success the prompt row
        // is always added first, even when the list is null or empty, so the page never starts
        // blank. An error adds nothing and leaves mHasChat and hasHistory false.
        RongCloudProxy.getProxy().getLatestMessages(mConversation.getConversationType(), mTargetId, GET_MESSAGE_COUNT, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                UIMessage welcomeText = new UIMessage();
                welcomeText.setType(2);
                mAdapter.addNewMessage(welcomeText);
                if (messages == null) {
                    mHasChat = false;
                } else {
                    int size = messages.size();
                    MyLog.i(TAG, "getLastMessages[]>>>>>onNext() message count = " + size);
                    // A full page means there may be more. For example, 10 messages set
                    // hasHistory, while 7 clear it and pull-to-refresh stays disabled. If exactly
                    // 10 exist, the first history request comes back empty and only shows the "no
                    // more" toast.
                    if (size > 0) {
                        mHasChat = true;
                        if (size < GET_MESSAGE_COUNT) {
                            hasHistory = false;
                        } else {
                            hasHistory = true;
                        }
                        // The page is reversed before display, and the list is then placed on its
                        // last row.
                        Collections.reverse(messages);
                        List<UIMessage> list = new ArrayList<>();

                        for (Message message : messages) {
                            UIMessage uiMessage = UIMessage.obtain(message);
                            // Type 1 marks a chat message, and type 2 marks the prompt row added
                            // above.
                            uiMessage.setType(1);
                            list.add(uiMessage);
                        }
                        mAdapter.setMessageList(list);
                        mListView.setSelection(mListView.getCount() - 1);
                        MyLog.i(TAG, "getLastMessages[]>>>set selection(), TIME = " + System.currentTimeMillis());
                    } else {
                        mHasChat = false;
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * 拉取更早的历史消息
     *
     * @param beforeId
     */
    private void getHistoryMessages(int beforeId) {
        // Loads up to GET_MESSAGE_COUNT messages older than the message with id beforeId. The page
        // is reversed, handed to addHistoryMessages, and the list is positioned at adapter
        // position size, 30 dp below the top. With 10 rows returned, position 10 is placed there,
        // so the view does not jump to the first of the newly loaded rows.
        RongCloudProxy.getProxy().getHistoryMessages(mConversation.getConversationType(), mTargetId, beforeId, GET_MESSAGE_COUNT, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages != null) {
                    mPtrLayout.refreshComplete();
                    isLoadingData = false;
                    int size = messages.size();
                    MyLog.i(TAG, "getHistoryMessages[]>>>>>onNext() size = " + size);

                    // A short page ends paging. For example, 4 rows still display but disable any
                    // further pull.
                    if (size < GET_MESSAGE_COUNT) {
                        hasHistory = false;
                    }
                    if (size > 0) {
                        List<UIMessage> list = new ArrayList<>();
                        Collections.reverse(messages);

                        for (Message message : messages) {
                            UIMessage uiMessage = UIMessage.obtain(message);
                            uiMessage.setType(1);
                            list.add(uiMessage);
                        }
                        mAdapter.addHistoryMessages(list);
                        mListView.setSelectionFromTop(size, UIUtil.dip2px(30));
                    } else {
                        ToastUtil.showToast(ConversationActivity.this, "没有更多了");
                    }
                } else {
                    mPtrLayout.refreshComplete();
                    isLoadingData = false;
                    hasHistory = false;
                    ToastUtil.showToast(ConversationActivity.this, "没有更多了");
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // An error only ends the refresh. hasHistory is unchanged, so the user can pull
                // again to retry.
                mPtrLayout.refreshComplete();
                isLoadingData = false;
            }
        });
    }

    /**
     * Dispatches on the clicked view's id across four views: close, back, the new-message badge
     * and the blank area above the chat.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == this.mCloseImageView.getId()) {
            // The close button first dismisses the keyboard or, failing that, the expression
            // panel, then finishes with the popup flag set to true.
            if (!mInputBoxView.closeKeyboardForResult()) {
                mInputBoxView.hideExpressionView();
            }
            mAdapter.getLastSentMessage();
            Intent intent = new Intent();

            // Tells listeners how many messages arrived while this page was open, so they can
            // clear them as read. Nothing is posted when none arrived.
            if (mUnReadCount > 0) {
                EventBus.getDefault().post(new IM_Events.IM_Message_Clear_Unread_ByTargetId(mTargetId, mUnReadCount));
            }
            intent.putExtra(RESULT_FLAG_SHOWORCLOSE_POPWINDOW, true);
            intent.putExtra(RESULT_STATUS, status);
            setResult(REQUEST_CODE_LAST_SENT_MESSAGE, intent);
            if (!Utils.isNull(jumpByUserCard)) {
                EventBus.getDefault().post(new IM_Events.IM_Message_Jump_By_Usercard());
            }
            finish();
        } else if (v.getId() == this.mBackImageView.getId()) {
            // Same as the close button except that the popup flag is false and no jump-by-usercard
            // event is posted.
            if (!mInputBoxView.closeKeyboardForResult()) {
                mInputBoxView.hideExpressionView();
            }
            mAdapter.getLastSentMessage();
            Intent intent = new Intent();

            if (mUnReadCount > 0) {
                EventBus.getDefault().post(new IM_Events.IM_Message_Clear_Unread_ByTargetId(mTargetId, mUnReadCount));
            }

            intent.putExtra(RESULT_STATUS, status);
            intent.putExtra(RESULT_FLAG_SHOWORCLOSE_POPWINDOW, false);
            setResult(REQUEST_CODE_LAST_SENT_MESSAGE, intent);
            finish();
        } else if (v.getId() == this.mNewMessageView.getId()) {
            // The badge jumps to the newest message: it resets the badge count, restores
            // ALWAYS_SCROLL and scrolls smoothly to the last row.
            mUnReadMsgNumber = 0;
            mNewMessageView.setVisibility(View.GONE);
            mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            mListView.smoothScrollToPosition(mListView.getCount() - 1);
        } else if (v.getId() == this.mSpaceView.getId()) {
            // A tap on the blank area only hides the expression panel when it is open. When
            // closeKeyboardForResult returns true the tap does nothing more. Only a false result
            // closes the page, with the same result as the close button.
            if (mInputBoxView.isExpressionViewShow()) {
                mInputBoxView.hideExpressionView();
            } else {
                if (!mInputBoxView.closeKeyboardForResult()) {
                    mAdapter.getLastSentMessage();
                    Intent intent = new Intent();
                    if (mUnReadCount > 0) {
                        EventBus.getDefault().post(new IM_Events.IM_Message_Clear_Unread_ByTargetId(mTargetId, mUnReadCount));
                    }
                    intent.putExtra(RESULT_STATUS, status);
                    intent.putExtra(RESULT_FLAG_SHOWORCLOSE_POPWINDOW, true);
                    setResult(REQUEST_CODE_LAST_SENT_MESSAGE, intent);
                    if (!Utils.isNull(jumpByUserCard)) {
                        EventBus.getDefault().post(new IM_Events.IM_Message_Jump_By_Usercard());
                    }
                    finish();
                }
            }
        }
    }

    /**
     * 消息插入到本地数据库
     *
     * @param messageContent
     */
    private void insertMessageToDB(final String messageContent) {
        // The message carries the target's id, name and face URL as its user info. After a
        // successful local insert it is shown as SENDING and scrolled into view. Only then is it
        // posted to REST with its local id, which later updates of the stored status and the
        // send-result event use. If the insert fails, the text goes back into the input box.
        TextMessage message = TextMessage.obtain(messageContent);
        UserInfo userInfo = new UserInfo(mTargetId, mTargetName, Uri.parse(mTargetFaceUrl));
        message.setUserInfo(userInfo);
        RongCloudProxy.getProxy().insertMessage(Conversation.ConversationType.PRIVATE, mTargetId, message, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                MyLog.i(TAG, "insertMessageToDB{}>>>>>onNext{}");
                UIMessage uiMessage = UIMessage.obtain(message);
                uiMessage.setSentStatus(Message.SentStatus.SENDING);
                uiMessage.setType(1);
                mAdapter.addNewMessage(uiMessage);
                mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                mListView.smoothScrollToPosition(mListView.getCount() - 1);
                sendMessageToRest(messageContent, message.getMessageId());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                mInputBoxView.setEditText(messageContent);
                mInputBoxView.setCursorPosition(messageContent.length());
            }
        });
    }

    /**
     * 发送消息(调用Rest后台接口)
     *
     * @param messageContent
     */
    private void sendMessageToRest(String messageContent, final int messageId) {
        // Posts the target id and text to the send endpoint. The reply decides the stored sent
        // status, the result event and, for the first message of a chat, the relation extra.
        Map<String, String> map = new HashMap<>();
        map.put("toUserId", mTargetId);
        map.put("content", messageContent);

        LFHttpClient.getInstance().postAsync(this, RestAPI.getInstance().SEND_MESSAGE, map, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> s) {
                MyLog.i(TAG, "sendMessageToRest{}>>>>>onNext{}>>>s = " + s.responseBody);

                // A body that is not JSON is reported as a failed send.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s.responseBody);
                    JSONObject jsonObjectResponse = jsonObject.optJSONObject("response");
                    String code = jsonObjectResponse.optString("code");
                    String message = jsonObjectResponse.optString("message");
                    int resCode = -1;
                    // Each known server code maps to a number from 0 to 8, and anything else
                    // becomes -1. For example, CONTENT_FILTERED gives 6, and a reply with no code
                    // gives optString's empty string and therefore -1.
                    if (code.equals("SUCCESS")) {
                        resCode = 0;
                    } else if (code.equals("FAILED")) {
                        resCode = 1;
                    } else if (code.equals("IM_CONTENT_NEED")) {
                        resCode = 2;
                    } else if (code.equals("BLOCK_USER")) {
                        resCode = 3;
                    } else if (code.equals("BLACK_USER")) {
                        resCode = 4;
                    } else if (code.equals("IM_AUTH")) {
                        resCode = 5;
                    } else if (code.equals("CONTENT_FILTERED")) {
                        resCode = 6;
                    } else if (code.equals("SPAM_USER")) {
                        resCode = 7;
                    } else if (code.equals("USER_BLACK")) {
                        resCode = 8;
                    } else {
                        resCode = -1;
                    }
                    // A missing data object is replaced by an empty one, so imAuthFriend falls
                    // back to false and messageType to 0.
                    JSONObject jsonObjectData = jsonObjectResponse.optJSONObject("data");
                    if (jsonObjectData == null) {
                        jsonObjectData = new JSONObject();
                    }

                    boolean imAuthFriend = jsonObjectData.optBoolean("imAuthFriend");
                    int type = jsonObjectData.optInt("messageType");
                    MyLog.i(TAG, "onNext[]>>>>>resCode = " + resCode);
                    MyLog.i(TAG, "onNext[]>>>>>type = " + type);
                    MyLog.i(TAG, "onNext[]>>>>>imAuthFriend = " + imAuthFriend);
                    // Only SUCCESS marks the stored message as SENT. Every other resCode,
                    // including the unknown -1, marks it FAILED.
                    if (resCode == 0) {
                        RongIMClient.getInstance().setMessageSentStatus(messageId, Message.SentStatus.SENT, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                MyLog.i(TAG, "setMessageSentStatus>>>>>onSuccess[]>>aBoolean = " + aBoolean);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    } else {
                        setSentStatusFailed(messageId);
                    }
                    // Posted for every parsed reply. This activity's own handler forwards it to
                    // the adapter with the server message and local id.
                    EventBus.getDefault().post(new IM_Events.IM_Message_Send_Result(resCode, message, imAuthFriend, messageId));
                    MyLog.i(TAG, "mHasChat = " + mHasChat);
                    // The relation extra is written only for the first send of a chat. On success
                    // the server's messageType is stored. Otherwise the type becomes 2 when
                    // following or 0 when not, so a new chat with a followed user whose first send
                    // comes back FAILED records 2. mHasChat is then set whatever the result, so
                    // later sends skip this.
                    if (!mHasChat) {
                        if (resCode == 0) {
                            RongCloudProxy.getProxy().insertToIMExtra(mTargetId, type);
                        } else {
                            if (mISFollow) {
                                type = 2;
                            } else {
                                type = 0;
                            }
                            RongCloudProxy.getProxy().insertToIMExtra(mTargetId, type);
                        }
                    }
                    mHasChat = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed marks the message FAILED and reports resCode 1
                    // with a generic failure text and imAuthFriend false. mHasChat is left
                    // unchanged on this path.
                    setSentStatusFailed(messageId);
                    EventBus.getDefault().post(new IM_Events.IM_Message_Send_Result(1, "发送失败", false, messageId));
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                // A network failure reports resCode 1, the same as FAILED. The stored sent status
                // is set to FAILED on this path.
                setSentStatusFailed(messageId);
                int resCode = 1;
                String message = "发送失败,请检查网络";
                boolean imAuthFriend = false;
                EventBus.getDefault().post(new IM_Events.IM_Message_Send_Result(resCode, message, imAuthFriend, messageId));
            }

        });
    }

    /**
     * Marks the stored message FAILED. The outcome is only logged on success and ignored on error.
     */
    private void setSentStatusFailed(int messageId) {
        RongIMClient.getInstance().setMessageSentStatus(messageId, Message.SentStatus.FAILED, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                MyLog.i(TAG, "setMessageSentStatus>>>>>onSuccess[]>>aBoolean = " + aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Resends an existing stored message without inserting a new one, so the same local id is
     * updated. Its content is read as a TextMessage. Server codes are mapped as in
     * sendMessageToRest. Unlike a first send, this path never writes the relation extra or touches
     * mHasChat.
     */
    private void resendMessageToRest(final UIMessage message) {
        Map<String, String> map = new HashMap<>();
        map.put("toUserId", mTargetId);
        TextMessage textMessage = (TextMessage) message.getContent();
        String content = textMessage.getContent();
        map.put("content", content);

        LFHttpClient.getInstance().postAsync(this, RestAPI.getInstance().SEND_MESSAGE, map, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> s) {
                MyLog.i(TAG, "resendMessageToRest{}>>>>>onNext{}>>>s = " + s.responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(s.responseBody);
                    JSONObject jsonObjectResponse = jsonObject.optJSONObject("response");
                    String code = jsonObjectResponse.optString("code");
                    String messageRes = jsonObjectResponse.optString("message");
                    int resCode = -1;
                    if (code.equals("SUCCESS")) {
                        resCode = 0;
                    } else if (code.equals("FAILED")) {
                        resCode = 1;
                    } else if (code.equals("IM_CONTENT_NEED")) {
                        resCode = 2;
                    } else if (code.equals("BLOCK_USER")) {
                        resCode = 3;
                    } else if (code.equals("BLACK_USER")) {
                        resCode = 4;
                    } else if (code.equals("IM_AUTH")) {
                        resCode = 5;
                    } else if (code.equals("CONTENT_FILTERED")) {
                        resCode = 6;
                    } else if (code.equals("SPAM_USER")) {
                        resCode = 7;
                    } else if (code.equals("USER_BLACK")) {
                        resCode = 8;
                    } else {
                        resCode = -1;
                    }
                    JSONObject jsonObjectData = jsonObjectResponse.optJSONObject("data");
                    if (jsonObjectData == null) {
                        jsonObjectData = new JSONObject();
                    }
                    int type = jsonObjectData.optInt("messageType");
                    boolean imAuthFriend = jsonObjectData.optBoolean("imAuthFriend");
                    MyLog.i(TAG, "onNext[]>>>>>resCode = " + resCode);
                    MyLog.i(TAG, "onNext[]>>>>>type = " + type);

                    // SUCCESS marks the stored message SENT. Any other code, including -1, marks
                    // it FAILED, each with its own log tag.
                    if (resCode == 0) {
                        RongIMClient.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.SENT, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                MyLog.i(TAG, "setMessageSentStatus(SENT)>>>>>onSuccess[]>>aBoolean = " + aBoolean);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    } else {
                        RongIMClient.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.FAILED, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                MyLog.i(TAG, "setMessageSentStatus(FAILED)>>>>>onSuccess[]>>aBoolean = " + aBoolean);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }
                    EventBus.getDefault().post(new IM_Events.IM_Message_Send_Result(resCode, messageRes, imAuthFriend, message.getMessageId()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                // A network failure reports resCode 1 with a network hint. On this path the stored
                // sent status is not changed.
                int resCode = 1;
                String messageRes = "发送失败,请检查网络";
                boolean imAuthFriend = false;
                EventBus.getDefault().post(new IM_Events.IM_Message_Send_Result(resCode, messageRes, imAuthFriend, message.getMessageId()));
            }

        });

    }

    /**
     * Each of the five report options stores its type, 0 to 4 in dialog order, in informType
     * before calling handleReport, which reads that field. The sixth listener only shows a cancel
     * toast.
     */
    public void reportDialog() {
        ReportBottomPopupDialog popupDialog = new ReportBottomPopupDialog(this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        informType = 0;
                        handleReport();
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                informType = 1;
                handleReport();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                informType = 2;
                handleReport();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                informType = 3;
                handleReport();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                informType = 4;
                handleReport();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast(ConversationActivity.this, "取消");
            }
        });
        popupDialog.show();
    }

    /**
     * Follows the target after a network check. The waiting dialog is closed on success, failure
     * and exception alike. A successful reply stores relation type 2, the same value a first send
     * uses for a followed user, tells the adapter to update its imAuthFriend state, and posts
     * AttentionUserEvent with the target id as a long.
     */
    private void handleAttention() {
        if (!NetWorkUtil.isNetworkConnected(mActivityReference.get())) {
            ErrorContants.showerror(mActivityReference.get(), "网络连接失败，请稍后重试");
            return;
        }
        WaitingProgressDialog.show(mActivityReference.get(), "关注中...", true, true);
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("id", mTargetId);
        builder.add("rid", 0);
        LFHttpClient.getInstance().post(mActivityReference.get(),
                RestAPI.getInstance().LF_ATTENTION_ATT_POST_V2,
                builder.build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        WaitingProgressDialog.close();
                        if (response.isSuccess()) {

                            ToastUtil.showToast(ConversationActivity.this, "关注成功");
                            RongCloudProxy.getProxy().updateRelationIMExtra(String.valueOf(mTargetId), 2);

                            mAdapter.updateIMAuthFriendFalse();

                            EventBus.getDefault().post(new ViewerLiveEvents.AttentionUserEvent(Long.valueOf(mTargetId)));
                        } else {
                            // A server-side rejection shows the server's message text.
                            ToastUtil.showToast(ConversationActivity.this, response.responseMessage);
                        }

                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> error) {
                        WaitingProgressDialog.close();
                        ToastUtil.showToast(ConversationActivity.this, "关注失败");
                    }
                });
    }

    /**
     * Only a successful response is handled as a block. The avatar event is posted only
     * when the target is the room owner. The relation extra is set to 0.
     */
    private void handleBlack() {
        // No network check runs first, so an offline attempt reaches onException and shows the
        // generic failure toast.
        WaitingProgressDialog.show(mActivityReference.get(), "请稍后", true, true);
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("targetUser", mTargetId);
        LFHttpClient.getInstance().post(mActivityReference.get(),
                RestAPI.getInstance().LF_POST_FAN_BLACK_ADD,
                builder.build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (!response.isSuccess()) {
                            WaitingProgressDialog.close();
                            ToastUtil.showToast(ConversationActivity.this, response.responseMessage);
                            return;
                        }

                        // The room-owner event is posted only when the blocked user is the room
                        // owner passed in the intent.
                        if (mTargetId.equals(mRoomActorId)) {
                            EventBus.getDefault().post(new ViewerLiveEvents.laheiAvtorEvent(true));
                        }
                        EventBus.getDefault().post(new ViewerLiveEvents.UnAttentionUserEvent(Long.valueOf(mTargetId)));
                        RongCloudProxy.getProxy().updateRelationIMExtra(mTargetId, 0);
                        ToastUtil.showToast(ConversationActivity.this, "拉黑成功");
                        WaitingProgressDialog.close();
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> error) {
                        WaitingProgressDialog.close();
                        ToastUtil.showToast(ConversationActivity.this, "操作失败");
                    }
                });
    }

    /**
     * Collects up to 20 recent messages as report evidence, twice the page size, in the order the
     * store returns them. Each becomes an object with content, receivedTime, senderUserId and
     * targetId, and a message whose fields cannot be put is skipped. A null or empty result sends
     * an empty data string. The target id is parsed to an int for suspectsId. If the store call
     * fails, the dialog closes and no report is sent.
     */
    private void handleReport() {
        WaitingProgressDialog.show(mActivityReference.get(), "请稍后", true, true);

        RongCloudProxy.getProxy().getLatestMessages(mConversation.getConversationType(), mTargetId, 20, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages == null) {
                    dataJson = "";
                } else {
                    int size = messages.size();
                    if (size > 0) {
                        JSONArray jsonArray = new JSONArray();
                        for (Message message : messages) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                TextMessage textMessage = (TextMessage) message.getContent();
                                String content = textMessage.getContent();
                                jsonObject.put("content", content);
                                jsonObject.put("receivedTime", message.getReceivedTime());
                                jsonObject.put("senderUserId", message.getSenderUserId());
                                jsonObject.put("targetId", message.getTargetId());
                                jsonArray.put(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        dataJson = jsonArray.toString();
                    } else {
                        dataJson = "";
                    }
                }

                LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
                builder.add("suspectsId", Integer.parseInt(mTargetId));
                builder.add("informType", informType);
                builder.add("data", dataJson);
                // The waiting dialog shown at the start is closed in both outcomes of this
                // request.
                LFHttpClient.getInstance().post((Activity) mActivityReference.get(),
                        RestAPI.getInstance().LF_POST_IM_INFORM_V1,
                        builder.build(),
                        new LFHttpClient.RequestListener<String>() {
                            @Override
                            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                                if (response.isSuccess()) {
                                    ToastUtil.showToast(ConversationActivity.this, "举报成功");
                                } else {
                                    ToastUtil.showToast(ConversationActivity.this, response.responseMessage);
                                }
                                WaitingProgressDialog.close();
                            }

                            @Override
                            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                                WaitingProgressDialog.close();
                                ToastUtil.showToast(ConversationActivity.this, "操作失败");
                            }
                        });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                WaitingProgressDialog.close();
            }
        });
    }

    /**
     * Both callbacks read the list directly. One starts loading history when the list rests at its
     * top, and the other tracks whether the newest row is visible.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The automatic load needs all of these: no load pending, more history, an idle list,
            // the first row at position 0 and that row's top at exactly 0.
            mScrollState = scrollState;
            if (!isLoadingData && hasHistory) {
                int firstItem = mListView.getFirstVisiblePosition();
                if (mAdapter.getCount() > 0) {
                    int firstChildTop = mListView.getChildAt(0).getTop();
                    if (scrollState == SCROLL_STATE_IDLE && firstItem == 0 && firstChildTop == 0) {
                        MyLog.d(TAG, "ListView<----top----->");
                        // autoRefresh is posted rather than called here, so it runs after this
                        // scroll callback returns. It then goes through onRefreshBegin like a
                        // manual pull.
                        mPtrLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                mPtrLayout.autoRefresh();
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // A row counts as the bottom only when the last adapter row is on screen and its
            // bottom is within the list's current height. With a height of 1200, a
            // bottom of 1200 counts and 1201 does not. At the bottom the list goes back to
            // ALWAYS_SCROLL and the badge is cleared. Anywhere else it switches to NORMAL, so
            // incoming messages do not pull the view away from what the user is reading.
            int lastPosition = firstVisibleItem + visibleItemCount;
            if (lastPosition == totalItemCount) {
                View lastItemView = mListView.getChildAt(mListView.getChildCount() - 1);
                if (lastItemView != null && lastItemView.getBottom() <= mListView.getHeight()) {
                    mIsBottom = true;
                    MyLog.d(TAG, "ListView<----bottom----->");
                    mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    mUnReadMsgNumber = 0;
                    mNewMessageView.setVisibility(View.GONE);
                } else {
                    mIsBottom = false;
                    MyLog.d(TAG, "ListView<----not bottom----->");
                    mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                }
            }
        }
    };

    /**
     * 监听程序内的消息
     *
     * @param event
     */
    public void onEventMainThread(IM_Events.IM_Message_Receive event) {
        // Drops messages for any other target or conversation type. A matching message is always
        // appended. The badge counts only messages that arrive while the list is away from the
        // bottom, and mUnReadCount counts them all.
        Message message = event.getMessage();
        if (mConversation == null || !mConversation.getTargetId().equals(message.getTargetId())
                || mConversation.getConversationType() != message.getConversationType()) {
            return;
        }
        UIMessage uiMessage = UIMessage.obtain(message);
        MyLog.i(TAG, "onEventMainThread receive>>>>>type = " + event.getType());
        MyLog.i(TAG, "onEventMainThread receive  mIsBottom = " + mIsBottom);

        uiMessage.setType(1);
        mAdapter.addNewMessage(uiMessage);

        if (mIsBottom) {
            mUnReadMsgNumber = 0;
        } else {
            mUnReadMsgNumber++;
        }

        mUnReadCount++;

        // The badge shows the exact count up to 99 and the count with a plus above that, for
        // example 100 shows "100+". A zero count hides it.
        if (mUnReadMsgNumber > 0) {
            mNewMessageView.setText(String.valueOf(mUnReadMsgNumber));
            if (mUnReadMsgNumber > 99) {
                mNewMessageView.setText(mUnReadMsgNumber + "+");
            }
            mNewMessageView.setVisibility(View.VISIBLE);
        } else {
            mNewMessageView.setVisibility(View.GONE);
        }
    }

    /**
     * Send results from both the first send and resend paths land here. Every event is passed to
     * the adapter with no target check in this method.
     */
    public void onEventMainThread(IM_Events.IM_Message_Send_Result event) {
        mAdapter.updateView(event);
    }

    /**
     * While the expression panel is open, the first back press only hides it and is consumed.
     * Otherwise default handling applies. That ends in finish, so the draft is saved, but no
     * result intent or unread-clear event is set the way the on-screen buttons set them.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mInputBoxView.isExpressionViewShow()) {
                mInputBoxView.hideExpressionView();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Every exit path ends here: on-screen buttons, the back key and the broadcast handler. The
     * exit animation is set right after super.finish so it applies to this close. A non-empty box
     * is saved as the draft, and an empty one clears any saved draft; after a send the box is
     * empty, so the old draft is removed.
     */
    @Override
    public void finish() {
        super.finish();
        if (mFrom == FROM_PANEL) {
            ConversationActivity.this.overridePendingTransition(R.anim.lf_right_enter, R.anim.lf_right_exit);
        } else if (mFrom == FROM_USER_CARD) {
            ConversationActivity.this.overridePendingTransition(R.anim.lf_bottom_enter, R.anim.lf_bottom_exit);
        }
        String draft = mInputBoxView.getEditText();
        if (!TextUtils.isEmpty(draft)) {
            RongIMClient.getInstance().saveTextMessageDraft(mConversation.getConversationType(), mTargetId, draft, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    MyLog.i(TAG, "saveTextMessageDraft>>>>onSuccess[] = " + aBoolean);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    MyLog.i(TAG, "saveTextMessageDraft>>>>onError[] onError = " + errorCode);
                }
            });
        } else {
            RongIMClient.getInstance().clearTextMessageDraft(mConversation.getConversationType(), mTargetId, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    MyLog.i(TAG, "clearTextMessageDraft[]>>>>onSuccess[] aBoolean = " + aBoolean);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    MyLog.i(TAG, "clearTextMessageDraft[]>>>>onError[] errorCode = " + errorCode);
                }
            });
        }
    }

    /**
     * Closes the page whenever the broadcast body's st value is not 1. A missing st reads as 0 and
     * also closes it. A body that is not valid JSON is only logged and the page stays open.
     */
    public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
        MyLog.d(TAG, "Live House Broadcast");
        try {
            JSONObject root = new JSONObject(event.responseArgs);
            JSONObject body = root.optJSONObject("body");
            if (body.optInt("st") != 1) {
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Undoes onCreate's registration, and sets the current chat target back to an empty string.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        NotifyBoxManager.getInstance(this);
        NotifyBoxManager.setCurrentChatTargetId("");
    }
}
