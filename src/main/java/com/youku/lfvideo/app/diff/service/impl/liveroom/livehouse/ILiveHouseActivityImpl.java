package com.youku.lfvideo.app.diff.service.impl.liveroom.livehouse;

import com.youku.laifeng.lib.diff.service.livehouse.IActorLiveHouseActivity;
import com.youku.laifeng.lib.diff.service.livehouse.IViewerLiveHouseActivity;
import com.youku.lfvideo.app.diff.service.impl.liveroom.multibroadcast.IMultiBroadcastActivityImpl;

/**
 * Actor and viewer live rooms: the same session statistics, share results and share release as
 * the multi-broadcast room.
 */
public class ILiveHouseActivityImpl extends IMultiBroadcastActivityImpl
        implements IActorLiveHouseActivity, IViewerLiveHouseActivity {
}
