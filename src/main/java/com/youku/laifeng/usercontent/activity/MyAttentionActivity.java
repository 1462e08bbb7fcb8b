/*
 * A UserListActivity for the users a given user follows, with the follow list URL and a service
 * hook on each follow or unfollow tap.
 */
package com.youku.laifeng.usercontent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMyAttentionActivity;

/** The users whom a user follows. */
public class MyAttentionActivity extends UserListActivity {

    public static void launch(Context context, int userId) {
        Intent intent = new Intent(context, MyAttentionActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的关注");
    }

    @Override
    protected String listUrl() {
        return RestAPI.getInstance().LF_GET_ATTENTION_LIST;
    }

    @Override
    protected void onAttentionClick(boolean follow) {
        // follow is true only for rows whose message what is 0. The base class calls this before
        // sending the follow or unfollow request, so the hook fires even if that request fails.
        if (follow) {
            GarbetoService.getService(IMyAttentionActivity.class).attentionClick();
        } else {
            GarbetoService.getService(IMyAttentionActivity.class).cancelAttentionClick();
        }
    }
}
