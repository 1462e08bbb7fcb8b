/*
 * Serves the rank list user card: one method opens a user's page through the app protocol, and the
 * other closes the rank list when the card is hosted by a MultiBroadcastActivity.
 */
package com.youku.lfvideo.app.diff.service.impl.usercard;

import android.content.Context;

import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.lib.diff.service.usercard.IRankListUserCardDialog;
import com.youku.laifeng.module.room.multibroadcast.activity.MultiBroadcastActivity;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;

public class IRankListUserCardDialogImpl implements IRankListUserCardDialog {
    @Override
    public void jumpActivityByProtocol(Context context, String uId) {
        AppProtocolManager.jumpActivityByProtocol(context, LFProtocolUtil.getEnterUserPageProtocol(uId));
    }

    @Override
    public void dismissRankListFragment(Context context) {
        // The instanceof check makes this a no-op for any other context, including null.
        if (context instanceof MultiBroadcastActivity) {
            MultiBroadcastActivity multiBroadcastActivity = (MultiBroadcastActivity) context;
            multiBroadcastActivity.dismissRankListFragment();
        }
    }
}
