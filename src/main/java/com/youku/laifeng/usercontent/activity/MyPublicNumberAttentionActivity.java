/*
 * A UserListActivity over the public-number follow list URL. It adds no hooks, so taps only do the
 * base class's follow, unfollow and open-page steps.
 */
package com.youku.laifeng.usercontent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.youku.laifeng.baselib.support.data.RestAPI;

/** The public numbers that a user follows. */
public class MyPublicNumberAttentionActivity extends UserListActivity {

    public static void launch(Context context, int userId) {
        Intent intent = new Intent(context, MyPublicNumberAttentionActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我关注的公众号");
    }

    @Override
    protected String listUrl() {
        // Rows from this URL are still parsed as MyAttention and wrapped as type 0 by the base
        // class.
        return RestAPI.getInstance().LF_GET_PUBLIC_NUMBER_ATTENTION_LIST;
    }

    @Override
    protected void onAttentionClick(boolean follow) {
    }
}
