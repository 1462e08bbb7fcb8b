package com.youku.laifeng.messagesupport.rongcloud;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.MyLog;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's access to the IM client for the logged-in user: their private messages and
 * conversations, and the relation to each chat partner kept in im_extra. It also carries out the
 * clear-unread and delete requests that the chat screens post.
 */
public class RongCloudProxy {
    private static final String TAG = "RongCloudProxy";

    private static RongCloudProxy sProxy;

    /** Whether the logged-in user is a super manager, whose own rows show the official badge. */
    public static boolean mIsSuperManager = false;

    private String mUserId;
    private IMExtraTable mIMExtraTable = new IMExtraTable();

    public static synchronized RongCloudProxy getProxy() {
        if (sProxy == null) {
            sProxy = new RongCloudProxy();
        }
        return sProxy;
    }

    /**
     * Connects the IM client as userId, opening that user's store.
     */
    public void initRongCloud(Context context, String userId) {
        RongIMClient.init(context);
        mUserId = userId;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        RongIMClient.setOnReceiveMessageListener(mReceiveListener);
        RongIMClient.getInstance().connect(userId, new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                MyLog.i(TAG, "connect>>>>onSuccess userId = " + s);
                EventBus.getDefault().post(new IM_Events.IM_MESSAGE_RONG_CLOUD_CONNECTED());
                EventBus.getDefault().post(new IM_Events.IM_Message_Unread());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                MyLog.i(TAG, "connect>>>>onError = " + errorCode);
            }
        });
    }

    /**
     * A received message records the relation to its sender, carried in the extra's messageType,
     * and is posted with it.
     */
    private final RongIMClient.OnReceiveMessageListener mReceiveListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int left) {
            String extra = ((TextMessage) message.getContent()).getExtra();
            int type = Utils.isNull(extra) ? 0 : JSONObject.parseObject(extra).getIntValue("messageType");
            insertToIMExtra(message.getTargetId(), type);
            EventBus.getDefault().post(new IM_Events.IM_Message_Receive(message, left, type));
            return false;
        }
    };

    public void destroyRongCloud() {
        if (RongIMClient.getInstance() != null) {
            RongIMClient.getInstance().disconnect();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mIMExtraTable.closeDB();
        mUserId = null;
    }

    /** Stores a message that the logged-in user sends to targetId, as SENDING. */
    public void insertMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                              RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertMessage(type, targetId, mUserId, content, callback);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getLatestMessages(type, targetId, count, callback);
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getHistoryMessages(type, targetId, oldestMessageId, count, callback);
    }

    public void getConversation(Conversation.ConversationType type, String targetId,
                                RongIMClient.ResultCallback<Conversation> callback) {
        RongIMClient.getInstance().getConversation(type, targetId, callback);
    }

    /**
     * The conversations of the given type with the given targets, newest first.
     */
    public void getConversationListByIds(final Conversation.ConversationType type, final List<String> ids,
                                         final RongIMClient.ResultCallback<List<Conversation>> callback) {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                List<Conversation> result = new ArrayList<Conversation>();
                for (Conversation conversation : conversations) {
                    if (conversation.getConversationType() == type && ids.contains(conversation.getTargetId())) {
                        result.add(conversation);
                    }
                }
                callback.onSuccess(result);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId,
                               RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(type, targetId, callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId,
                              RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
    }

    /** Records the relation to a new chat partner, or changes the one recorded. */
    public void insertToIMExtra(String targetId, int type) {
        if (mUserId != null && !mIMExtraTable.update(targetId, type, mUserId)) {
            mIMExtraTable.insert(targetId, type, mUserId);
        }
    }

    /** Changes the relation to a chat partner; a user never chatted with stays unrecorded. */
    public void updateRelationIMExtra(String targetId, int type) {
        if (mUserId != null) {
            mIMExtraTable.update(targetId, type, mUserId);
        }
    }

    public void deleteIMExtra(String targetId) {
        if (mUserId != null) {
            mIMExtraTable.delete(targetId, mUserId);
        }
    }

    public List<String> queryAttentionIds() {
        return mUserId == null ? new ArrayList<String>() : mIMExtraTable.queryAttentionIds(mUserId);
    }

    public List<String> queryUnAttentionIds() {
        return mUserId == null ? new ArrayList<String>() : mIMExtraTable.queryUnAttentionIds(mUserId);
    }

    public void onEventMainThread(IM_Events.IM_Message_Clear_Unread_ByTargetId event) {
        clearUnread(event.targetId);
    }

    public void onEventMainThread(IM_Events.IM_Message_CLEAR_ATTENTION_UN_READ event) {
        for (String targetId : queryAttentionIds()) {
            clearUnread(targetId);
        }
    }

    public void onEventMainThread(IM_Events.IM_Message_CLEAR_UN_ATTENTION_UN_READ event) {
        for (String targetId : queryUnAttentionIds()) {
            clearUnread(targetId);
        }
    }

    public void onEventMainThread(final IM_Events.IM_Message_DELETE_CONVERSATION event) {
        clearMessages(Conversation.ConversationType.PRIVATE, event.targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                deleteIMExtra(event.targetId);
                EventBus.getDefault().post(new IM_Events.IM_Message_Unread());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                MyLog.i(TAG, "delete conversation>>>>onError = " + errorCode);
            }
        });
    }

    private void clearUnread(String targetId) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId,
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        EventBus.getDefault().post(new IM_Events.IM_Message_Unread());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        MyLog.i(TAG, "clearMessagesUnreadStatus>>>>onError = " + errorCode);
                    }
                });
    }
}
