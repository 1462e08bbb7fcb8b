/*
 * Hosts a scrolling guard list for the live room. The list starts empty and is replaced by each
 * purchase-guardian update event that carries at least one entry. The fragment is registered on
 * EventBus from onViewCreated until onDestroyView, which also clears the auto-scroll callback.
 * That callback lets the list layout scroll the enclosing ScrollView.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.lfvideo.app.components.utils.SaveTieFenDataUtil;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.javabean.GuardGod;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.tab.base.BaseTabFragment;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.view.TabSelfGuardListLayout;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreChildFragment extends BaseTabFragment {

    private static final String TAG = "MoreChildFragment";

    ScrollView mScrollView;
    TabSelfGuardListLayout mGuardListLayout;

    public static MoreChildFragment newInstance(String title, RoomInfo roomInfo) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putParcelable("roomInfo", roomInfo);
        MoreChildFragment fragment = new MoreChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.lf_fragment_live_tab_more, container, false);
        mScrollView = (ScrollView) mView.findViewById(R.id.live_house_tab_more_scl);
        mGuardListLayout = (TabSelfGuardListLayout) mView.findViewById(R.id.live_house_tab_more_guard);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);

        // The layout gets the pager height, an empty list and the room info before any update
        // event can arrive, because registration happens just above.
        mGuardListLayout.setViewPagerHeight(mViewPagerHeight);
        mGuardListLayout.setGuardGodList(new ArrayList<GuardGod>());
        mGuardListLayout.setRoomInfo(mRoomInfo);
        mGuardListLayout.setAutoScrollListener(new TabSelfGuardListLayout.AutoScrollByListener() {
            @Override
            public void scrollBy(int step) {
                if (mScrollView != null) {
                    // The step is negated, so a step of 10 makes the scroll view call scrollBy(0,
                    // -10), which moves the content back by 10 pixels.
                    mScrollView.scrollBy(0, -step);
                }
            }
        });
    }

    @Override
    public void setViewPagerHeight(int viewPagerHeight) {
        super.setViewPagerHeight(viewPagerHeight);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
        if (mGuardListLayout != null) {
            // Clearing the callback stops the layout from reaching a scroll view whose fragment
            // view is gone.
            mGuardListLayout.setAutoScrollListener(null);
        }
        mView = null;
    }

    @Override
    public String getTitle() {
        return "更多";
    }

    /**
     * Reads body.list from the event JSON as GuardGod entries. A null or empty list leaves both
     * the stored data and the shown list as they were. A missing body or list raises an exception
     * that the broad catch logs.
     */
    public void onEventMainThread(ImDownEvents.PurchaseGuardianUpdateEvent event) {
        MyLog.d(TAG, "守护更新 " + event.args);
        try {
            String mesResult = event.args;
            JSONObject obj = new JSONObject(mesResult);
            JSONObject bodyObj = obj.optJSONObject("body");
            JSONArray listArray = bodyObj.optJSONArray("list");
            List<GuardGod> guardGodList = FastJsonTools.deserializeList(listArray.toString(), GuardGod.class);
            if (guardGodList != null && !guardGodList.isEmpty()) {
                // The new list is saved through SaveTieFenDataUtil before it is shown, so the
                // saved copy and the display match.
                SaveTieFenDataUtil.getInstance().updateTieFenList(guardGodList);
                mGuardListLayout.setGuardGodList(guardGodList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(RoomInfo roomInfo) {
        super.onNewIntent(roomInfo);
        // Passes mRoomInfo, as it stands after the base call, to the guard list.
        mGuardListLayout.setRoomInfo(mRoomInfo);
    }
}
