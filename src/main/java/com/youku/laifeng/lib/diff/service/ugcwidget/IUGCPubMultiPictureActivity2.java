/*
 * Resume and pause hooks, plus lunchHome, which takes an action type, an external action string
 * and a foreground flag.
 */
package com.youku.laifeng.lib.diff.service.ugcwidget;

import android.content.Context;

public interface IUGCPubMultiPictureActivity2 {
    void onResume(Context context);

    void onPause(Context context);

    void lunchHome(Context context, int action_type, String action_external, boolean isForeground);
}
