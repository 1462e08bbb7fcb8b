/*
 * Implements the JavaScript method interface by passing each call to an app-side helper:
 * statistics, the share manager, activity launchers, the login utility or a user card dialog. Most
 * methods log their arguments under one tag before handing off. No method keeps state between
 * calls, so they can be called in any order.
 */
package com.youku.lfvideo.app.diff.service.impl.basewidget;

import android.app.Activity;

import com.youku.laifeng.baselib.service.diff.ILfJavaScriptMethod;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.activity.PublicNumberPageActivity;
import com.youku.laifeng.module.room.multibroadcast.activity.MultiBroadcastActivity;
import com.youku.laifeng.usercard.live.landscape.ui.RankListUserCardDialog;
import com.youku.lfvideo.app.application.manager.LFStatistics;
import com.youku.lfvideo.app.components.utils.LoginRegisterUtils;
import com.youku.lfvideo.app.components.utils.SocialShareFollowManager;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;
import com.youku.lfvideo.app.modules.user.activity.ReportActivity;

/**
 * 功能:LfJavaScript方法实现类
 */
public class ILfJavaScriptMethodImpl implements ILfJavaScriptMethod {

    private final static String TAG = "ILfJavaScriptMethodImpl";

    /**
     * Records a fixed statistics event name and writes nothing to the log.
     */
    @Override
    public void HOME_TAB_ME_CLICK_WALLET_CLICK_CHARGE_EVENT() {
        LFStatistics.onEvent("home_tab_me_click_wallet_click_charge");
    }

    /**
     * All eight arguments go unchanged to the share manager's promotionShare; this class does no
     * checks or conversions.
     */
    @Override
    public void promotionShare(Activity activity, String roomId, String title, String sharewords, String image, String jumpurl, String userType, String roomType) {
        MyLog.i(TAG, "promotionShare>>>roomId=" + roomId + ",title=" + title + ",sharewords" + sharewords + ",imgurl="
                + image + ",jumpurl=" + jumpurl + ",userType=" + userType + ",roomType=" + roomType);
        SocialShareFollowManager.getInstance().promotionShare(activity, roomId, title, sharewords, image, jumpurl, userType, roomType);
    }

    /**
     * Same arguments as promotionShare, but routed to the manager's H5 variant.
     */
    @Override
    public void promotionShareH5(Activity activity, String roomId, String title, String sharewords, String image, String jumpurl, String userType, String roomType) {
        MyLog.i(TAG, "promotionShareH5>>>roomId=" + roomId + ",title=" + title + ",sharewords" + sharewords + ",imgurl="
                + image + ",jumpurl=" + jumpurl + ",userType=" + userType + ",roomType=" + roomType);
        SocialShareFollowManager.getInstance().promotionShareH5(activity, roomId, title, sharewords, image, jumpurl, userType, roomType);
    }

    /**
     * In the log, templateType is labelled external and submit is labelled publishType, so search
     * the log under those labels.
     */
    @Override
    public void homeV3launchToPublish(Activity activity, int type, String templateType, int submit) {
        MyLog.i(TAG, "homeV3launchToPublish>>>type=" + type + ",external=" + templateType + ",publishType=" + submit);
        HomeActivityV3.launch(activity, type, templateType, submit);
    }

    @Override
    public void login() {
        MyLog.i(TAG, "LoginRegisterUtils.login()");
        LoginRegisterUtils.login();
    }

    @Override
    public void launchfeedback(Activity activity, String name) {
        MyLog.i(TAG, "launchfeedback>>>username=" + name);
        ReportActivity.launchfeedback(activity, name);
    }

    /**
     * The activity must be a MultiBroadcastActivity, because it is cast to supply both the
     * fragment manager and the room id. Any other activity throws a ClassCastException before the
     * dialog opens.
     */
    @Override
    public void showRankListUserCardDialog(Activity activity, String targetUserId, boolean isReplay) {
        MyLog.i(TAG, "showRankListUserCardDialog>>>targetUserId=" + targetUserId + ",isRePlay=" + isReplay);
        //用户卡片
        RankListUserCardDialog.showDialog(((MultiBroadcastActivity)activity).getSupportFragmentManager(),((MultiBroadcastActivity)activity).getmRoomId(),
                targetUserId,isReplay);
    }

    /**
     * The int user id is passed to the launcher unchanged.
     */
    @Override
    public void launchPublicNumberPageActivity(Activity activity, int userId) {
        MyLog.i(TAG, "launchPublicNumberPageActivity>>>userId=" + userId);
        PublicNumberPageActivity.launch(activity, userId);
    }
}
