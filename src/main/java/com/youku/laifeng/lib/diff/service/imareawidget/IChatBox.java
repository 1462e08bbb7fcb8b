/*
 * A single event hook that takes only a Context.
 */
package com.youku.laifeng.lib.diff.service.imareawidget;

import android.content.Context;

public interface IChatBox {
    void onEvent__PEOPLE_LIVE_COMMENT_AREA_OPERATION(Context context);
}
