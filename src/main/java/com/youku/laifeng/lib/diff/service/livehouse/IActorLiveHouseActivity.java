/*
 * Lifecycle hooks: onResume and onPause take a Context, onDestroy takes nothing, and
 * onActivityResult takes the request code, result code and Intent.
 */
package com.youku.laifeng.lib.diff.service.livehouse;

import android.content.Context;
import android.content.Intent;

public interface IActorLiveHouseActivity {
    void onResume(Context context);

    void onPause(Context context);

    void onDestroy();

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
