/*
 * One follow event hook whose only argument is a Context.
 */
package com.youku.laifeng.lib.diff.service.liveroomcommonwidget;

import android.content.Context;

public interface ISopCastInfoForViewerView {
    void OnEvent_ALLLIVE_FOLLOW(Context context);
}
