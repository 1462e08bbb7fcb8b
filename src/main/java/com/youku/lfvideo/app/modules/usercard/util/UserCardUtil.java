/*
 * Fetches user card data and opens UserCardActivity. startUserCard asks for one user and
 * startUserCardForMulti asks for a room's star list. Both set mStyle and mRoomId, then share
 * mUserRoomInfoListener, which tells the replies apart by request URL. For the star list, the
 * listener stores the clicked uid's position in mIndex before launching. startUserCardActivity
 * passes the list, style, index and room id to the activity as extras. The Context must be an
 * Activity, since the request and the transition cast it.
 */
package com.youku.lfvideo.app.modules.usercard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.room.livehouse.giftEffect.activity.giftParticleActivity;
import com.youku.lfvideo.app.modules.usercard.activity.UserCardActivity;
import com.youku.lfvideo.app.modules.usercard.data.UserCardInfo;
import com.youku.lfvideo.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 *         展示用户信息卡片工具类
 */
public class UserCardUtil {

    private Context mContext;
    private int mRoomId;
    private int mStyle; // 展示一个用户或者一群明星的用户弹框
    private int mUid;
    /**
     * Only the star-list path sets this; a single-user launch sends whatever value is left over,
     * which is 0 on a fresh instance.
     */
    private int mIndex; // star的索引，初始展示明星下角标

    public UserCardUtil(Context context) {
        mContext = context;
    }

    public void startUserCard(int roomId, String userId) { // userId是目标用户的id
        // The network is checked before the debounce, so an offline tap does not update the shared
        // click time.
        if (!checkNetworkOk()) return;
        if (NoDoubleClickUtils.isDoubleClick()) return;
        mStyle = 0;
        mRoomId = roomId;
        // Both listener callbacks close this dialog.
        WaitingProgressDialog.show(mContext, "正在获取用户信息...", true, true);

        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("roomId", roomId);
        builder.add("targetUserId", userId);

        LFHttpClient.getInstance().get((Activity) mContext,
                RestAPI.getInstance().LF_USER_ROOM_INFO, builder.build(), mUserRoomInfoListener);
    }

    public void startUserCardForMulti(int roomId, int uid) {
        if (!checkNetworkOk()) return;
        if (NoDoubleClickUtils.isDoubleClick()) return;
        mStyle = 1;
        mRoomId = roomId;
        mUid = uid;
        WaitingProgressDialog.show(mContext, "正在获取用户信息...", true, true);
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("roomId", roomId);
        LFHttpClient.getInstance().get((Activity) mContext,
                RestAPI.getInstance().LF_STAR_ROOM_INFO, builder.build(), mUserRoomInfoListener);
    }

    private LFHttpClient.RequestListener<String> mUserRoomInfoListener = new LFHttpClient.RequestListener<String>() {

        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
            WaitingProgressDialog.close();
            if (response.isSuccess()) {
                // The reply is routed by its URL because one listener serves both request kinds.
                if (response.url.equals(RestAPI.getInstance().LF_USER_ROOM_INFO)) {
                    // 该接口返回单个用户信息
                    UserCardInfo userCardInfo = FastJsonTools.deserialize(response.responseData,
                            UserCardInfo.class);
                    ArrayList<UserCardInfo> userCardInfos = new ArrayList<UserCardInfo>();
                    userCardInfos.add(userCardInfo);
                    startUserCardActivity(userCardInfos);
                } else if (response.url.equals(RestAPI.getInstance().LF_STAR_ROOM_INFO)) {
                    // 该接口返回的明星列表
                    List<UserCardInfo> userCardInfos = FastJsonTools.deserializeList(
                            response.responseData, UserCardInfo.class);
                    // An empty list, or a list without the clicked uid, ends with a toast and no
                    // card.
                    if (userCardInfos.size() == 0) {
                        ToastUtil.showToast(mContext, "没有获取到数据");
                        return;
                    }
                    boolean findResult = false;
                    for (UserCardInfo userInfo : userCardInfos) {
                        if (userInfo.uid == mUid) { // 寻找被点击明星的位置索引
                            // Example: uids [7, 12, 30] with mUid 12 give mIndex 1.
                            mIndex = userCardInfos.indexOf(userInfo);
                            findResult = true;
                            break;
                        }
                    }
                    if (!findResult) {
                        ToastUtil.showToast(mContext, "没有获取到数据");
                        return;
                    }
                    startUserCardActivity((ArrayList<UserCardInfo>) userCardInfos);
                }
            } else {
                // A failed response with a non-empty message shows nothing here.
                if (TextUtils.isEmpty(response.responseMessage)) {
                    ToastUtil.showToast(mContext, "获取用户信息失败，请稍候再试");
                    return;
                }
            }
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> error) {
            WaitingProgressDialog.close();
            ToastUtil.showToast(mContext, "获取用户信息失败，请稍候再试");
        }

    };

    // 跳转Activity
    private void startUserCardActivity(ArrayList<UserCardInfo> userCardInfos) {

        // A finishing activity is not asked to start another one.
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }

        // OpenGL 3.0以下时隐藏礼物粒子动画效果
        if (!LFBaseWidget.issOpenGL3_0Bigger()) {
            giftParticleActivity.launchEmpty(mContext);

        }
        // The activity receives the extras under the keys "card_info", "card_style", "star_index"
        // and "room_id".
        Intent intent = new Intent(mContext, UserCardActivity.class);
        intent.putParcelableArrayListExtra("card_info", userCardInfos);
        intent.putExtra("card_style", mStyle);
        intent.putExtra("star_index", mIndex);
        intent.putExtra("room_id", mRoomId);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.lf_acitivity_fade_in, R.anim.lf_acitivity_fade_out);
    }

    /**
     * When offline it shows an error through ErrorContants and returns false, so the caller stops
     * before any request.
     */
    private boolean checkNetworkOk() {
        boolean networkOk = true;
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ErrorContants.showerror(mContext, "网络连接失败，请稍后重试");
            networkOk = false;
        }
        return networkOk;
    }


}
