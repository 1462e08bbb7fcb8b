/*
 * Bridges the multi-broadcast top bar to its host activity by opening the owner's user card and by
 * reading or writing the follow state kept by MultiBroadcastActivity. Every method casts the
 * context. It must be a FragmentActivity for the card and a MultiBroadcastActivity for the
 * attention calls, or the call throws ClassCastException.
 */
package com.youku.lfvideo.app.diff.service.impl.liveroomcommonwidget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IMultiBroadcastTopBar;
import com.youku.laifeng.module.room.multibroadcast.activity.MultiBroadcastActivity;
import com.youku.laifeng.usercard.live.landscape.bean.RoomInfoToOwnerUserCardBean;
import com.youku.laifeng.usercard.live.landscape.ui.OwnerUserCardDialog;

/**
 * 接口实现
 */
public class IMultiBroadcastTopBarImpl implements IMultiBroadcastTopBar {

    @Override
    public void showUserCard(Context context, boolean userAttention, long ownerId, String ownerNickName, String ownerSign, String ownerFaceUrl, long masterId, String masterNickName, long roomId, long fs, long dc) {
        // Each argument is copied one to one into the bean that OwnerUserCardDialog receives, so a
        // new card field needs both a parameter and an assignment here.
        RoomInfoToOwnerUserCardBean bean = new RoomInfoToOwnerUserCardBean();
        bean.userAttention = userAttention;
        bean.ownerId = ownerId;
        bean.ownerNickName = ownerNickName;
        bean.ownerSign = ownerSign;
        bean.ownerFaceUrl = ownerFaceUrl;
        bean.masterId = masterId;
        bean.masterNickName = masterNickName;
        bean.roomId = roomId;
        bean.fs = fs;
        bean.dc = dc;
        OwnerUserCardDialog.showDialog(((FragmentActivity) context).getSupportFragmentManager(), bean);
    }

    @Override
    public void setAttentionStatus(Context context, boolean isAttention) {
        ((MultiBroadcastActivity) context).setAttentionStatus(isAttention);
    }

    @Override
    public boolean getAttentionStatus(Context context) {
        return ((MultiBroadcastActivity) context).getAttentionStatus();
    }
}
