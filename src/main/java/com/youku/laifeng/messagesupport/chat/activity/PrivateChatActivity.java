/*
 * Shows a one-to-one private chat with one target user, read from the launching Intent, backed by
 * the IM client's local message store and a REST endpoint that delivers each message. On open it
 * loads the newest ten messages, restores any saved draft and reports the conversation's earlier
 * unread count; pulling down, or resting at the list top, pages in older messages ten at a time.
 * Sending first inserts the text locally and shows it as SENDING, then posts it over HTTP and
 * stores SENT or FAILED by the server's code. The result is broadcast on the EventBus, and this
 * activity receives it back to update the adapter. Incoming messages also arrive as EventBus
 * events and drive a new-message badge while the user is scrolled away from the bottom, and
 * follow, block and report actions post to REST.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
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
 * Handles clicks for the back button, new-message badge and avatar itself, and receives EventBus
 * events in the onEventMainThread methods between onCreate and onDestroy.
 */
public class PrivateChatActivity extends Activity implements View.OnClickListener {
   private static final String TAG = "PrivateChatActivity";
   /**
    * Extra keys read by getIntentData; callers build the Intent with these and hand it to launch,
    * and the follow and source-page flags default to false when absent.
    */
   public final static String INTENT_KEY_TARGET_USER_ID = "target_user_id";
   public final static String INTENT_KEY_TARGET_USER_NAME = "target_user_name";
   public final static String INTENT_KEY_TARGET_USER_FACE_URL = "target_user_face_url";
   public final static String INTENT_KEY_IS_FOLLOW = "target_user_is_follow";
   public final static String INTENT_KEY_USER_COME_FROM_SOME_ONE_PAGE = "target_user_come_from_some_one_page";

   /**
    * Page size for both the first load and each history page. A page shorter than this clears
    * hasHistory, so 10 rows keep paging enabled and 7 rows end it.
    */
   private final static int GET_MESSAGE_COUNT = 10;

   private InputBoxView mInputBoxView;
   private ListView mListView;
   /**
    * Built in getIntentData as a PRIVATE conversation for mTargetId; incoming events are matched
    * against its target id and type.
    */
   private Conversation mConversation = null;
   private ImageView mBackImageView;
   private ImageView mAvatarView;
   /**
    * Weak reference to this activity, used as the Context for toasts, dialogs and HTTP calls made
    * from asynchronous callbacks.
    */
   private WeakReference<PrivateChatActivity> mActivityReference = null;
   private TextView mNewMessageTextView;
   private TextView mTitleTextView;
   private ChatAdapter mAdapter = null;

   /**
    * These defaults are replaced by the Intent extras in getIntentData before any view or request
    * uses them.
    */
   private String mTargetId = "";
   private String mTargetName = "";
   private String mTargetFaceUrl = "";
   /**
    * Whether the current user follows the target; it picks 2 rather than 0 in the unread event and
    * in the status written to the IM extra after a failed first send.
    */
   private boolean mISFollow = false;

   private PtrClassicFrameLayout mPtrLayout;
   /**
    * True while a history page request is in flight; onScrollStateChanged skips its automatic
    * refresh while it is set.
    */
   private boolean isLoadingData = false;
   /**
    * Whether older messages may exist beyond those loaded. Set from the first page's size and
    * cleared once a history page comes back short or null; the pull gesture and the top-of-list
    * refresh are both disabled while it is false.
    */
   private boolean hasHistory = false;
   /**
    * True while the last list row ends at or above the list's bottom edge. While false, incoming
    * messages increase the new-message badge instead of resetting it.
    */
   private boolean mIsBottom = true;

   /**
    * Count shown on the new-message badge: raised by one per incoming message while not at the
    * bottom, reset to 0 on reaching the bottom or tapping the badge.
    */
   private int mUnReadMsgNumber = 0;
   private int mUnReadCount = 0;

   /**
    * Whether the conversation had messages when loaded or a send result has come back. While
    * false, the first REST send result writes the IM extra; it is then set true so that write
    * happens once.
    */
   private boolean mHasChat = false;

