/*
 * Shows a streamer's user card. A factory puts the UserCardInfo into the arguments under
 * "card_info", and initViews fills in the star and follower counts through PriceFormatUitls. The
 * has*Module overrides answer the base class's module switches. Room info appears only when
 * community is shown and the streamer is not the local one, and operations are hidden for the
 * local streamer. handleConcernAction redraws the follower count from userCardInfo, so it depends
 * on initViews having already bound tvAttentionedNum.
 */
package com.youku.lfvideo.app.modules.usercard.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.PriceFormatUitls;
import com.youku.lfvideo.app.modules.usercard.data.UserCardInfo;
import com.youku.lfvideo.core.R;

/**
 * 主播个人信息
 */
public class UserCardAnchorFragment extends UserCardBaseFragment {

    TextView tvStarNum;
    TextView tvAttentionedNum;

    /**
     * "card_info" is the same key every card fragment uses and the one UserCardUtil uses for its
     * intent extra.
     */
    public static UserCardAnchorFragment newInstance(UserCardInfo userCardInfo) {
        UserCardAnchorFragment userCardFragment = new UserCardAnchorFragment();
        Bundle args = new Bundle();
        args.putParcelable("card_info", userCardInfo);
        userCardFragment.setArguments(args);

        return userCardFragment;
    }

    // 初始化View
    @Override
    protected void initViews() {
        tvStarNum = (TextView) mView.findViewById(R.id.tv_user_star_num);
        tvAttentionedNum = (TextView) mView.findViewById(R.id.tv_user_attentioned_num);

        // Each count is turned into a String first because getFormatPrice takes a String.
        String starNum = String.valueOf(userCardInfo.starNum);
        String starNumFormat = PriceFormatUitls.getFormatPrice(starNum);
        tvStarNum.setText(starNumFormat);

        String attentionedNum = String.valueOf(userCardInfo.attentionedNum);
        String attentionedNumFormat = PriceFormatUitls.getFormatPrice(attentionedNum);
        tvAttentionedNum.setText(attentionedNumFormat);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.lf_layout_user_card_anchor;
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
        return true;
    }

    @Override
    boolean hasUidModule() {
        return true;
    }

    @Override
    boolean hasRoomInfoModule() {
        // Example: with showCommunity true but localAnchor true, this returns false and room info
        // is left out.
        return userCardInfo.showCommunity && (!userCardInfo.localAnchor);
    }

    @Override
    protected void handleConcernAction() {
        String attentionedNum = String.valueOf(userCardInfo.attentionedNum);
        String attentionedNumFormat = PriceFormatUitls.getFormatPrice(attentionedNum);
        tvAttentionedNum.setText(attentionedNumFormat);
    }

    @Override
    boolean hasOperateModule() {
        return !userCardInfo.localAnchor;
    }
}
