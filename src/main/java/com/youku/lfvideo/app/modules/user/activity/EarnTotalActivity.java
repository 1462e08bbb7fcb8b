/*
 * Screen that shows a ranking of contributions to a user's total earnings, with follow and
 * unfollow actions on each row. launch passes the user id, the total and the anchor flag as
 * extras. onCreate reads them, initView sets up the list and pull-to-refresh, and initData shows
 * the total and sends the first request. One listener, mRequestListener, routes each response by
 * its URL: the ranking response replaces the list, and follow or unfollow responses update the row
 * at the shared field position. Row actions arrive as Handler messages, and their requests go
 * through rowListener, which restores that position before delegating.
 */
package com.youku.lfvideo.app.modules.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.lfvideo.app.modules.ugc.widgets.AttentionBottomPopupDialog;
import com.youku.lfvideo.app.modules.user.adapter.MyEarnListAdapter;
import com.youku.lfvideo.app.modules.user.model.MyEarn;
import com.youku.lfvideo.app.widgets.SimpleRefreshListViewWithTitle;
import com.youku.lfvideo.core.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarnTotalActivity extends Activity {

    private List<MyEarn> list = new ArrayList<MyEarn>();
    SimpleRefreshListViewWithTitle mEarnListview;
    private MyEarnListAdapter adapter;
    private int limit = 40;
    private long earnTotal;
    TextView earnTextview;
    TextView titleTextview;
    RelativeLayout info;
    private int userId;
    private boolean isAnchor;

    /**
     * The context must be an Activity, because it is cast to one for the transition after the new
     * screen has been started.
     */
    public static void launch(Context context, int userId, long earnTotal, boolean isAnchor) {
        Intent intent = new Intent();
        intent.setClass(context, EarnTotalActivity.class);
        intent.putExtra("intent.user_id_visit", userId);
        intent.putExtra("intent.user_earn_total", earnTotal);
        intent.putExtra("intent.mywalletactivity.isAnchor", isAnchor);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_right_fade_in, R.anim.activity_right_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.lf_activity_earn_total);

        mEarnListview = (SimpleRefreshListViewWithTitle) findViewById(R.id.my_attention_listview);
        info = (RelativeLayout) findViewById(R.id.info);
        InitActionBar();

        // The extras are read before initView because initView uses isAnchor to decide what to
        // hide. Missing extras default to 0, 0 and false.
        userId = getIntent().getIntExtra("intent.user_id_visit", 0);
        earnTotal = getIntent().getLongExtra("intent.user_earn_total", 0);
        isAnchor = getIntent().getBooleanExtra("intent.mywalletactivity.isAnchor", false);
        initView();
        initData();
    }

    private void initView() {
        earnTextview = (TextView) mEarnListview.findViewById(R.id.my_balance_num_textview);
        titleTextview = (TextView) mEarnListview.findViewById(R.id.title_textview);

        RelativeLayout relativeLayout = (RelativeLayout) mEarnListview.findViewById(R.id.textview_relative_layout);
        View view1 = mEarnListview.findViewById(R.id.view1);
        View view2 = mEarnListview.findViewById(R.id.view2);
        View view3 = mEarnListview.findViewById(R.id.view3);
        View view4 = mEarnListview.findViewById(R.id.view4);

        // Non-anchors lose the header block, the info view and view1 to view4. updateDataXiala
        // only toggles info when isAnchor is set, so for them info stays hidden.
        if (!isAnchor) {
            relativeLayout.setVisibility(View.GONE);
            info.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
        }
        titleTextview.setText("累计收益贡献榜");
        // The adapter gets handler, whose messages drive the follow and unfollow flows below. It
        // also holds the same list instance, which later code refills in place.
        adapter = new MyEarnListAdapter(this, handler);
        adapter.setData(list);
        // Loading more is off and the page size is limit (40). The whole ranking comes from one
        // request whose only parameter is userId.
        mEarnListview.setLoadEnable(false);
        mEarnListview.setPageSize(limit);
        mEarnListview.setAdapter(adapter);

        mEarnListview.setonRefreshListener(new SimpleRefreshListViewWithTitle.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, a refresh empties the list and ends the refresh indicator with a
                // toast instead of keeping the old rows.
                if (NetWorkUtil.isNetworkConnected(EarnTotalActivity.this)) {
                    LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
                    builder.add("userId", userId);
                    LFHttpClient.getInstance().get(EarnTotalActivity.this, RestAPI.getInstance().LF_GET_EARN_TOTAL, builder.build(), mRequestListener);
                } else {
                    list.clear();
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    mEarnListview.onRefreshComplete();
                    ToastUtil.showToast(EarnTotalActivity.this, getResources().getString(R.string.notice_network_error));
                }
            }
        });
    }

    private void initData() {

        // The total shown comes from the intent, not the server, so it appears before the ranking
        // request finishes.
        earnTextview.setText(ShowNumberUtils.addComma(String.valueOf(earnTotal)));
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("userId", userId);
        LFHttpClient.getInstance().get(this, RestAPI.getInstance().LF_GET_EARN_TOTAL, builder.build(), mRequestListener);
    }

    /**
     * Ends the refresh, then refills the shared list in place with clear and addAll so the adapter
     * keeps the same reference. For anchors, info is shown only when the list is empty: 0 rows
     * makes it visible, and 1 or more hides it.
     */
    public void updateDataXiala(List<MyEarn> attentionList) {
        mEarnListview.onRefreshComplete();
        list.clear();
        list.addAll(attentionList);
        adapter.setData(list);
        mEarnListview.setResultSize(attentionList.size());
        adapter.notifyDataSetChanged();

        if (isAnchor) {
            if (adapter.getCount() < 1) {
                info.setVisibility(View.VISIBLE);
            } else {
                info.setVisibility(View.GONE);
            }

        }
    }

    /**
     * position is copied into pos when the dialog is built. The unfollow request, sent on confirm,
     * therefore targets the row the dialog was opened for, even if another message changes
     * position first.
     */
    public void attentionDialog(final int id) {
        final int pos = position;
        AttentionBottomPopupDialog dialog = new AttentionBottomPopupDialog(EarnTotalActivity.this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
                builder.add("id", id);
                LFHttpClient.getInstance().post(EarnTotalActivity.this, RestAPI.getInstance().LF_CANCEL_ATTENTION_POST, builder.build(), rowListener(pos));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    // 网络请求回调
    private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {

        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
            if (response.url.equals(RestAPI.getInstance().LF_GET_EARN_TOTAL)) {
                // The refresh is completed before parsing, so the indicator stops even when the
                // body is malformed. A missing "response" or "data" key throws JSONException,
                // which the catch below reports as a server data error.
                mEarnListview.onRefreshComplete();
                try {
                    JSONObject jO = (JSONObject) new JSONObject(response.responseBody).get("response");
                    JSONObject jsonObjectData = (JSONObject) jO.get("data");
                    if (jsonObjectData != null) {
                        // A body without a "rank" array leaves the current list unchanged.
                        JSONArray jsonArray = jsonObjectData.optJSONArray("rank");
                        if (jsonArray != null) {
                            List<MyEarn> attlist = FastJsonTools.deserializeList(jsonArray.toString(), MyEarn.class);
                            updateDataXiala(attlist);
                        }
                    }
                } catch (JSONException e) {
                    ErrorContants.showerror(EarnTotalActivity.this, "服务器数据异常");
                    e.printStackTrace();
                }

            } else if (response.url.equals(RestAPI.getInstance().LF_ADD_ATTENTION_POST)) {
                try {
                    JSONObject obj = new JSONObject(response.responseBody);
                    JSONObject response1 = obj.getJSONObject("response");
                    String code = response1.optString("code");
                    // On success, the relation value comes from data.code. It is written to the
                    // row at position, taken from the request that sent it.
                    if (code.equals("SUCCESS")) {
                        JSONObject response2 = response1.getJSONObject("data");
                        int relation = response2.optInt("code");
                        list.get(position).setRelation(relation);
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(EarnTotalActivity.this, getResources().getString(R.string.notice_network_error));
                    }
                } catch (JSONException e) {
                    ErrorContants.showerror(EarnTotalActivity.this, "服务器数据异常");
                    e.printStackTrace();
                }
            } else if (response.url.equals(RestAPI.getInstance().LF_CANCEL_ATTENTION_POST)) {
                try {
                    JSONObject obj = new JSONObject(response.responseBody);
                    JSONObject response1 = obj.getJSONObject("response");
                    String code = response1.optString("code");
                    if (code.equals("SUCCESS")) {
                        // A successful unfollow sets the relation of the row at position to 0.
                        // rowListener has just restored position to the row the request was sent
                        // for.
                        list.get(position).setRelation(0);
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(EarnTotalActivity.this, getResources().getString(R.string.notice_network_error));
                    }
                } catch (JSONException e) {
                    ErrorContants.showerror(EarnTotalActivity.this, "服务器数据异常");
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> error) {
            // Request failures show a toast. The list is left untouched and a pending refresh is
            // completed.
            if (error.url.equals(RestAPI.getInstance().LF_GET_EARN_TOTAL)) {
                // 列表数据请求异常
                mEarnListview.onRefreshComplete();
                // Unlike the success path, a failed ranking request keeps the rows that are
                // already shown.
                ToastUtil.showToast(EarnTotalActivity.this, getResources().getString(R.string.notice_network_error));
            } else if (error.url.equals(RestAPI.getInstance().LF_ADD_ATTENTION_POST)) {
                ToastUtil.showToast(EarnTotalActivity.this, getResources().getString(R.string.notice_network_error));
            } else if (error.url.equals(RestAPI.getInstance().LF_CANCEL_ATTENTION_POST)) {
                ToastUtil.showToast(EarnTotalActivity.this, getResources().getString(R.string.notice_network_error));
            }
        }
    };

    /**
     * Index of the row the latest action targets. It is written by handler and rowListener and
     * read by the follow and unfollow branches of mRequestListener, and it starts at 0.
     */
    int position = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MobclickAgent.onEvent(EarnTotalActivity.this,"");
            // For what 0 (follow), obj must be an Integer user id and arg1 the row index. The
            // current user's id string is parsed as an int so that a user cannot follow
            // themselves.
            if (msg.what == 0) {
                int id = (Integer) msg.obj;
                position = msg.arg1;
                int cur_id = Integer.parseInt(UserInfo.getInstance().getUserInfo().getId());
                if (id == cur_id) {
                    ToastUtil.showToast(EarnTotalActivity.this, "不能关注自己哦~");
                } else {
                    LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
                    builder.add("id", id);
                    builder.add("rid", 0);
                    LFHttpClient.getInstance().post(EarnTotalActivity.this, RestAPI.getInstance().LF_ADD_ATTENTION_POST, builder.build(), rowListener(position));
                }
            } else if (msg.what == 1 || msg.what == 2) {
                int id = (Integer) msg.obj;
                position = msg.arg1;
                attentionDialog(id);
            }
        }
    };

    /**
     * Each request gets its own pos, because the shared position may change if another row is
     * tapped before the reply arrives. A reply is dropped if the list has since shrunk: for
     * example, with 3 rows left and pos 5, it is ignored. Otherwise position is restored before
     * delegating. Exceptions are passed on without that check because their branches do not touch
     * the list.
     */
    private LFHttpClient.RequestListener<String> rowListener(final int pos) {
        return new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (pos < list.size()) {
                    position = pos;
                    mRequestListener.onCompleted(response);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                mRequestListener.onException(error);
            }
        };
    }

    private void InitActionBar() {
        CommonToolBarLayout singerCentersetActionbar = (CommonToolBarLayout) findViewById(R.id.lf_actionbar_myearnyestday);
        // The left button closes the screen with the left-fade transition, and the right button
        // does nothing.
        singerCentersetActionbar.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_left_fade_in, R.anim.activity_left_fade_out);
            }

            @Override
            public void rightClick(View v) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the left-fade pair is set as the exit animation, the
        // same as for the toolbar's left button.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.activity_left_fade_in, R.anim.activity_left_fade_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause and onResume report to MobclickAgent so that each resume is paired with a pause.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
