/*
 * Shows a user card from the owner's and master's details plus the room id, and sets or gets the
 * attention status, each call given a Context.
 */
package com.youku.laifeng.lib.diff.service.liveroomcommonwidget;

import android.content.Context;

public interface IMultiBroadcastTopBar {
    void showUserCard(Context context, boolean userAttention, long ownerId, String ownerNickName, String ownerSign, String ownerFaceUrl, long masterId, String masterNickName, long roomId, long fs, long dc);

    void setAttentionStatus(Context context, boolean isAttention);

    boolean getAttentionStatus(Context context);
}
