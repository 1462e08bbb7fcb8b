/*
 * Card used for a super administrator's actions on a user. Like the other cards it stores its data
 * under "card_info" and has its own layout. It turns off every module switch except age/city and
 * avatar.
 */
package com.youku.lfvideo.app.modules.usercard.fragment;

import android.os.Bundle;

import com.youku.lfvideo.app.modules.usercard.data.UserCardInfo;
import com.youku.lfvideo.core.R;

/**
 * 超管对用户的管理操作
 */
public class UserCardSuperFragment extends UserCardBaseFragment {

    public static UserCardSuperFragment newInstance(UserCardInfo userCardInfo) {
        UserCardSuperFragment userCardFragment = new UserCardSuperFragment();
        Bundle args = new Bundle();
        args.putParcelable("card_info", userCardInfo);
        userCardFragment.setArguments(args);
        return userCardFragment;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.lf_layout_user_card_super;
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

    /**
     * Unlike the other cards, even the uid section is off here.
     */
    @Override
    boolean hasUidModule() {
        return false;
    }

    @Override
    boolean hasRoomInfoModule() {
       return false;
    }

    @Override
    boolean hasOperateModule() {
        return false;
    }

}
