package com.youku.laifeng.messagesupport.manager;

import android.content.Context;
import android.util.SparseArray;

import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.messagesupport.event.MessageEvents;
import com.youku.laifeng.messagesupport.event.UserCenterEvents;
import com.youku.laifeng.messagesupport.helper.MessageDataBaseHelper;
import com.youku.laifeng.messagesupport.model.NotifyDataBean;
import com.youku.laifeng.messagesupport.model.UserMessageCategoryBean;
import com.youku.laifeng.messagesupport.model.UserMsgContentBean;
import com.youku.laifeng.messagesupport.rongcloud.IM_Events;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification centre of the logged-in user: makes a manager for each notification type and
 * the dynamic messages, hands the screens' requests to them and sums their unread counts for the
 * home badge. It also answers the message tab's list of categories, and tells the tab to ask again
 * when a count changes.
 */
public class NotifyBoxManager {
    private static final String TAG = "NotifyBoxManager";

    private static NotifyBoxManager sInstance;
    /** The user whose private chat is open, "" when none is. */
    private static String sCurrentChatTargetId = "";

    private final Context mContext;
    private final SparseArray<MessageBaseManager> mManagers = new SparseArray<MessageBaseManager>();
    private DynamicMessagManager mDynamicMessagManager;

    public static synchronized NotifyBoxManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotifyBoxManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public static void setCurrentChatTargetId(String targetId) {
        sCurrentChatTargetId = targetId;
    }

    private NotifyBoxManager(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
        login(LoginDBInfo.getUID());
    }

    /** null while nobody is logged in. */
    public DynamicMessagManager getDynamicMessagManagerInstance() {
        return mDynamicMessagManager;
    }

    private synchronized void login(String uid) {
        if (uid == null || uid.length() == 0) {
            return;
        }
        MyLog.i(TAG, "login uid = " + uid);
        mDynamicMessagManager = new DynamicMessagManager(mContext, uid);
        add(new GiftNotifyManager(mContext, uid));
        add(new AchievementNotifyManager(mContext, uid));
        add(new SystemNotifyManager(mContext, uid));
        add(new ServiceNotifyManager(mContext, uid));
        add(new AnchorNotifyManager(mContext, uid));
        add(new DynamicReportManager(mContext, uid));
        add(new OfficialNotifyManager(mContext, uid));
    }

    private void add(MessageBaseManager manager) {
        mManagers.put(manager.getMessageType(), manager);
    }

    private synchronized void logout() {
        if (mDynamicMessagManager != null) {
            mDynamicMessagManager.close();
            mDynamicMessagManager = null;
        }
        for (int i = 0; i < mManagers.size(); i++) {
            mManagers.valueAt(i).close();
        }
        mManagers.clear();
        // The next user gets their own database file.
        MessageDataBaseHelper.release();
    }

    private synchronized void postTotal() {
        long count = 0;
        for (int i = 0; i < mManagers.size(); i++) {
            count += mManagers.valueAt(i).getNotReadCount();
        }
        if (mDynamicMessagManager != null) {
            count += Math.max(0, mDynamicMessagManager.getNotReadedDynamicMessagesCount());
        }
        EventBus.getDefault().post(new UserCenterEvents.UserMsgCenterTotalEvent(count > 0, false, count));
    }

    public void onEventBackgroundThread(UserCenterEvents.GetUserCenterMsgContentEvent event) {
        MessageBaseManager manager = mManagers.get(event.msgType);
        if (manager != null) {
            manager.onGetNotifyMessages(event);
        }
    }

    public void onEventBackgroundThread(UserCenterEvents.DeleteNotifyEvent event) {
        if (event.mType == MessageBaseManager.EMessageSessionDYMessage) {
            if (mDynamicMessagManager != null) {
                mDynamicMessagManager.handleDeleteNotifyEvent(event);
            }
        } else if (mManagers.get(event.mType) != null) {
            mManagers.get(event.mType).handleDeleteNotifyEvent(event);
        }
    }

    public void onEventBackgroundThread(MessageEvents.NotifyNotReadedCountEvent event) {
        postTotal();
        EventBus.getDefault().post(new UserCenterEvents.ReGetUserMessageCategoryEvent());
    }

    public void onEventBackgroundThread(IM_Events.IM_Message_Unread event) {
        EventBus.getDefault().post(new UserCenterEvents.ReGetUserMessageCategoryEvent());
    }

