/*
 * onResume and onPause hooks plus two event hooks, a back click and a report click, all taking a
 * Context.
 */
package com.youku.laifeng.lib.diff.service.messagewidget;

import android.content.Context;

public interface IUserMessageCenterContentActivity2 {
    void onResume(Context context);

    void onPause(Context context);

    void onEvent_DYNAMICNOTIFY_BACK_CLICK(Context context);

    void onEvent_V30_MESSAGE_CLICK_DY_REPORT(Context context);
}
