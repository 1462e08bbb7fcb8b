/*
 * Streamer card for the watch-together mode. It lists top fans, the resume and the diamond total,
 * and offers a send-gift button. initViews must run before setListeners, because the listener is
 * attached to mBtnSendGift, which only initViews looks up. A tap on the button checks the network
 * and the login state, then records this streamer as the preselected gift target, posts a
 * MultiSendGiftEvent on EventBus and closes the card's activity.
 */
package com.youku.lfvideo.app.modules.usercard.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.PriceFormatUitls;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.lfvideo.app.application.LiveBaseApplication;
import com.youku.lfvideo.app.components.utils.LoginRegisterUtils;
import com.youku.lfvideo.app.modules.usercard.adapter.UserCardFansAdapter;
import com.youku.lfvideo.app.modules.usercard.data.UserCardInfo;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

/**
 * 一起看模式，主播个人信息
 */
public class UserCardStarFragment extends UserCardBaseFragment {

    ListView mFansList;
    TextView mUserResume;
    TextView mUserCoins;
    LinearLayout mBtnSendGift;

    public static UserCardStarFragment newInstance(UserCardInfo userCardInfo) {
        UserCardStarFragment userCardFragment = new UserCardStarFragment();
        Bundle args = new Bundle();
        args.putParcelable("card_info", userCardInfo);
        userCardFragment.setArguments(args);
        return userCardFragment;
    }

    @Override
    protected int setLayoutId() {
        // 设置View布局ID
        return R.layout.lf_layout_user_card_star;
    }

    @Override
    protected void setListeners() {
        mBtnSendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开赠送守护礼物
                goSendGift();
            }
        });
    }

    private void goSendGift() {
        // With no network, only a toast is shown and the card stays open.
        if (!NetWorkUtil.isNetworkConnected(getActivity())) {
            ToastUtil.showToast(getActivity(), getString(R.string.notice_network_error));
        } else {
            // A guest is sent to login with the current room id, and the card closes without
            // posting any gift event.
            if (!LiveBaseApplication.getInstance().isLoginUser()) {
                LoginRegisterUtils.login(String.valueOf(mRoomId), true);
                getActivity().finish();
            } else {
                // 默认选中该明星
                SharedPreferencesUtil.getInstance()
                        .storeLastSelectedStar(String.valueOf(userCardInfo.uid));
                // 发送赠送礼物的事件
                LiveRoomEvents.MultiSendGiftEvent event = new LiveRoomEvents.MultiSendGiftEvent();
                EventBus.getDefault().post(event);
                getActivity().finish();
            }
        }
    }

    @SuppressWarnings("deprecation")
    // 初始化View
    @Override
    protected void initViews() {
        mFansList = (ListView) mView.findViewById(R.id.lv_fans_list);
        mUserResume = (TextView) mView.findViewById(R.id.tv_user_resume);
        mUserCoins = (TextView) mView.findViewById(R.id.tv_user_coins);
        mBtnSendGift = (LinearLayout) mView.findViewById(R.id.btn_send_gift);

        UserCardFansAdapter userCardFansAdapter = new UserCardFansAdapter(getActivity(),
                userCardInfo.topFans);
        mFansList.setAdapter(userCardFansAdapter);

        // 简介
        if (!TextUtils.isEmpty(userCardInfo.anchorResume)) {
            mUserResume.setText(userCardInfo.anchorResume);
        } else {
            mUserResume.setVisibility(View.GONE);
        }

        // 个人有量钻石数
        String coinsNum = String.valueOf(userCardInfo.coin);
        String coinsNumFormat = PriceFormatUitls.getFormatPrice(coinsNum);
        mUserCoins.setText(String.format(getResources().getString(R.string.user_card_coins),
                coinsNumFormat));

        // The send-gift button is made visible whatever its default is in the layout.
        mBtnSendGift.setVisibility(View.VISIBLE);
    }

    /**
     * This card has no age/city or avatar section and never shows room info; operations are hidden
     * only for the local streamer.
     */
    @Override
    boolean hasOldAndCityModule() {
        return false;
    }

    @Override
    boolean hasIconModule() {
        return false;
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
        return false;
    }

    @Override
    boolean hasOperateModule() {
        return (!userCardInfo.localAnchor);
    }
}
