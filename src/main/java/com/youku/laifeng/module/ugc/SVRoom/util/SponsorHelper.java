/*
 * Wraps the server calls for sponsoring: requestPrice fetches the price into mPrice for getPrice
 * to read, and sponsor posts the video id, the count and the type. showChargeDialog only shows a
 * toast asking the user to top up. Both requests are asynchronous and pass no context to the
 * client; their listeners toast errors with mContext.
 */
package com.youku.laifeng.module.ugc.SVRoom.util;

import android.content.Context;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.ugc.SVRoom.event.SVRoomEvents;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sponsoring a video with lollipops: their price in coins, and the sponsoring itself. A sponsoring
 * that the server took sets the user's coins to what it answers and posts
 * SponsorNumberChangedEvent.
 */
public class SponsorHelper {

    private final Context mContext;
    /**
     * Stays 0 until requestPrice succeeds, and keeps its last value when a later request fails or
     * the body has no readable price.
     */
    private long mPrice;

    public SponsorHelper(Context context) {
        mContext = context;
    }

    /** 0 until the price has come; the server then checks the balance alone. */
    public long getPrice() {
        return mPrice;
    }

    public void requestPrice() {
        LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().FANS_WALL_SPONSOR_PRICE, null,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (response.isSuccess()) {
                            try {
                                // getLong throws JSONException when "price" is missing or not a
                                // number; that is only logged, and mPrice stays as it was.
                                mPrice = new JSONObject(response.responseData).getLong("price");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                    }
                });
    }

    /**
     * Shows no dialog, only a toast.
     */
    public void showChargeDialog() {
        ToastUtil.showToast(mContext, "余额不足，请先充值");
    }

    public void sponsor(int bid, int count, int type) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        // q carries the count; for example sponsor(12, 3, 1) sends bid=12, q=3, type=1.
        builder.add("bid", bid).add("q", count).add("type", type);
        LFHttpClient.getInstance().postAsync(null, RestAPI.getInstance().FANS_WALL_SPONSOR_POST, builder.build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // A refused sponsoring shows the server's message and posts no event.
                        if (!response.isSuccess()) {
                            ToastUtil.showToast(mContext, response.responseMessage);
                            return;
                        }
                        try {
                            // A body without readable coins is only logged; the event below is
                            // still posted, since the catch falls through to it.
                            UserInfo.getInstance().updateCoins(new JSONObject(response.responseData).getString("coins"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(new SVRoomEvents.SponsorNumberChangedEvent());
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        ToastUtil.showToast(mContext, "网络连接失败，请稍后重试");
                    }
                });
    }
}
