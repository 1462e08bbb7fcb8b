/*
 * A single event hook that takes a Context and returns nothing.
 */
package com.youku.laifeng.lib.diff.service.liveroomcommonwidget;

import android.content.Context;

public interface IAdBannerView {
    void OnEvent_ROOM_ANCHOR_ACTIVITY_CLICK(Context context);
}
