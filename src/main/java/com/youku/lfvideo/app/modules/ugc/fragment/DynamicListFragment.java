package com.youku.lfvideo.app.modules.ugc.fragment;

import android.os.Bundle;

import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.laifeng.ugc.fragment.DynamicListFragmentNew;

/** The posts of an anchor's fans wall opened from the anchor's room. */
public class DynamicListFragment extends DynamicListFragmentNew {

    public static DynamicListFragment newInstance(RoomInfo roomInfo, int loadingViewHeight) {
        DynamicListFragment fragment = new DynamicListFragment();
        Bundle args = new Bundle();
        args.putInt("loadingViewHeight", loadingViewHeight);
        fragment.setArguments(args);
        fragment.setRoomInfo(roomInfo);
        return fragment;
    }

    // The list holds only the posts that the server has, so a failed post leaves it on reloading.
    public void removeFailedItemData(String uniqueKey) {
        reInitDynamicData();
    }
}
