/*
 * Shows one fans-wall post with its comment list, and posts new comments or replies. The post, the
 * viewer's rights value, whether to open the keyboard and an optional comment to answer all arrive
 * as extras from launch. mReplyTo is the shared reply target: showInput sets it along with the
 * hint, send passes its user id as toUser, and a successful send clears it. loadComments fetches
 * the list at start, after each successful send, and on every DelCommentEvent. The activity
 * receives those events between onCreate and onDestroy.
 */
package com.youku.laifeng.ugc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.event.ugc.CommentInfo;
import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.KeyBoardUtil;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;
import com.youku.laifeng.ugc.util.UgcCommonUtil;
import com.youku.laifeng.ugc.widget.EditTextPreIme;
import com.youku.laifeng.ugc.widget.ShowOperateCommantDialog;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fans-wall post with its comments: tapping a comment answers its writer, a long press opens
 * the operation menu (copy, and delete or kick by the viewer's rights), the bar below sends.
 */
public class DynamicDetailActivity extends Activity {

    private static final String EXTRA_OBJECT = "object";
    private static final String EXTRA_RIGHT = "right";
    private static final String EXTRA_SHOW_INPUT = "show_input";
    private static final String EXTRA_REPLY_TO = "reply_to";

    private FansWallGraphicObject mObject;
    private int mRight;
    private CommentInfo mReplyTo;
    private EditTextPreIme mEditText;
    private final CommentAdapter mAdapter = new CommentAdapter();

    public static void launch(Context context, FansWallGraphicObject object, int right, boolean showInput, CommentInfo replyTo) {
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra(EXTRA_OBJECT, object);
        intent.putExtra(EXTRA_RIGHT, right);
        intent.putExtra(EXTRA_SHOW_INPUT, showInput);
        intent.putExtra(EXTRA_REPLY_TO, replyTo);
        // Starting an activity from a non-Activity context, such as an application or a service,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_dynamic_detail);
        mObject = (FansWallGraphicObject) getIntent().getSerializableExtra(EXTRA_OBJECT);
        mRight = getIntent().getIntExtra(EXTRA_RIGHT, 0);
        // This value may be null. It is kept even when show_input is false, so a later send still
        // goes to this comment's writer until another row is tapped or a send succeeds.
        mReplyTo = getIntent().getParcelableExtra(EXTRA_REPLY_TO);
        ((TextView) findViewById(R.id.dynamic_detail_content)).setText(mObject.nickName + ": " + mObject.content);
        ListView listView = (ListView) findViewById(R.id.dynamic_detail_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showInput(mAdapter.getItem(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog gets the anchor id as text and a key joined as bid*type; for example,
                // bid 12 and type 3 give "12*3". mRight is passed on for the dialog to pick its
                // operations.
                new ShowOperateCommantDialog(DynamicDetailActivity.this, mAdapter.getItem(position),
                        String.valueOf(mObject.anchorId), mObject.bid + "*" + mObject.type).showForDynamicDetail(mRight);
                // Returning true consumes the long press, so the same touch does not also fire the
                // item click and open the input.
                return true;
            }
        });
        mEditText = (EditTextPreIme) findViewById(R.id.dynamic_detail_edit);
        ((Button) findViewById(R.id.dynamic_detail_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // This registration is paired with the unregister in onDestroy; until then the default bus
        // holds a reference to this activity.
        EventBus.getDefault().register(this);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_INPUT, false)) {
            showInput(mReplyTo);
        }
        loadComments();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers this method on the main thread because of its name, so it can touch the
     * adapter directly. Any deletion reloads the whole list rather than removing one row.
     */
    public void onEventMainThread(DynamicEvents.DelCommentEvent event) {
        loadComments();
    }

    private void showInput(CommentInfo replyTo) {
        mReplyTo = replyTo;
        // With a target, the hint is the reply prefix followed by that user's nickname. With null,
        // it is the generic comment hint.
        mEditText.setHint(replyTo == null ? getString(R.string.lf_svroom_comment_hint)
                : getString(R.string.fans_wall_replay) + replyTo.nn);
        mEditText.requestFocus();
        KeyBoardUtil.show(this, mEditText);
    }

    private void send() {
        // The text is trimmed, so a message of only spaces counts as empty and is not sent.
        String content = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, "请输入内容!");
            return;
        }
        // When showNetError returns true, the method returns without sending and the text stays in
        // the box.
        if (UgcCommonUtil.showNetError(this)) {
            return;
        }
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", mObject.anchorId).add("bid", mObject.bid).add("type", mObject.type).add("content", content);
        if (mReplyTo != null) {
            builder.add("toUser", mReplyTo.uID);
        }
        LFHttpClient.getInstance().post(this, RestAPI.getInstance().FANS_WALL_COMMENT_POST, builder.build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // On a server refusal, the text, the target and the keyboard are left as
                        // they were, so the user can send again.
                        if (!response.isSuccess()) {
                            ToastUtil.showToast(DynamicDetailActivity.this, response.responseMessage);
                            return;
                        }
                        mEditText.setText("");
                        // Clearing the target makes the next send a plain comment unless a row is
                        // tapped again.
                        mReplyTo = null;
                        KeyBoardUtil.close(DynamicDetailActivity.this, mEditText);
                        loadComments();
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        ToastUtil.showToast(DynamicDetailActivity.this, "网络连接失败，请稍后重试");
                    }
                });
    }

    private void loadComments() {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        // The request uses the same post key as send (aid, bid, type). lid is always -1, and the
        // whole list comes in this one request.
        builder.add("lid", -1).add("bid", mObject.bid).add("type", mObject.type).add("aid", mObject.anchorId);
        LFHttpClient.getInstance().get(this, RestAPI.getInstance().FANS_WALL_SCAN_COMMENTS, builder.build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (!response.isSuccess()) {
                            return;
                        }
                        // The list is cleared only after a successful response, so a failed reload
                        // leaves the old comments in view. If parsing fails partway, the comments
                        // read before the bad item stay and are still shown. A missing items array
                        // gives an empty list.
                        mAdapter.getItemList().clear();
                        try {
                            JSONArray items = new JSONObject(response.responseData).optJSONArray("items");
                            for (int i = 0; items != null && i < items.length(); i++) {
                                mAdapter.getItemList().add(new CommentInfo(items.getJSONObject(i)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                    }
                });
    }

    private class CommentAdapter extends BaseListAdapter<CommentInfo> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are plain TextViews, reused when the list hands one back, and the padding is in
            // raw pixels. A reply reads: nickname, reply prefix, the target's nickname, then the
            // content. A comment with an empty tnn reads just "nickname: content".
            TextView textView = convertView == null ? new TextView(DynamicDetailActivity.this) : (TextView) convertView;
            textView.setPadding(24, 16, 24, 16);
            CommentInfo info = getItem(position);
            String to = TextUtils.isEmpty(info.tnn) ? "" : getString(R.string.fans_wall_replay) + info.tnn + " ";
            textView.setText(info.nn + ": " + to + info.getContent());
            return textView;
        }
    }
}
