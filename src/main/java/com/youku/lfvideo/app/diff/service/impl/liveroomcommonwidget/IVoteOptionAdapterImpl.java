/*
 * Sends a user who must log in before voting to the login screen, recording the room in static
 * LiveBaseApplication fields.
 */
package com.youku.lfvideo.app.diff.service.impl.liveroomcommonwidget;

import android.content.Context;
import android.content.Intent;

import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IVoteOptionAdapter;
import com.youku.lfvideo.app.application.LiveBaseApplication;
import com.youku.lfvideo.app.modules.login.activity.LoginActivity;

/**
 * Adapter接口实现
 */
public class IVoteOptionAdapterImpl implements IVoteOptionAdapter {

    @Override
    public void ShowLoginActivity(Context context, int roomId) {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        // The activity is started from the application context, which requires
        // FLAG_ACTIVITY_NEW_TASK; the passed context only supplies the package for the Intent.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The room id is appended to the room URI, so roomId 88 yields a URI ending in /88; both
        // static fields are set before the login activity is started.
        LiveBaseApplication.sNeedOpenRoom = "lf://room/" + roomId;
        LiveBaseApplication.sNeedOpenRoomtype = 1;
        LFBaseWidget.getApplicationContext().startActivity(loginIntent);
    }
}
