package com.youku.lfvideo.app.modules.livehouse.parts.interactive.tab.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.lfvideo.app.modules.livehouse.parts.LiveHouseBaseFragment;

/**
 * A tab of the live room below the video. newInstance puts "title" and "roomInfo" in the
 * arguments; the room tab pager hands its height and each new room on.
 */
public abstract class BaseTabFragment extends LiveHouseBaseFragment {

    protected Context mContext;
    protected View mView;
    protected RoomInfo mRoomInfo;
    protected int mViewPagerHeight;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoomInfo = getArguments().getParcelable("roomInfo");
    }

    @Override
    public abstract String getTitle();

    public void onNewIntent(RoomInfo roomInfo) {
        mRoomInfo = roomInfo;
    }

    public void setViewPagerHeight(int viewPagerHeight) {
        mViewPagerHeight = viewPagerHeight;
    }
}
