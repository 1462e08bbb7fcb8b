/*
 * Passes the link unchanged, null or empty included, to BusinessLogicEntry.enter with the caller's
 * context; whatever that method does with it is the whole result.
 */
package com.youku.lfvideo.app.diff.service.impl.messagewidget;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.messagewidget.IDynamicMessageListActivity;
import com.youku.lfvideo.app.application.manager.BusinessLogicEntry;

/**
 * Opens the screen that a message's link names.
 */
public class IDynamicMessageListActivityImpl implements IDynamicMessageListActivity {

    @Override
    public void onBusinessLogicEntry(Context context, String link) {
        BusinessLogicEntry.enter(context, link);
    }
}
