/*
 * Shows a bottom popup over the room with a grid of the stored gift list, the user's coin balance,
 * a send button and a recharge button. The popup is built on the first showPopupWindow call and
 * then reused. Each show reloads the gifts and coins and posts open and height events on EventBus,
 * and each dismiss posts a close event. Sending posts the selected gift and the fixed quantity to
 * the server and writes the returned coins into UserInfo, while an UpdateCoinEvent fetches the
 * user's data again. The constructor registers on EventBus, so releaseAll has to be called when
 * the room is done with the panel.
 */
package com.youku.laifeng.lib.gift.panel;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.giftshowwidget.IGiftPanel;
import com.youku.laifeng.lib.gift.common.model.Gifts;
import com.youku.laifeng.lib.gift.panel.event.SendGiftEvents;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The gift panel of a room: the gift list, the user's coins, send and recharge. A gift sent is
 * paid on the server, which answers with the coins left and sends the gift message down the room
 * socket to everyone in the room.
 */
public class SendGiftPopWindow implements View.OnClickListener {

    /**
     * Set to null by releaseAll, which makes later showPopupWindow calls return without doing
     * anything.
     */
    private Activity mActivity;
    private final int mRoomType;
    private final String mShowId;
    private final String mRoomId;
    private final String mAnchorId;
    /** gifts sent with one tap */
    private final int mQuantity;

    /**
     * Stays null until the first show, and is set to null again by releaseAll.
     */
    private PopupWindow mPopupWindow;
    private View mContentView;
    private TextView mCoinsView;
    private GiftAdapter mAdapter;
    /**
     * The gift last tapped in the grid; it stays null until a tap, and sendGift refuses to send
     * while it is null.
     */
    private Gifts.BeanGift mSelected;
    /**
     * True while a send request is out. A second tap on send before either callback runs is
     * dropped, so one tap makes at most one request.
     */
    private boolean mSending;

    public SendGiftPopWindow(Activity activity, int roomType, String showId, String roomId, String anchorId, int giftNum) {
        mActivity = activity;
        mRoomType = roomType;
        mShowId = showId;
        mRoomId = roomId;
        mAnchorId = anchorId;
        // A zero or negative giftNum falls back to one: 0 or -3 gives 1, and 10 gives 10.
        mQuantity = giftNum > 0 ? giftNum : 1;
        // Registered here so that onEventMainThread receives coin updates; releaseAll is the only
        // place that unregisters.
        EventBus.getDefault().register(this);
    }

