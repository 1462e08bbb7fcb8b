/*
 * Two lifecycle hooks, onResume and onPause, each given a Context.
 */
package com.youku.laifeng.lib.diff.service.livehouse;

import android.content.Context;

public interface IImageSelectorActivity {
    void onResume(Context context);

    void onPause(Context context);
}
