/*
 * A UserListActivity over the visit history URL that adds a service call on row taps and none on
 * follow taps.
 */
package com.youku.laifeng.usercontent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMyVisitHistoryActivity;

/** The users whose pages a user has visited, newest first. */
public class MyVisitHistoryActivity extends UserListActivity {

    public static void launch(Context context, int userId) {
        Intent intent = new Intent(context, MyVisitHistoryActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("访问历史");
    }

    @Override
    protected String listUrl() {
        // The base class shows rows in the order the server returns them; nothing here sorts them.
        return RestAPI.getInstance().LF_GET_VISIT_HISTORY;
    }

    @Override
    protected void onAttentionClick(boolean follow) {
    }

    @Override
    protected void onItemClick() {
        // Called by the base handler just before it posts the protocol that opens the user's page.
        GarbetoService.getService(IMyVisitHistoryActivity.class).itemClick();
    }
}
