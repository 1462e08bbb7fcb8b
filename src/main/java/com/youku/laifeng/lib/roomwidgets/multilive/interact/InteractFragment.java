/*
 * Builds the interact drawer of a multi-anchor room and shows its select-actor entry only when the
 * room's modules include one of type 0. Room info can arrive through setModulesInfo before or
 * after onCreateView. Both paths call showModules, which returns until the view and the info both
 * exist, so whichever comes second draws the entry. The fragment is registered with EventBus from
 * onCreateView to onDestroyView, so showTipsEvents reach it only while its view exists. Tapping
 * the entry hides the tip and hands over to the host activity, and closing only posts an event.
 */
package com.youku.laifeng.lib.roomwidgets.multilive.interact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.laifeng.baselib.event.room.MultBroadCastEvents;
import com.youku.laifeng.baselib.support.storagedata.SPUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.lib.roomwidgets.R;
import com.youku.laifeng.lib.roomwidgets.common.model.MultiBroadcastRoomInfo;
import com.youku.laifeng.module.room.multibroadcast.activity.MultiBroadcastActivity;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The interact drawer of a multi-anchor room. It offers the room's modules; a module of type 0
 * switches the anchor shown (with a one-time tip), and closing posts dismissInteractEvent.
 */
public class InteractFragment extends Fragment {
    /** The module that switches the anchor. */
    private static final int MODULE_SELECT_ACTOR = 0;

    /**
     * Stays null until setModulesInfo; showModules does nothing while it is null.
     */
    private MultiBroadcastRoomInfo mRoomInfo;
    /**
     * Null until onCreateView; showModules treats it as the sign that the view exists.
     */
    private View mSelectActorView;
    private View mSelectTipView;

    public static InteractFragment newInstance() {
        return new InteractFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lf_fragment_multilive_interact, container, false);
        mSelectActorView = view.findViewById(R.id.multiliveInteractSelectActor);
        mSelectTipView = view.findViewById(R.id.multiliveInteractSelectTip);
        mSelectActorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip goes away before the selector opens. The cast needs the host to be a
                // MultiBroadcastActivity, or the tap throws ClassCastException.
                UIUtil.setGone(true, mSelectTipView);
                ((MultiBroadcastActivity) getActivity()).showSelectActor();
            }
        });
        view.findViewById(R.id.multiliveInteractClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer does not remove itself; whoever subscribes to dismissInteractEvent
                // does.
                EventBus.getDefault().post(new MultBroadCastEvents.dismissInteractEvent());
            }
        });
        // Draws the entry when setModulesInfo ran before the view existed.
        showModules();
        // Registering after the views are found means the tip handler never runs before
        // mSelectTipView is set.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onCreateView, so a view that is made again is
        // registered once.
        EventBus.getDefault().unregister(this);
    }

    /**
     * May come before or after the view is made.
     */
    public void setModulesInfo(MultiBroadcastRoomInfo roomInfo) {
        mRoomInfo = roomInfo;
        showModules();
    }

    /**
     * For example, module types [2, 0] give selectActor true and the entry shows; a null or empty
     * list leaves it false and the entry is gone.
     */
    private void showModules() {
        if (mSelectActorView == null || mRoomInfo == null) {
            return;
        }
        boolean selectActor = false;
        List<MultiBroadcastRoomInfo.LivehouseConfViewBean.ModulesBean> modules = mRoomInfo.getLivehouseConfView().getModules();
        // The null check sits in the loop condition, so a null module list simply skips the loop.
        for (int i = 0; modules != null && i < modules.size(); i++) {
            // OR-ing keeps the flag once any module has type 0; later modules cannot clear it.
            selectActor |= modules.get(i).getType() == MODULE_SELECT_ACTOR;
        }
        UIUtil.setGone(!selectActor, mSelectActorView);
    }

    /**
     * The tip shows once.
     */
    public void onEventMainThread(MultBroadCastEvents.showTipsEvents event) {
        // Shows the tip and stores false under "isShowSelectTip", which records that it has been
        // shown. Delivered on the main thread by EventBus's onEventMainThread convention.
        UIUtil.setGone(false, mSelectTipView);
        SPUtils.saveBoolean(getActivity(), "isShowSelectTip", false);
    }
}
