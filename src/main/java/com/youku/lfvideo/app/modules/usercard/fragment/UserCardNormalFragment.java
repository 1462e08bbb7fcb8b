/*
 * Card for an ordinary user. It is built from a UserCardInfo stored under "card_info" and uses its
 * own layout. It switches on the age/city, avatar, uid and operate modules, never the follow
 * module, and shows room info only when showCommunity is set.
 */
package com.youku.lfvideo.app.modules.usercard.fragment;

import android.os.Bundle;

import com.youku.lfvideo.app.modules.usercard.data.UserCardInfo;
import com.youku.lfvideo.core.R;

/**
 * 普通用户弹框
 */
public class UserCardNormalFragment extends UserCardBaseFragment {

    public static UserCardNormalFragment newInstance(UserCardInfo userCardInfo) {
        UserCardNormalFragment userCardFragment = new UserCardNormalFragment();
        Bundle args = new Bundle();
        args.putParcelable("card_info", userCardInfo);
        userCardFragment.setArguments(args);
        return userCardFragment;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.lf_layout_user_card_normal;
    }

    @Override
    boolean hasOldAndCityModule() {
        return true;
    }

    @Override
    boolean hasIconModule() {
        return true;
    }

    @Override
    boolean hasConcernModule() {
        return false;
    }

    @Override
    boolean hasUidModule() {
        return true;
    }

    @Override
    boolean hasRoomInfoModule() {
        // Unlike the streamer card, localAnchor plays no part in this check.
        return userCardInfo.showCommunity;
    }

    @Override
    boolean hasOperateModule() {
        return true;
    }

}
