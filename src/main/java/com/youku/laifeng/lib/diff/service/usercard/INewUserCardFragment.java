/*
 * User card actions: four event hooks that take only a Context, three hooks keyed by a target user
 * id string, opening a conversation, and jumping to a page by protocol.
 */
package com.youku.laifeng.lib.diff.service.usercard;

import android.content.Context;

public interface INewUserCardFragment {
    void room_user_card_enter_page(Context context);

    void room_card_click_private_chat(Context context);

    void room_user_card_page_att_click(Context context);

    void adhocTracker_alllive_follow(Context context);

    void rongCloudAPI_updateRelationIMExtra_MESSAGE_TYPE_ATTENTION(String mTargetUserId);

    void rongCloudAPI_updateRelationIMExtra_MESSAGE_TYPE_STRANGE(String mTargetUserId);

    void rongCloudAPI_refreshPrivateChatList(String mTargetUserId);

    /**
     * Takes an int uid, the target's name and face URL, and an int followFlag.
     */
    void launchConversationActivity(Context context, int uid, String targetName, String targetFaceUrl, int followFlag);

    void jumpActivityByProtocol(Context context, String uid);
}
