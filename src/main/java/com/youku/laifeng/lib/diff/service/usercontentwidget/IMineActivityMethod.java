/*
 * onResume and onPause hooks, each taking only a Context.
 */
package com.youku.laifeng.lib.diff.service.usercontentwidget;

import android.content.Context;

public interface IMineActivityMethod {
    void onResume(Context context);

    void onPause(Context context);
}
