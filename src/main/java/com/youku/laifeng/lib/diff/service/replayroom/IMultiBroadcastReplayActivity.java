/*
 * Replay hooks: onCreate, comment and share take nothing, shop takes user and screen ids, and
 * onPause and onResume take an Activity.
 */
package com.youku.laifeng.lib.diff.service.replayroom;

import android.app.Activity;

public interface IMultiBroadcastReplayActivity {
    void onCreate();

    void comment();

    void shop(Activity activity, String userId, String screenId);

    void share();

    void onPause(Activity activity);

    void onResume(Activity activity);
}
