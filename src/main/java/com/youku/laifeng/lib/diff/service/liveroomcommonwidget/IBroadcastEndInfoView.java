/*
 * A single follow event hook, given only a Context.
 */
package com.youku.laifeng.lib.diff.service.liveroomcommonwidget;

import android.content.Context;

public interface IBroadcastEndInfoView {
    void OnEvent_ALLLIVE_FOLLOW(Context context);
}
