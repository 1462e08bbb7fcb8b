/*
 * A UserListActivity for the signed-in user's blacklist: it fixes the user id to the signed-in
 * account and swaps in the blacklist URL.
 */
package com.youku.laifeng.usercontent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.model.UserInfo;

/** The users whom the logged-in user has blacklisted from private chat. */
public class BlackListActivity extends UserListActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, BlackListActivity.class);
        // The stored id is a string; parseInt throws NumberFormatException if it is not a decimal
        // int, and launch then fails before startActivity is reached.
        intent.putExtra(EXTRA_USER_ID, Integer.parseInt(UserInfo.getInstance().getUserInfo().getId()));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("黑名单");
    }

    @Override
    protected String listUrl() {
        return RestAPI.getInstance().LF_GET_FAN_BLACK_LIST;
    }

    @Override
    protected void onAttentionClick(boolean follow) {
    }
}
