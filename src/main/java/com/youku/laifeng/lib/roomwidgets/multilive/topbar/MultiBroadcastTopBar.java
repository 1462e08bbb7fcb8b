/*
 * A top bar that starts GONE and is filled by setRoomInfo, which also stores the listener the
 * bar's clicks go to. Until setRoomInfo runs, onClick drops every click, because it needs both the
 * listener and the room info. The follow button's visibility comes from the attention status kept
 * by the IMultiBroadcastTopBar service. A follow tap writes the new status back to that service,
 * and the button is redrawn by updateFollowStatus. show and dismiss change visibility and post
 * TopBarStatusEvents. The bar keeps the rank list dialog it opens so that release can close it.
 */
package com.youku.laifeng.lib.roomwidgets.multilive.topbar;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IMultiBroadcastTopBar;
import com.youku.laifeng.lib.roomwidgets.R;
import com.youku.laifeng.lib.roomwidgets.common.model.MultiBroadcastRoomInfo;
import com.youku.laifeng.lib.roomwidgets.multilive.actorlist.ActorListFragment;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;

import de.greenrobot.event.EventBus;

/**
 * The top bar of a multi-anchor room: back, the room's owner (a tap opens the owner's card),
 * follow, the danmaku switch, the shop and the "more" menu. It owns the anchors' rank list.
 * Showing or hiding it posts TopBarStatusEvents.
 */
public class MultiBroadcastTopBar extends FrameLayout implements View.OnClickListener {

    /**
     * Implemented by the host. Back, shop, more and the danmaku switch are forwarded to it from
     * this class.
     */
    public interface OnTopBarClickListener {
        void onBackClick(View v);

        void onShopClick(View v);

        void onMicOrderClick();

        void onMoreClick();

        void toggleActivity();

        void onSwitchCheckedChanged(View buttonView, boolean isChecked);
    }

    /**
     * Posted by show with true and by dismiss with false, so other views can follow the bar's
     * visibility.
     */
    public static class TopBarStatusEvents {
        public boolean isShowTopBar;

        public TopBarStatusEvents(boolean isShowTopBar) {
            this.isShowTopBar = isShowTopBar;
        }
    }

    /**
     * Null until setRoomInfo; onClick and showRankListDialog check it before use.
     */
    private MultiBroadcastRoomInfo mRoomInfo;
    private OnTopBarClickListener mListener;
    /**
     * Set by showRankListDialog and cleared by dismissRankListFragment.
     */
    private ActorListFragment mRankListFragment;
    private TextView mFollowView;
    private View mShopTips;

