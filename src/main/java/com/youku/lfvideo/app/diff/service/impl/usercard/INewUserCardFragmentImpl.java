/*
 * Implements the user card fragment's hooks. Three methods log named statistics events, one bumps
 * an AdhocTracker counter, and three drive RongCloud relation and conversation state for the
 * viewed user. Two navigate: one into a private chat screen and one to the user's page by
 * protocol. Each method holds no state and delegates at once, so callers decide the order.
 */
package com.youku.lfvideo.app.diff.service.impl.usercard;

import android.content.Context;
import android.content.Intent;

import com.adhoc.adhocsdk.AdhocTracker;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.lib.diff.service.usercard.INewUserCardFragment;
import com.youku.laifeng.messagesupport.chat.activity.ConversationActivity;
import com.youku.laifeng.messagesupport.rongcloud.IM_Events;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;
import com.youku.lfvideo.app.application.manager.LFStatistics;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class INewUserCardFragmentImpl implements INewUserCardFragment {
    @Override
    public void room_user_card_enter_page(Context context) {
        LFStatistics.onEvent("room_user_card_enter_page");
    }

    @Override
    public void room_card_click_private_chat(Context context) {
        LFStatistics.onEvent("room_card_click_private_chat");
    }

    @Override
    public void room_user_card_page_att_click(Context context) {
        LFStatistics.onEvent("room_user_card_page_att_click");
    }

    @Override
    public void adhocTracker_alllive_follow(Context context) {
        // Adds 1 to the alllive_follow counter, so each call counts exactly one follow.
        AdhocTracker.incrementStat(context, "alllive_follow", 1);
    }

    @Override
    public void rongCloudAPI_updateRelationIMExtra_MESSAGE_TYPE_ATTENTION(String mTargetUserId) {
        // Marks the target as followed by passing relation code 2; String.valueOf returns a
        // non-null id unchanged and turns null into the text "null".
        RongCloudProxy.getProxy().updateRelationIMExtra(String.valueOf(mTargetUserId), 2);
    }

    @Override
    public void rongCloudAPI_updateRelationIMExtra_MESSAGE_TYPE_STRANGE(String mTargetUserId) {
        // Code 0 is the stranger relation, the counterpart of the 2 used above; IMineRongCloudImpl
        // maps relation names to the same two codes.
        RongCloudProxy.getProxy().updateRelationIMExtra(String.valueOf(mTargetUserId), 0);
    }

    @Override
    public void rongCloudAPI_refreshPrivateChatList(String mTargetUserId) {
        // The lookup is asynchronous: the refresh event is posted only when it succeeds with a
        // non-null conversation, and errors are silently dropped.
        RongCloudProxy.getProxy().getConversation(Conversation.ConversationType.PRIVATE, mTargetUserId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation newconversation) {
                if (newconversation != null) {
                    //发private_chat   广播   私聊列表刷新
                    EventBus.getDefault().post(new IM_Events.IM_Message_Jump_By_Usercard());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    @Override
    public void launchConversationActivity(Context context, int uid, String targetName, String targetFaceUrl, int followFlag) {
        Intent conversationIntent = new Intent(context, ConversationActivity.class);
        // The int uid is sent as a string target id, matching the string ids the RongCloud methods
        // take.
        conversationIntent.putExtra("targetId", String.valueOf(uid));
        conversationIntent.putExtra("targetName", targetName);
        conversationIntent.putExtra("targetFaceUrl", targetFaceUrl);
        // followFlag 1 becomes isFollow true; any other value, such as 0 or 2, becomes false.
        conversationIntent.putExtra("isFollow", followFlag == 1);
        // Tags the launch as coming from the user card, using the same text as both key and value.
        conversationIntent.putExtra("RESULT_FLAG_JUMP_BY_USERCARD", "RESULT_FLAG_JUMP_BY_USERCARD");
        ConversationActivity.launch(context, conversationIntent, 0);
    }

    @Override
    public void jumpActivityByProtocol(Context context, String uid) {
        // Builds the user page protocol for uid and lets AppProtocolManager resolve it to a
        // screen.
        AppProtocolManager.jumpActivityByProtocol(context, LFProtocolUtil.getEnterUserPageProtocol(uid));
    }
}