    public void showPopupWindow() {
        // After releaseAll mActivity is null, so a late call shows nothing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // The view tree, adapter and listeners are created only once; every later show reuses
        // them.
        if (mPopupWindow == null) {
            mContentView = LayoutInflater.from(mActivity).inflate(R.layout.lf_popup_send_gift, null);
            mCoinsView = (TextView) mContentView.findViewById(R.id.gift_coins_tv);
            GridView grid = (GridView) mContentView.findViewById(R.id.gift_grid);
            mAdapter = new GiftAdapter();
            grid.setAdapter(mAdapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The whole grid is redrawn so that getView clears the old highlight and sets
                    // the new one.
                    mSelected = mAdapter.getItem(position);
                    mAdapter.notifyDataSetChanged();
                }
            });
            mContentView.findViewById(R.id.gift_send_btn).setOnClickListener(this);
            mContentView.findViewById(R.id.gift_recharge_btn).setOnClickListener(this);
            mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A transparent background, together with setOutsideTouchable, lets a touch outside
            // the popup dismiss it; the dismiss then posts the close event below.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    EventBus.getDefault().post(new SendGiftEvents.SendGiftOpenCloseEvent(false));
                }
            });
        }
        // The list is reloaded on every show, so gifts fetched since the last show appear.
        mAdapter.setGifts(Gifts.getInstance().getGiftList());
        updateUserCoins();
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        EventBus.getDefault().post(new SendGiftEvents.SendGiftOpenCloseEvent(true));
        // After showing, the content is measured with no size limit, and that natural height is
        // posted so listeners can make room for the panel.
        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        EventBus.getDefault().post(new SendGiftEvents.SendGiftHeightChange(mContentView.getMeasuredHeight()));
    }

    /** Shows the coins that the stored user has. */
    public void updateUserCoins() {
        BeanUserInfo user = UserInfo.getInstance().getUserInfo();
        if (mCoinsView != null) {
            // A missing user or coin value shows as 0. Before the first show the text view does
            // not exist yet, so nothing happens.
            mCoinsView.setText(user == null || user.getCoins() == null ? "0" : user.getCoins());
        }
    }

    /**
     * Dismissing a visible popup runs its dismiss listener, so a close event is posted before the
     * references are dropped.
     */
    public void releaseAll() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // The check lets releaseAll run more than once without a second unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mPopupWindow = null;
        mActivity = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gift_send_btn) {
            // Each tap is reported to the IGiftPanel service before the button's action runs.
            GarbetoService.getService(IGiftPanel.class).onEvent_ROOM_SEND_GIFT_PAGE_SEND_BTN(mActivity);
            sendGift();
        } else if (v.getId() == R.id.gift_recharge_btn) {
            GarbetoService.getService(IGiftPanel.class).onEvent_ROOM_SEND_GIFT_PAGE_CHARGE(mActivity);
            // Recharge is handed on as an inner protocol event rather than handled here.
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mActivity, "lf://dorecharge"));
        }
    }

    private void sendGift() {
        // If no gift has been tapped yet, the user is asked to choose one and no request is made.
        if (mSelected == null) {
            ToastUtil.showToast(mActivity, mActivity.getString(R.string.lf_gift_choose_first));
            return;
        }
        if (mSending) {
            return;
        }
        mSending = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", mRoomId);
        params.put("showId", mShowId);
        params.put("roomType", String.valueOf(mRoomType));
        params.put("targetId", mAnchorId);
        params.put("giftId", mSelected.getId());
        params.put("quantity", String.valueOf(mQuantity));
        LFHttpClient.getInstance().post(mActivity, RestAPI.getInstance().LF_GIFT_SEND_POST, params,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // Cleared first in both callbacks so that the next tap can send, whatever
                        // the result was.
                        mSending = false;
                        if (!response.isSuccess()) {
                            ToastUtil.showToast(mActivity, response.responseMessage);
                            return;
                        }
                        try {
                            JSONObject data = new JSONObject(response.responseData);
                            // The coins left, as the server returns them, replace the stored
                            // balance, and the label is then refreshed from it.
                            UserInfo.getInstance().updateCoins(data.optString("coins"));
                            updateUserCoins();
                        } catch (Exception e) {
                            // A body that is not JSON is only logged, and the balance shown stays
                            // as it was.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        mSending = false;
                        ToastUtil.showToast(mActivity, response.responseMessage);
                    }
                });
    }

    /** Coins changed elsewhere (a red packet grabbed): the user's coins are read again. */
    public void onEventMainThread(LiveRoomEvents.UpdateCoinEvent event) {
        // The fresh balance comes from the info object of the user data answer. A missing info
        // object throws inside the try and is only logged, and a failed request changes nothing.
        LFHttpClient.getInstance().get(mActivity, RestAPI.getInstance().LF_USER_DATA_GET, null,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (response.isSuccess()) {
                            try {
                                JSONObject info = new JSONObject(response.responseData).optJSONObject("info");
                                UserInfo.getInstance().updateCoins(info.optString("coins"));
                                updateUserCoins();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                    }
                });
    }

    private class GiftAdapter extends BaseAdapter {
        /**
         * Empty until setGifts is called, so the grid shows no items before the first show.
         */
        private List<Gifts.BeanGift> mGifts = new ArrayList<Gifts.BeanGift>();

        /**
         * Keeps the given list itself rather than a copy, then redraws the grid.
         */
        void setGifts(List<Gifts.BeanGift> gifts) {
            mGifts = gifts;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mGifts.size();
        }

        @Override
        public Gifts.BeanGift getItem(int position) {
            return mGifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The grid hands back old item views for reuse; a new one is inflated only when none
            // is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.lf_item_send_gift, parent, false);
            }
            Gifts.BeanGift gift = getItem(position);
            ImageLoader.getInstance().displayImage(gift.getmIcon(),
                    (ImageView) convertView.findViewById(R.id.gift_item_icon),
                    LFImageLoaderTools.getInstance().getRectOption());
            ((TextView) convertView.findViewById(R.id.gift_item_name)).setText(gift.getName());
            ((TextView) convertView.findViewById(R.id.gift_item_price)).setText(String.valueOf(gift.getPrice()));
            // The highlight matches the tapped gift by identity, so if a reload brings different
            // objects, no item stays highlighted.
            convertView.setSelected(gift == mSelected);
            return convertView;
        }
    }
}