    public MultiBroadcastTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.lf_layout_multilive_top_bar, this);
        mFollowView = (TextView) findViewById(R.id.multiliveTopFollow);
        mShopTips = findViewById(R.id.multiliveTopShopTips);
        // All five ids go to this class's onClick. The switch gets its own listener because it
        // reports a checked state.
        for (int id : new int[]{R.id.multiliveTopBack, R.id.multiliveTopFace, R.id.multiliveTopFollow,
                R.id.multiliveTopShop, R.id.multiliveTopMore}) {
            findViewById(id).setOnClickListener(this);
        }
        ((CompoundButton) findViewById(R.id.multiliveTopSwitch)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // setRoomInfo stores the listener before calling setChecked, so a chat
                        // switch that differs from the current state reaches the new listener as a
                        // change.
                        if (mListener != null) {
                            mListener.onSwitchCheckedChanged(buttonView, isChecked);
                        }
                    }
                });
        // Hidden until show is called.
        setVisibility(GONE);
    }

    public void setRoomInfo(MultiBroadcastRoomInfo roomInfo, OnTopBarClickListener listener) {
        mRoomInfo = roomInfo;
        mListener = listener;
        // roomInfo is dereferenced straight away, so it must be non-null and carry an owner, a
        // conf view and a room.
        ImageLoader.getInstance().displayImage(roomInfo.getOwner().getFaceUrl(),
                (ImageView) findViewById(R.id.multiliveTopFace), LFImageLoaderTools.getInstance().getRoundOption());
        ((TextView) findViewById(R.id.multiliveTopName)).setText(roomInfo.getOwner().getNickName());
        ((CompoundButton) findViewById(R.id.multiliveTopSwitch)).setChecked(
                roomInfo.getLivehouseConfView().getChatSwitch() == 1);
        // One flag drives both the shop button and its tip: with the cart switch off, both are
        // gone.
        UIUtil.setGone(!roomInfo.getRoom().isShoppingCartSwitch(), findViewById(R.id.multiliveTopShop), mShopTips);
        updateFollowStatus();
    }

    /**
     * Posts the event even when the bar was already visible.
     */
    public void show() {
        setVisibility(VISIBLE);
        EventBus.getDefault().post(new TopBarStatusEvents(true));
    }

    public void dismiss() {
        setVisibility(GONE);
        EventBus.getDefault().post(new TopBarStatusEvents(false));
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Despite the name, passing true hides the more button.
     */
    public void setMoreBtVisable(boolean gone) {
        UIUtil.setGone(gone, findViewById(R.id.multiliveTopMore));
    }

    public void hideShopTips() {
        UIUtil.setGone(true, mShopTips);
    }

    /**
     * Follow shows while the user does not follow the owner.
     */
    public void updateFollowStatus() {
        // The status comes from the service, not from mRoomInfo, so it reflects follows made after
        // the room info was loaded.
        boolean attention = GarbetoService.getService(IMultiBroadcastTopBar.class).getAttentionStatus(getContext());
        // True means already following, which hides the button.
        UIUtil.setGone(attention, mFollowView);
    }

    public void showRankListDialog() {
        if (mRoomInfo != null) {
            // The context must be a FragmentActivity. A second call replaces the kept reference,
            // so only the latest dialog is closed by dismissRankListFragment.
            mRankListFragment = ActorListFragment.show((FragmentActivity) getContext(), mRoomInfo);
        }
    }

    public void dismissRankListFragment() {
        // isAdded skips a dialog that has already been removed. dismissAllowingStateLoss works
        // even after the state has been saved.
        if (mRankListFragment != null && mRankListFragment.isAdded()) {
            mRankListFragment.dismissAllowingStateLoss();
        }
        // Cleared either way, so a later call does nothing.
        mRankListFragment = null;
    }

    /**
     * Closes the rank list and drops the listener so later clicks return early; mRoomInfo is kept.
     */
    public void release() {
        dismissRankListFragment();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (mListener == null || mRoomInfo == null) {
            return;
        }
        if (id == R.id.multiliveTopBack) {
            mListener.onBackClick(v);
        } else if (id == R.id.multiliveTopShop) {
            // The shop tip is hidden for good once the shop is tapped, before the click is
            // forwarded.
            hideShopTips();
            mListener.onShopClick(v);
        } else if (id == R.id.multiliveTopMore) {
            mListener.onMoreClick();
        } else if (id == R.id.multiliveTopFace) {
            MultiBroadcastRoomInfo.AnchorBean owner = mRoomInfo.getOwner();
            // The card combines the owner's data with the master's id and nickname and the room
            // id. Its follow state comes from the room info's user flag, not from the service.
            GarbetoService.getService(IMultiBroadcastTopBar.class).showUserCard(getContext(),
                    mRoomInfo.getUser().isAttention(), owner.getId(), owner.getNickName(), owner.getSign(),
                    owner.getFaceUrl(), mRoomInfo.getMaster().getId(), mRoomInfo.getMaster().getNickName(),
                    mRoomInfo.getRoom().getId(), owner.getFs(), owner.getDc());
        } else if (id == R.id.multiliveTopFollow) {
            final Context context = getContext();
            // The context must be an Activity. The callback only updates the service, so the
            // button changes once updateFollowStatus runs.
            NewUserCardActivity.follow((Activity) context, mRoomInfo.getOwner().getId(), mRoomInfo.getRoom().getId(),
                    true, new NewUserCardActivity.FollowListener() {
                        @Override
                        public void onFollowChanged(boolean following) {
                            GarbetoService.getService(IMultiBroadcastTopBar.class).setAttentionStatus(context, following);
                        }
                    });
        }
    }
}
