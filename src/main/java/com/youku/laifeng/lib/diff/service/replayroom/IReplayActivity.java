/*
 * Replay hooks: onCreate, comment and onDestroy take nothing, while onPause and onResume take an
 * Activity.
 */
package com.youku.laifeng.lib.diff.service.replayroom;

import android.app.Activity;

public interface IReplayActivity {
    void onCreate();

    void comment();

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy();
}
