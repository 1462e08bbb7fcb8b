package com.youku.laifeng.messagesupport.manager;

import android.content.Context;
import android.util.SparseArray;

import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.messagesupport.event.MessageEvents;
import com.youku.laifeng.messagesupport.event.UserCenterEvents;
import com.youku.laifeng.messagesupport.helper.MessageDataBaseHelper;

import de.greenrobot.event.EventBus;

/**
 * The notification centre of the logged-in user: makes a manager for each notification type and
 * the dynamic messages, hands the screens' requests to them and sums their unread counts for the
 * home badge.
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
