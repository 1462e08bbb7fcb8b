/*
 * The four lifecycle hooks, a share-click hook taking only a Context, and showBroadcastEndView,
 * which takes nothing.
 */
package com.youku.laifeng.lib.diff.service.multibroadcast;

import android.content.Context;
import android.content.Intent;

public interface IMultiBroadcastActivity {
    void onResume(Context context);

    void onPause(Context context);

    void onDestroy();

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onEvent_LIVE_ROOM_SHARE_CLICK(Context context);

    void showBroadcastEndView();
}
