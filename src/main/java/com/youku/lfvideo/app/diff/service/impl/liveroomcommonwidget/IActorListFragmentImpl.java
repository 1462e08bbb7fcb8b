/*
 * Opens the rank-list user card dialog for a user picked from the actor list, converting both ids
 * to strings for the dialog.
 */
package com.youku.lfvideo.app.diff.service.impl.liveroomcommonwidget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IActorListFragment;
import com.youku.laifeng.usercard.live.landscape.ui.RankListUserCardDialog;

/**
 * Fragment接口实现
 */
public class IActorListFragmentImpl implements IActorListFragment {

    @Override
    public void showUserCard(Context context, long masterId, long rankOwnerId, boolean isMyRoom) {
        // The context must be a FragmentActivity or this cast throws ClassCastException; the
        // dialog is added through its support fragment manager.
        RankListUserCardDialog.showDialog(((FragmentActivity) context).getSupportFragmentManager(),
                String.valueOf(masterId), String.valueOf(rankOwnerId), isMyRoom);
    }
}
