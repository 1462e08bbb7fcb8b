/*
 * The group-task list keeps the parent's loading and display but is fixed to type 1. Whether it
 * asks for tasks on connect is left to the caller.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.tab.adapter;

import android.content.Context;
import android.widget.TextView;

import com.youku.lfvideo.app.modules.livehouse.parts.interactive.CommunitySendUpStreamRequestV2;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.view.CustomListView;

/**
 * The room's group tasks. Unless requestOnConnect, they are asked for only by requsetInitData.
 */
public class TaskMutiAdapter extends TaskSingleAdapter {

    public static final int TYPE_MUTI = 1;

    private final boolean mRequestOnConnect;

    public TaskMutiAdapter(Context context, CommunitySendUpStreamRequestV2 request, CustomListView listView, boolean requestOnConnect, TextView taskNumTv) {
        // TYPE_MUTI becomes mType, so requsetInitData asks for "t" 1, and CommunityTaskHelper
        // sends answers with "t" 1 here.
        super(context, request, listView, taskNumTv, TYPE_MUTI);
        mRequestOnConnect = requestOnConnect;
    }

    @Override
    public boolean requestOnConnect() {
        return mRequestOnConnect;
    }
}
