/*
 * Two event hooks, each taking only a Context: a private-chat click and a share click.
 */
package com.youku.laifeng.lib.diff.service.livehouse;

import android.content.Context;

public interface IShowActorFragment {
    void onEvent_ROOM_CLICK_PRIVATE_CHAT(Context context);

    void onEvent_LIVE_ROOM_SHARE_CLICKL(Context context);
}