    public void onEventBackgroundThread(IM_Events.IM_Message_Receive event) {
        EventBus.getDefault().post(new UserCenterEvents.ReGetUserMessageCategoryEvent());
    }

    /**
     * Each notice category that holds notices, with its latest one and unread count; then one row
     * for the chats with users not followed, when there are any, and one per chat with a followed
     * user. Without the IM client the list holds the notices alone.
     */
    public void onEventBackgroundThread(UserCenterEvents.GetUserMessageCategoryEvent event) {
        final List<UserMessageCategoryBean> list = new ArrayList<UserMessageCategoryBean>();
        synchronized (this) {
            for (int i = 0; i < mManagers.size(); i++) {
                MessageBaseManager manager = mManagers.valueAt(i);
                long count = manager.getNotReadedNotifyMessagesCount();
                NotifyDataBean latest = count < 0 ? null : manager.getLatestNotifyDataBean();
                if (latest != null) {
                    UserMsgContentBean content = FastJsonTools.deserialize(latest.content, UserMsgContentBean.class);
                    UserMessageCategoryBean category = new UserMessageCategoryBean();
                    category.setType(manager.getMessageType());
                    category.content = content.content == null ? "" : content.content.c;
                    category.time = latest.ct;
                    category.count = count;
                    category.id = latest.id;
                    list.add(category);
                }
            }
        }
        final RongCloudProxy proxy = RongCloudProxy.getProxy();
        proxy.getConversationListByIds(Conversation.ConversationType.PRIVATE, proxy.queryUnAttentionIds(),
                new RongIMClient.ResultCallback<List<Conversation>>() {
                    @Override
                    public void onSuccess(List<Conversation> unAttention) {
                        if (!unAttention.isEmpty()) {
                            // The newest chat's line and time, the unread count of them all.
                            UserMessageCategoryBean row = chatRow(unAttention.get(0));
                            row.setType(UserMessageCategoryBean.TYPE_PRIVATE_CHAT_UN_ATTENTION);
                            for (int i = 1; i < unAttention.size(); i++) {
                                row.count += unAttention.get(i).getUnreadMessageCount();
                            }
                            list.add(row);
                        }
                        proxy.getConversationListByIds(Conversation.ConversationType.PRIVATE, proxy.queryAttentionIds(),
                                new RongIMClient.ResultCallback<List<Conversation>>() {
                                    @Override
                                    public void onSuccess(List<Conversation> attention) {
                                        for (Conversation conversation : attention) {
                                            UserMessageCategoryBean row = chatRow(conversation);
                                            row.setType(UserMessageCategoryBean.TYPE_PRIVATE_CHAT_ATTENTION);
                                            if (conversation.getLatestMessage().getUserInfo() != null) {
                                                row.title = conversation.getLatestMessage().getUserInfo().getName();
                                                row.faceUrl = conversation.getLatestMessage().getUserInfo().getPortraitUri().toString();
                                            }
                                            list.add(row);
                                        }
                                        postCategories(list);
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        postCategories(list);
                                    }
                                });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        postCategories(list);
                    }
                });
    }

    /** A chat's row: its latest line, time, unread count, target and send state. */
    private static UserMessageCategoryBean chatRow(Conversation conversation) {
        UserMessageCategoryBean row = new UserMessageCategoryBean();
        row.content = ((TextMessage) conversation.getLatestMessage()).getContent();
        row.time = conversation.getSentTime();
        row.count = conversation.getUnreadMessageCount();
        row.targetUserId = conversation.getTargetId();
        row.sendStatus = conversation.getSentStatus();
        return row;
    }

    private static void postCategories(List<UserMessageCategoryBean> list) {
        UserCenterEvents.RetUserMessageCategoryEvent answer = new UserCenterEvents.RetUserMessageCategoryEvent();
        answer.list = list;
        EventBus.getDefault().post(answer);
    }

    public void onEventBackgroundThread(UserCenterEvents.GetUserMsgCenterTotalEvent event) {
        postTotal();
    }

    public void onEventBackgroundThread(LoginEvent.Login_Change_Event event) {
        logout();
        login(event.getUid());
    }

    public void onEventBackgroundThread(LoginEvent.Logout_Change_Event event) {
        logout();
        postTotal();
    }
}
