/*
 * A single event hook whose only argument is a Context.
 */
package com.youku.laifeng.lib.diff.service.livehouse;

import android.content.Context;

public interface IPublishFragment {
    void onEvent_HOME_TAB_ADD_SLIDE_TO_PIC(Context context);
}
