/*
 * A UserListActivity for a user's fans, loaded from the fans list URL, that calls IMyFansActivity
 * on follow taps and row taps.
 */
package com.youku.laifeng.usercontent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMyFansActivity;

/** The users who follow a user. */
public class MyFansActivity extends UserListActivity {

    public static void launch(Context context, int userId) {
        Intent intent = new Intent(context, MyFansActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的粉丝");
    }

    @Override
    protected String listUrl() {
        return RestAPI.getInstance().LF_GET_FANS_LIST;
    }

    @Override
    protected void onAttentionClick(boolean follow) {
        // Only a follow tap reaches the service; an unfollow tap calls nothing here, though the
        // base class still sends the cancel request.
        if (follow) {
            GarbetoService.getService(IMyFansActivity.class).attentionClick();
        }
    }

    @Override
    protected void onItemClick() {
        // Runs before the base handler posts the protocol that opens the tapped user's page.
        GarbetoService.getService(IMyFansActivity.class).itemClick();
    }
}