   /**
    * From the launch Intent; when true the title-bar avatar is hidden and not clickable.
    */
   private boolean isLaunchFromSomeOnePage = false;
   /**
    * Set once by the first global layout pass. onScroll compares the last child's bottom to the
    * current list height to detect the bottom.
    */
   private int mListViewHeight;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.lf_activity_private_chat);

      // Registered first so send-result and receive events reach this activity; onDestroy
      // unregisters it.
      EventBus.getDefault().register(this);
      mActivityReference = new WeakReference<>(this);

      // Must run before initView, which reads the target name, face URL and mConversation set
      // here.
      getIntentData();
      NotifyBoxManager.getInstance(this);
      // Stores this target as the current chat target; onDestroy resets it to an empty id.
      NotifyBoxManager.setCurrentChatTargetId(mTargetId);
      initView();
   }

   /**
    * Starts whatever Intent the caller built; it should carry the extras keyed above, since
    * nothing here adds them.
    */
   public static void launch(Context context, Intent intent) {
      context.startActivity(intent);
   }

   private void getIntentData() {
      mTargetId = getIntent().getStringExtra(INTENT_KEY_TARGET_USER_ID);
      mTargetName = getIntent().getStringExtra(INTENT_KEY_TARGET_USER_NAME);
      mTargetFaceUrl = getIntent().getStringExtra(INTENT_KEY_TARGET_USER_FACE_URL);
      mISFollow = getIntent().getBooleanExtra(INTENT_KEY_IS_FOLLOW, false);
      isLaunchFromSomeOnePage = getIntent().getBooleanExtra(INTENT_KEY_USER_COME_FROM_SOME_ONE_PAGE, false);

      // The target name doubles as the conversation title.
      mConversation = Conversation.obtain(Conversation.ConversationType.PRIVATE, mTargetId, mTargetName);

      //获取该私信列表的未读消息数目，因为打开私信列表会自动将其设置成0，所以未防止进入个人主页后，未读消息数目不正确，此条需发送Event
      RongCloudProxy.getProxy().getUnreadCount(Conversation.ConversationType.PRIVATE, mTargetId, new RongIMClient.ResultCallback<Integer>() {
         // Only a positive count is reported. The first argument is 2 when the user follows the
         // target and 0 otherwise; for example 3 unread from a followed user posts (2, id, 3).
         @Override
         public void onSuccess(Integer integer) {
            MyLog.i(TAG, "getIntentData[]>>>>>get unread count = " + integer);
            if (integer > 0) {
               if (mISFollow) {
                  EventBus.getDefault().post(new IM_Events.IM_Message_Clear_Unread_ByTargetId(2, mTargetId, integer));
               } else {
                  EventBus.getDefault().post(new IM_Events.IM_Message_Clear_Unread_ByTargetId(0, mTargetId, integer));
               }
               MyLog.i(TAG, "getIntentData[]>>>>>post event[1]>>>>IM_Events.IM_Message_Clear_Unread_ByTargetId");
            }
         }

         @Override
         public void onError(RongIMClient.ErrorCode errorCode) {
            MyLog.i(TAG, "Get UnRead Message Error!");
         }
      });
   }

   private void initView() {
      mBackImageView = (ImageView) findViewById(R.id.chatBackImageView);
      mBackImageView.setOnClickListener(this);
      mTitleTextView = (TextView) findViewById(R.id.chatTitleTextView);
      mTitleTextView.setText(mTargetName);

      mAvatarView = (ImageView) findViewById(R.id.avatarImageView);
      if (isLaunchFromSomeOnePage) {
         mAvatarView.setVisibility(View.GONE);
         mAvatarView.setOnClickListener(null);
      } else {
         mAvatarView.setVisibility(View.VISIBLE);
         mAvatarView.setOnClickListener(this);
         ImageLoader.getInstance().displayImage(mTargetFaceUrl, mAvatarView,
            LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon());
      }

      mPtrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameLayout);

      // Custom header inflated without a parent and installed as the pull-down header of the frame
      // layout.
      View localView = LayoutInflater.from(this).inflate(R.layout.lf_user_msg_c_header_layout, null);
      mPtrLayout.setHeaderView(localView);

      mPtrLayout.setPtrHandler(new PtrHandler() {
         @Override
         public void onRefreshBegin(PtrFrameLayout frame) {
            MyLog.i(TAG, "onRefreshBegin[]>>>>>>");
            if (mAdapter.getCount() > 0) {
               getHistoryMessages(((UIMessage) mAdapter.getItem(1)).getMessageId());
               isLoadingData = true;
            } else {
               frame.refreshComplete();
               ToastUtil.showToast(mActivityReference.get(), "没有更多了");
            }
         }

         @Override
         public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            MyLog.i(TAG, "checkCanDoRefresh[]>>>>>>");
            MyLog.i(TAG, "checkCanDoRefresh[]>>>>>>has history = " + hasHistory);
            return !hasHistory ? false : PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
         }
      });

      // Pull tuning: a resistance of 1.7 damps the drag, a pull equal to the header height
      // triggers loading, the two close animations take 200 and 1000 ms, the refresh fires on
      // release and the header stays shown while loading.
      mPtrLayout.setResistance(1.7f);
      mPtrLayout.setRatioOfHeaderHeightToRefresh(1.0f);
      mPtrLayout.setDurationToClose(200);
      mPtrLayout.setDurationToCloseHeader(1000);
      mPtrLayout.setPullToRefresh(false);
      mPtrLayout.setKeepHeaderWhenRefresh(true);

      mListView = (ListView) findViewById(R.id.chatListView);
      mInputBoxView = (InputBoxView) findViewById(R.id.chatInputBoxView);
      mNewMessageTextView = (TextView) findViewById(R.id.newMessageTextView);
      // The badge's arrow icon, sized 8 by 6 dp with a 2 dp gap to the count text.
      Drawable drawable = this.getResources().getDrawable(R.drawable.lf_play_news_arrow);
      /// 这一步必须要做,否则不会显示.
      drawable.setBounds(0, 0, UIUtil.dip2px(8), UIUtil.dip2px(6));
      mNewMessageTextView.setCompoundDrawables(drawable, null, null, null);//只放左边
      mNewMessageTextView.setCompoundDrawablePadding(UIUtil.dip2px(2));
      // Stays hidden until a message arrives while the list is away from the bottom.
      mNewMessageTextView.setVisibility(View.GONE);
      mNewMessageTextView.setOnClickListener(this);

      mListView = (ListView) findViewById(R.id.chatListView);
      // ALWAYS_SCROLL keeps the list pinned to the newest row whenever data changes; onScroll
      // switches to NORMAL once the user scrolls up, so new rows do not move the view.
      mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
      mListView.setOnScrollListener(mOnScrollListener);
      mListView.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            // A down press first tries to close the keyboard and hides the expression panel when
            // that call returns false; returning false leaves the touch to the list so scrolling
            // still works.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
               //点击消息区域，关闭键盘或者面板
               if (!mInputBoxView.closeKeyboardForResult()) {
                  mInputBoxView.hideExpressionView();
               }
            }
            return false;
         }
      });
      mAdapter = new ChatAdapter(this);
      // Bubble and avatar callbacks are left empty, and the long-click callback returns false so
      // the event is not consumed.
      mAdapter.setMessageItemClickListener(new MessageListItemClickListener() {
         @Override
         public void onBubbleClick(UIMessage message) {

         }

         @Override
         public void onUserAvatarClick(String userId) {

         }

         @Override
         public boolean onBubbleLongClick(UIMessage message, View view) {
            return false;
         }

         @Override
         public void onAttentionClick(String userId) {
            handleAttention();
         }

         // Opens an in-app web page through the app's protocol event, with from set to 1.
         @Override
         public void onIdentifyClick() {
            Map<String, String> map = new HashMap<>();
            map.put("url", "http://m.app.example/identity/phone/m?f=list");
            map.put("from", "1");
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(PrivateChatActivity.this, "lf://webview", map));
         }

         // Resends a failed message over REST under its existing local id, without a new local
         // insert.
         @Override
         public void resendMessage(UIMessage message) {
            resendMessageToRest(message);
         }
      });

      // Prompt buttons shown by the adapter route to the report dialog and to blocking the target.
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
      // Records the list height after the first layout and removes itself so it runs once; SDK
      // levels above 16 use the newer removal method, older ones the deprecated name.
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

      // Restores a draft saved by finish, with the cursor at its end; an empty or failed result
      // leaves the box as it is.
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
      mInputBoxView.setSendMessageListener(new InputBoxView.OnSendMessageListener() {
         @Override
         public void onSendMessage(String content) {
            if (!NetWorkUtil.isNetworkConnected(mActivityReference.get())) {
               ErrorContants.showerror(mActivityReference.get(), "网络连接失败，请稍后重试");
               return;
            }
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
            insertMessageToDB(content);
         }
      });
      // Runs after the adapter is attached, because its callback fills the adapter and selects the
      // last row.
      getLastMessages();
   }

   @Override
   public void onClick(View v) {
      // Back closes the keyboard or panel and then finishes, which also saves or clears the draft.
      if (v.getId() == mBackImageView.getId()) {
         //关闭键盘或者面板
         if (!mInputBoxView.closeKeyboardForResult()) {
            mInputBoxView.hideExpressionView();
         }
         finish();
      } else if (v.getId() == mNewMessageTextView.getId()) {
         // Tapping the badge clears the count, restores auto-scroll and scrolls smoothly to the
         // last row.
         mUnReadMsgNumber = 0;
         mNewMessageTextView.setVisibility(View.GONE);
         mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
         mListView.smoothScrollToPosition(mListView.getCount() - 1);
      } else if (v.getId() == mAvatarView.getId()) {
         // The avatar opens the target's user page through the app's protocol event.
         EventBus.getDefault().post(new AppEvents.AppProtocolEvent(this, LFProtocolUtil.getEnterUserPageProtocol(mTargetId)));
      }
   }

   /**
    * Loads the newest GET_MESSAGE_COUNT messages. A type-2 item goes into the adapter first, even
    * for a null or empty result; the messages, as type-1 items in reversed order, then go to
    * setMessageList and the last row is selected. mHasChat is true only for a non-empty result.
    * Errors are ignored, leaving the list as it was.
    */
   private void getLastMessages() {
      //获得最近的消息记录
      RongCloudProxy.getProxy().getLatestMessages(mConversation.getConversationType(), mTargetId, GET_MESSAGE_COUNT,
         new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
               UIMessage uiMessageT = new UIMessage();
               uiMessageT.setType(2);
               mAdapter.addNewMessage(uiMessageT);
               if (messages == null) {
                  mHasChat = false;
               } else {
                  int size = messages.size();
                  MyLog.i(TAG, "getLastMessages[]>>>>>onNext() message count = " + size);
                  if (size > 0) {
                     mHasChat = true;
                     // Example: 10 rows returned sets hasHistory and enables the pull; 4 rows
                     // clears it because a short page means the store holds nothing older.
                     if (size < GET_MESSAGE_COUNT) {
                        hasHistory = false;
                     } else {
                        hasHistory = true;
                     }

                     Collections.reverse(messages);

                     List<UIMessage> messageList = new ArrayList<>();
                     UIMessage uiMessage;
                     for (Message message : messages) {
                        uiMessage = UIMessage.obtain(message);
                        uiMessage.setType(1);

                        messageList.add(uiMessage);
                     }
                     mAdapter.setMessageList(messageList);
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
    * Loads up to GET_MESSAGE_COUNT messages older than nextMessageId and adds them through
    * addHistoryMessages. Every callback ends the pull refresh and clears isLoadingData, so the
    * header does not stay open. A null result also clears hasHistory and shows the no-more toast;
    * an empty list shows the toast too.
    */
   private void getHistoryMessages(int nextMessageId) {
      RongCloudProxy.getProxy().getHistoryMessages(mConversation.getConversationType(), mTargetId, nextMessageId, GET_MESSAGE_COUNT, new RongIMClient.ResultCallback<List<Message>>() {
         @Override
         public void onSuccess(List<Message> messages) {
            if (messages != null) {
               mPtrLayout.refreshComplete();
               isLoadingData = false;
               int size = messages.size();
               MyLog.i(TAG, "getHistoryMessages[]>>>>>onNext() size = " + size);
               // A short page is the last one; for example 6 rows are still shown but further
               // pulls are disabled.
               if (size < GET_MESSAGE_COUNT) {
                  hasHistory = false;
               }
               if (size > 0) {
                  List<UIMessage> messageList = new ArrayList<>();
                  Collections.reverse(messages);
                  UIMessage uiMessage;
                  for (Message message : messages) {
                     uiMessage = UIMessage.obtain(message);
                     uiMessage.setType(1);
                     messageList.add(uiMessage);
                  }
                  mAdapter.addHistoryMessages(messageList);
                  // Selecting row size, 30 dp below the top, keeps the view near where it was
                  // instead of jumping to the first of the rows just added; with 10 new rows, row
                  // 10 sits under the header.
                  mListView.setSelectionFromTop(size, UIUtil.dip2px(30)); //需要给adapter设置完成后已有的数据,才能生效
               } else {
                  ToastUtil.showToast(mActivityReference.get(), "没有更多了");
               }
            } else {
               mPtrLayout.refreshComplete();
               isLoadingData = false;
               hasHistory = false;
               ToastUtil.showToast(mActivityReference.get(), "没有更多了");
            }
         }

         @Override
         public void onError(RongIMClient.ErrorCode errorCode) {
            mPtrLayout.refreshComplete();
            isLoadingData = false;
         }
      });
   }

   /**
    * Stores the text as a local message in the PRIVATE conversation, tagged with the target's id,
    * name and face URL, before any network send. On success the row shows as SENDING, the list
    * scrolls to it and the local message id goes to sendMessageToRest, so the later status update
    * hits the same row. On failure the text goes back in the input box with the cursor at its end.
    */
   private void insertMessageToDB(final String messageContent) {
      final TextMessage message = TextMessage.obtain(messageContent);
      UserInfo userInfo = new UserInfo(mTargetId, mTargetName, Uri.parse(mTargetFaceUrl));
      message.setUserInfo(userInfo);

      RongCloudProxy.getProxy().insertMessage(Conversation.ConversationType.PRIVATE, mTargetId, message, new RongIMClient.ResultCallback<Message>() {
         @Override
         public void onSuccess(Message messageT) {
            MyLog.i(TAG, "insertMessageToDB{}>>>>>onNext{}");
            UIMessage uiMessage = UIMessage.obtain(messageT);
            uiMessage.setSentStatus(Message.SentStatus.SENDING);
            uiMessage.setType(1);
            mAdapter.addNewMessage(uiMessage);
            mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            mListView.smoothScrollToPosition(mListView.getCount() - 1);
            sendMessageToRest(messageContent, messageT.getMessageId());
         }

         @Override
         public void onError(RongIMClient.ErrorCode errorCode) {
            mInputBoxView.setEditText(messageContent);
            mInputBoxView.setCursorPosition(messageContent.length());
         }
      });

   }

   /**
    * Delivers the text through the REST send endpoint with toUserId and content. The response's
    * code string maps to an int, SUCCESS to 0, FAILED to 1 and the other listed codes to 2 through
    * 8, while an unlisted code stays -1. Only 0 marks the local message SENT; any other value, or
    * a JSON error, marks it FAILED. A send-result event with code, server message, imAuthFriend
    * flag and local id follows, and onEventMainThread passes it to the adapter.
    */
   private void sendMessageToRest(String messageContent, final int messageId) {
      Map<String, String> params = new HashMap<>();
      params.put("toUserId", mTargetId);
      params.put("content", messageContent);
      LFHttpClient.getInstance().postAsync(this, RestAPI.getInstance().SEND_MESSAGE, params, new LFHttpClient.RequestListener<String>() {
         @Override
         public void onCompleted(LFHttpClient.OkHttpResponse<String> result) {
            MyLog.i(TAG, "sendMessageToRest{}>>>>>onNext{}>>>s = " + result.responseBody);
            try {
               JSONObject jsonObject = new JSONObject(result.responseBody);
               JSONObject jsonObject1 = jsonObject.optJSONObject("response");
               String code = jsonObject1.optString("code");
               String message = jsonObject1.optString("message");
               // Example: code BLOCK_USER gives 3, so the message is stored FAILED and the posted
               // event carries 3.
               int resultCode = -1;
               if (code.equals("SUCCESS")) {
                  resultCode = 0;
               } else if (code.equals("FAILED")) {
                  resultCode = 1;
               } else if (code.equals("IM_CONTENT_NEED")) {
                  resultCode = 2;
               } else if (code.equals("BLOCK_USER")) {
                  resultCode = 3;
               } else if (code.equals("BLACK_USER")) {
                  resultCode = 4;
               } else if (code.equals("IM_AUTH")) {
                  resultCode = 5;
               } else if (code.equals("CONTENT_FILTERED")) {
                  resultCode = 6;
               } else if (code.equals("SPAM_USER")) {
                  resultCode = 7;
               } else if (code.equals("USER_BLACK")) {
                  resultCode = 8;
               }
               // A missing data object is replaced by an empty one, so imAuthFriend reads false
               // and messageType reads 0.
               JSONObject dataJson = jsonObject1.optJSONObject("data");
               if (dataJson == null) {
                  dataJson = new JSONObject();
               }
               boolean imAuthFriend = dataJson.optBoolean("imAuthFriend");
               int messageType = dataJson.optInt("messageType");
               MyLog.i(TAG, "onNext[]>>>>>resCode = " + resultCode);
               MyLog.i(TAG, "onNext[]>>>>>type = " + messageType);
               MyLog.i(TAG, "onNext[]>>>>>imAuthFriend = " + imAuthFriend);
               if (resultCode == 0) {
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
                  //消息发送失败
                  setSentStatusFailed(messageId);
               }
               EventBus.getDefault().post(new IM_Events.IM_Message_Send_Result(resultCode, message, imAuthFriend, messageId));
               MyLog.i(TAG, "mHasChat = " + mHasChat);
               // Only the first result in a conversation without history writes the IM extra: the
               // server's messageType on success, else 2 if following or 0 if not. mHasChat is
               // then set true, so later sends skip this.
               if (mHasChat == false) {
                  if (resultCode == 0) {
                     RongCloudProxy.getProxy().insertToIMExtra(mTargetId, messageType);
                  } else {
                     //根据关注状态，确定我发送消息后对方看到的状态
                     int status = 0;
                     if (mISFollow) {
                        status = 2;
                     } else {
                        status = 0;
                     }
                     RongCloudProxy.getProxy().insertToIMExtra(mTargetId, status);
                  }
               }
               mHasChat = true;
            } catch (JSONException e) {
               e.printStackTrace();
               // A malformed body is handled like a failed send, reporting code 1 for the same
               // local id.
               setSentStatusFailed(messageId);
               EventBus.getDefault().post(new IM_Events.IM_Message_Send_Result(1, "发送失败", false, messageId));
            }
         }

         @Override
         public void onException(LFHttpClient.OkHttpResponse<String> error) {
            // A network failure reports resultCode 1 to the adapter and stores the message FAILED.
            setSentStatusFailed(messageId);
            EventBus.getDefault().post(new IM_Events.IM_Message_Send_Result(1, "发送失败,请检查网络", false, messageId));
         }
      });

   }

   /**
    * Marks a local message FAILED and only logs the outcome; the adapter learns of the failure
    * from the send-result event, not from here.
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
    * Sends the content of an already stored message again through the same REST endpoint and code
    * mapping as sendMessageToRest, updating the status under that message's own id. Unlike the
    * first send, it neither writes the IM extra nor changes mHasChat. The message content is read
    * as a TextMessage.
    */
   private void resendMessageToRest(final UIMessage uiMessage) {
      Map<String, String> params = new HashMap<>();
      params.put("toUserId", mTargetId);
      TextMessage textMessage = (TextMessage) uiMessage.getContent();
      String content = textMessage.getContent();
      params.put("content", content);
      LFHttpClient.getInstance().postAsync(this, RestAPI.getInstance().SEND_MESSAGE, params, new LFHttpClient.RequestListener<String>() {
         @Override
         public void onCompleted(LFHttpClient.OkHttpResponse<String> result) {
            MyLog.i(TAG, "resendMessageToRest{}>>>>>onNext{}>>>s = " + result.responseBody);
            try {
               JSONObject jsonObject = new JSONObject(result.responseBody);
               JSONObject jsonObject1 = jsonObject.optJSONObject("response");
               String code = jsonObject1.optString("code");
               String message = jsonObject1.optString("message");
               int resultCode = -1;
               if (code.equals("SUCCESS")) {
                  resultCode = 0;
               } else if (code.equals("FAILED")) {
                  resultCode = 1;
               } else if (code.equals("IM_CONTENT_NEED")) {
                  resultCode = 2;
               } else if (code.equals("BLOCK_USER")) {
                  resultCode = 3;
               } else if (code.equals("BLACK_USER")) {
                  resultCode = 4;
               } else if (code.equals("IM_AUTH")) {
                  resultCode = 5;
               } else if (code.equals("CONTENT_FILTERED")) {
                  resultCode = 6;
               } else if (code.equals("SPAM_USER")) {
                  resultCode = 7;
               } else if (code.equals("USER_BLACK")) {
                  resultCode = 8;
               }
               JSONObject dataJson = jsonObject1.optJSONObject("data");
               if (dataJson == null) {
                  dataJson = new JSONObject();
               }
               int messageType = dataJson.optInt("messageType");
               boolean imAuthFriend = dataJson.optBoolean("imAuthFriend");
               MyLog.i(TAG, "onNext[]>>>>>resCode = " + resultCode);
               MyLog.i(TAG, "onNext[]>>>>>type = " + messageType);
               if (resultCode == 0) {
                  RongIMClient.getInstance().setMessageSentStatus(uiMessage.getMessageId(), Message.SentStatus.SENT, new RongIMClient.ResultCallback<Boolean>() {
                     @Override
                     public void onSuccess(Boolean aBoolean) {
                        MyLog.i(TAG, "setMessageSentStatus(SENT)>>>>>onSuccess[]>>aBoolean = " + aBoolean);
                     }

                     @Override
                     public void onError(RongIMClient.ErrorCode errorCode) {

                     }
                  });
               } else {
                  //消息发送失败
                  RongIMClient.getInstance().setMessageSentStatus(uiMessage.getMessageId(), Message.SentStatus.FAILED, new RongIMClient.ResultCallback<Boolean>() {
                     @Override
                     public void onSuccess(Boolean aBoolean) {
                        MyLog.i(TAG, "setMessageSentStatus(FAILED)>>>>>onSuccess[]>>aBoolean = " + aBoolean);
                     }

                     @Override
                     public void onError(RongIMClient.ErrorCode errorCode) {

                     }
                  });
               }
               EventBus.getDefault().post(new IM_Events.IM_Message_Send_Result(resultCode, message, imAuthFriend, uiMessage.getMessageId()));
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onException(LFHttpClient.OkHttpResponse<String> error) {
            // A network failure posts result code 1 with a check-network message for the same
            // message id.
            EventBus.getDefault().post(new IM_Events.IM_Message_Send_Result(1, "发送失败,请检查网络", false, uiMessage.getMessageId()));
         }
      });
   }

   /**
    * A back key-down while the expression panel is shown only hides the panel and is consumed;
    * every other event goes to the default dispatch.
    */
   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      boolean result;
      if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
         && mInputBoxView.isExpressionViewShow()) {
         mInputBoxView.hideExpressionView();
         result = true;
      } else {
         result = super.dispatchKeyEvent(event);
      }
      return result;
   }

   /**
    * Drives both history paging at the top of the list and the bottom tracking behind the
    * new-message badge.
    */
   private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
         // Nothing to do while a page is loading or when no older messages exist.
         if (isLoadingData) {
            return;
         } else {
            if (!hasHistory) {
               return;
            }
         }
         int firstVisiblePosition = mListView.getFirstVisiblePosition();
         if (mAdapter.getCount() > 0) {
            View firstChild = mListView.getChildAt(0);
            int top = firstChild.getTop();
            // An idle list whose first row is position 0 with its top at 0 is fully at the top, so
            // a refresh starts; posting it runs autoRefresh after the current scroll callback
            // returns.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
               && firstVisiblePosition == 0 && top == 0) {
               MyLog.d(TAG, "ListView<----top----->");
               mPtrLayout.post(new Runnable() {
                  @Override
                  public void run() {
                     mPtrLayout.autoRefresh();
                  }
               });
            }
         }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
         // True only when the last adapter row is among the visible ones; for example a first
         // visible row of 15 plus 5 visible rows equals a total of 20.
         if (firstVisibleItem + visibleItemCount == totalItemCount) {
            View lastView = mListView.getChildAt(mListView.getChildCount() - 1);
            // Compared with the current list height. A last row cut off by even one pixel
            // counts as not at bottom.
            if (lastView != null && lastView.getBottom() <= mListView.getHeight()) {
               mIsBottom = true;
               MyLog.d(TAG, "ListView<----bottom----->");
               mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
               mUnReadMsgNumber = 0;
               mNewMessageTextView.setVisibility(View.GONE);
            } else {
               // Away from the bottom, NORMAL mode lets new rows arrive without moving the view,
               // and the badge counts them instead.
               mIsBottom = false;
               MyLog.d(TAG, "ListView<----not bottom----->");
               mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            }
         }
      }
   };

   /**
    * Shows the report sheet. The five reason buttons set informType to 0 through 4 before calling
    * handleReport, which reads it; the sixth listener does nothing.
    */
   public void reportDialog() {
      ReportBottomPopupDialog initView = new ReportBottomPopupDialog(this, new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            informType = 0;
            handleReport();
         }
      }, new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            informType = 1;
            handleReport();
         }
      }, new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            informType = 2;
            handleReport();
         }
      }, new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            informType = 3;
            handleReport();
         }
      }, new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            informType = 4;
            handleReport();
         }
      }, new View.OnClickListener() {
         @Override
         public void onClick(View view) {

         }
      });

      initView.show();
   }

   /**
    * Report reason chosen in reportDialog, read by handleReport when it builds the request.
    */
   private int informType = 0;

   /**
    * Follows the target after a network check, with a progress dialog closed in both callbacks. On
    * success it records relation 2, the value this class uses for a followed target, and posts a
    * follow event with the id parsed as a long; a server error shows the server's message.
    */
   private void handleAttention() {
      if (!NetWorkUtil.isNetworkConnected(mActivityReference.get())) {
         ErrorContants.showerror(mActivityReference.get(), "网络连接失败，请稍后重试");
         return;
      }
      WaitingProgressDialog.show(mActivityReference.get(), "关注中...", true, true);

      LFHttpClient.ParamsBuilder paramsBuilder = new LFHttpClient.ParamsBuilder();
      paramsBuilder.add("id", mTargetId);
      paramsBuilder.add("rid", 0);

      LFHttpClient.getInstance().post(mActivityReference.get(), RestAPI.getInstance().LF_ATTENTION_ATT_POST_V2, paramsBuilder.build(),
         new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
               WaitingProgressDialog.close();
               if (response.isSuccess()) {
                  ToastUtil.showToast(mActivityReference.get(), "关注成功");
                  RongCloudProxy.getProxy().updateRelationIMExtra(String.valueOf(mTargetId), 2);
                  EventBus.getDefault().post(new ViewerLiveEvents.AttentionUserEvent(Long.valueOf(mTargetId)));
               } else {
                  ToastUtil.showToast(mActivityReference.get(), response.responseMessage);
               }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
               WaitingProgressDialog.close();
               ToastUtil.showToast(mActivityReference.get(), "关注失败");
            }
         });
   }

   /**
    * Blocks the target. On success the relation extra is set to 0 and an unfollow event is
    * posted.
    */
   private void handleBlack() {
      // The progress dialog is closed in both callbacks, on the success path only after the event,
      // relation update and toast.
      WaitingProgressDialog.show(mActivityReference.get(), "请稍后", true, true);

      LFHttpClient.ParamsBuilder paramsBuilder = new LFHttpClient.ParamsBuilder();
      paramsBuilder.add("targetUser", mTargetId);

      LFHttpClient.getInstance().post(mActivityReference.get(), RestAPI.getInstance().LF_POST_FAN_BLACK_ADD, paramsBuilder.build(), new LFHttpClient.RequestListener<String>() {
         @Override
         public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
            // A server-side failure shows the server's message and leaves the relation extra
            // unchanged.
            if (response.isSuccess()) {
               EventBus.getDefault().post(new ViewerLiveEvents.UnAttentionUserEvent(Long.valueOf(mTargetId)));
               RongCloudProxy.getProxy().updateRelationIMExtra(mTargetId, 0);
               ToastUtil.showToast(mActivityReference.get(), "拉黑成功");
            } else {
               ToastUtil.showToast(mActivityReference.get(), response.responseMessage);
            }
            WaitingProgressDialog.close();
         }

         @Override
         public void onException(LFHttpClient.OkHttpResponse<String> error) {
            WaitingProgressDialog.close();
            ToastUtil.showToast(mActivityReference.get(), "操作失败");
         }
      });
   }

   /**
    * JSON text of recent messages built by handleReport; an empty string when there are none.
    */
   private String dataJson = "";

   /**
    * Attaches up to 20 recent messages to a report. Each becomes an object with content,
    * receivedTime, senderUserId and targetId, and the array's text is sent as data with the target
    * id parsed as an int and informType. A null or empty history sends an empty data string.
    */
   private void handleReport() {
      WaitingProgressDialog.show(mActivityReference.get(), "请稍后", true, true);
      RongCloudProxy.getProxy().getLatestMessages(mConversation.getConversationType(), mTargetId, 20, new RongIMClient.ResultCallback<List<Message>>() {
         @Override
         public void onSuccess(List<Message> messages) {
            //Json数据封装
            if (messages == null) {
               dataJson = "";
            } else {
               int messageSize = messages.size();
               if (messageSize > 0) {
                  JSONArray jsonArray = new JSONArray();
                  for (Message message : messages) {
                     JSONObject jsonObject = new JSONObject();
                     try {
                        // Each message content is read as a TextMessage; a JSONException skips
                        // only that message's object.
                        TextMessage textMessage = (TextMessage) message.getContent();
                        String content = textMessage.getContent();
                        long receivedTime = message.getReceivedTime();
                        String senderUserId = message.getSenderUserId();
                        String targetId = message.getTargetId();

                        jsonObject.put("content", content);
                        jsonObject.put("receivedTime", receivedTime);
                        jsonObject.put("senderUserId", senderUserId);
                        jsonObject.put("targetId", targetId);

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

            LFHttpClient.ParamsBuilder paramsBuilder = new LFHttpClient.ParamsBuilder();
            paramsBuilder.add("suspectsId", Integer.parseInt(mTargetId));
            paramsBuilder.add("informType", informType);
            paramsBuilder.add("data", dataJson);

            LFHttpClient.getInstance().post(mActivityReference.get(), RestAPI.getInstance().LF_POST_IM_INFORM_V1, paramsBuilder.build(), new LFHttpClient.RequestListener<String>() {
               @Override
               public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                  if (response.isSuccess()) {
                     ToastUtil.showToast(PrivateChatActivity.this, "举报成功");
                  } else {
                     ToastUtil.showToast(PrivateChatActivity.this, response.responseMessage);
                  }
                  WaitingProgressDialog.close();
               }

               @Override
               public void onException(LFHttpClient.OkHttpResponse<String> error) {
                  WaitingProgressDialog.close();
                  ToastUtil.showToast(PrivateChatActivity.this, "操作失败");
               }
            });
         }

         @Override
         public void onError(RongIMClient.ErrorCode errorCode) {
            WaitingProgressDialog.close();
            ToastUtil.showToast(PrivateChatActivity.this, "操作失败");
         }
      });
   }

   /**
    * 接收到新消息的事件
    */
   public void onEventMainThread(IM_Events.IM_Message_Receive event) {
      // Only messages whose target id and conversation type both match this chat are added; all
      // others are ignored.
      Message message = event.getMessage();
      if (mConversation != null) {
         if (mConversation.getTargetId().equals(message.getTargetId())) {
            if (mConversation.getConversationType() == message.getConversationType()) {
               UIMessage uiMessage = UIMessage.obtain(message);
               MyLog.i(TAG, "onEventMainThread receive>>>>>type = " + event.getType());
               MyLog.i(TAG, "onEventMainThread receive  mIsBottom = " + mIsBottom);
               uiMessage.setType(1);
               mAdapter.addNewMessage(uiMessage);
               // At the bottom the badge stays hidden because the list auto-scrolls; away from it
               // each message adds one, so three arrivals while scrolled up show 3.
               if (mIsBottom) {
                  mUnReadMsgNumber = 0;
               } else {
                  mUnReadMsgNumber++;
               }
               mUnReadCount++;

               if (mUnReadMsgNumber > 0) {
                  mNewMessageTextView.setText(String.valueOf(mUnReadMsgNumber));
                  // Above 99 the badge shows the number with a plus, so 100 becomes 100+.
                  if (mUnReadMsgNumber > 99) {
                     mNewMessageTextView.setText(mUnReadMsgNumber + "+");
                  }
                  mNewMessageTextView.setVisibility(View.VISIBLE);
               } else {
                  mNewMessageTextView.setVisibility(View.GONE);
               }
            }
         }
      }
   }

   /**
    * Receives results posted by both send paths and lets the adapter update the matching row.
    */
   public void onEventMainThread(IM_Events.IM_Message_Send_Result event) {
      mAdapter.updateView(event);
   }

   @Override
   public void finish() {
      super.finish();
      String text = mInputBoxView.getEditText();
      //用户可能在关闭界面时处于输入状态，需要保存草稿
      if (!TextUtils.isEmpty(text)) {
         RongIMClient.getInstance().saveTextMessageDraft(mConversation.getConversationType(), mTargetId, text, new RongIMClient.ResultCallback<Boolean>() {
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
    * Unregisters from EventBus so no more events reach this activity, and resets the current chat
    * target set in onCreate to an empty id.
    */
   @Override
   protected void onDestroy() {
      super.onDestroy();
      EventBus.getDefault().unregister(this);
      NotifyBoxManager.getInstance(this);
      NotifyBoxManager.setCurrentChatTargetId("");
   }
}
