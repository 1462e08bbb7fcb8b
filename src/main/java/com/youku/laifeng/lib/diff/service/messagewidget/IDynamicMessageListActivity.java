/*
 * Business entry point, given a Context and a String link.
 */
package com.youku.laifeng.lib.diff.service.messagewidget;

import android.content.Context;

public interface IDynamicMessageListActivity {
    void onBusinessLogicEntry(Context context, String link);
}
