/*
 * Shows a user list fetched from the URL a subclass gives, for the user id passed in the intent,
 * and acts on row taps. MyAttentionListAdapter sends taps back as Handler messages: what 3 opens
 * the row's user page, and any other what sends a follow or unfollow request. Each successful
 * request reloads the whole list, and so does every onResume, which keeps the shown relations in
 * step with the server. Subclasses supply listUrl and onAttentionClick and may override
 * onItemClick.
 */
package com.youku.laifeng.usercontent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.usercontent.R;
import com.youku.laifeng.usercontent.adapter.MyAttentionListAdapter;
import com.youku.laifeng.usercontent.model.MyAttention;
import com.youku.laifeng.usercontent.model.MyPublicNumberAttention;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A list of users of the user "UserID" from the server ({"list": [MyAttention...]}), with follow
 * and unfollow on each row; a row opens that user's page. The screens differ in their URL.
 */
public abstract class UserListActivity extends Activity {

    /**
     * Intent key read in onCreate; a missing extra gives user id 0.
     */
    public static final String EXTRA_USER_ID = "UserID";

    protected int mUserId;
    private MyAttentionListAdapter mAdapter;
    private TextView mEmptyView;

    protected abstract String listUrl();

    protected abstract void onAttentionClick(boolean follow);

    protected void onItemClick() {
    }

    /**
     * Created with the activity on the main thread, so handleMessage, the hooks and the requests
     * all start on the UI thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                onItemClick();
                // For what 3, obj must be the row's MyAttention; the page protocol takes the user
                // id as a string.
                MyAttention attention = (MyAttention) msg.obj;
                EventBus.getDefault().post(new AppEvents.AppProtocolEvent(UserListActivity.this,
                        LFProtocolUtil.getEnterUserPageProtocol(String.valueOf(attention.getUserId())), 0));
            } else {
                // what is the row's relation: 0 follows, 1 and 2 unfollow.
                onAttentionClick(msg.what == 0);
                // arg1 is the row's position in the adapter; the hook runs before the request,
                // whatever its outcome.
                setAttention(mAdapter.getEntity(msg.arg1).myAttention, msg.what == 0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_user_list);
        mUserId = getIntent().getIntExtra(EXTRA_USER_ID, 0);
        mEmptyView = (TextView) findViewById(R.id.user_list_empty);
        ListView listView = (ListView) findViewById(R.id.user_list);
        mAdapter = new MyAttentionListAdapter(this, mHandler, mUserId);
        listView.setAdapter(mAdapter);
        // The empty view shows while the adapter has no rows, and load errors are written into it
        // too.
        listView.setEmptyView(mEmptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also refreshes the list on return from a user page opened from a row.
        loadList();
    }

    private void loadList() {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        // Sent as the userId query parameter, so 0 is sent when the intent carried no id.
        builder.add("userId", mUserId);
        LFHttpClient.getInstance().get(this, listUrl(), builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (!response.isSuccess()) {
                    // Visible only while the list is empty; after a failed reload the previous
                    // rows stay on screen and this text is not seen.
                    mEmptyView.setText(response.responseMessage);
                    return;
                }
                JSONObject data = JSON.parseObject(response.responseData);
                List<MyAttention> users = JSON.parseArray(data.getString("list"), MyAttention.class);
                List<MyPublicNumberAttention> rows = new ArrayList<MyPublicNumberAttention>();
                // Every server entry becomes a type 0 row, so no row of type 1 is built here.
                for (MyAttention user : users) {
                    rows.add(new MyPublicNumberAttention(0, user));
                }
                mAdapter.setEntities(rows);
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                mEmptyView.setText("网络连接失败，请稍后重试");
            }
        });
    }

    private void setAttention(final MyAttention attention, final boolean follow) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("id", attention.getUserId());
        if (follow) {
            // rid is sent only with a follow; the cancel request carries the id alone.
            builder.add("rid", 0);
        }
        String url = follow ? RestAPI.getInstance().LF_ADD_ATTENTION_POST : RestAPI.getInstance().LF_CANCEL_ATTENTION_POST;
        LFHttpClient.getInstance().post(this, url, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (response.isSuccess()) {
                    // A full reload picks up the new relation instead of editing the row in place.
                    loadList();
                } else if (!TextUtils.isEmpty(response.responseMessage)) {
                    ToastUtil.showToast(UserListActivity.this, response.responseMessage);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                ToastUtil.showToast(UserListActivity.this, "网络连接失败，请稍后重试");
            }
        });
    }
}
