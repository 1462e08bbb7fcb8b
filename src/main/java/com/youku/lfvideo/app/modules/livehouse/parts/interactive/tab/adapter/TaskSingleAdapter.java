/*
 * Keeps one task list of a single type (0 here, 1 in the subclass) as JSON objects and draws each
 * as a bare text line. requsetInitData sends the request through the shared request object. The
 * answer comes back through setData, which replaces the list, updates the count label, hides the
 * list when it is empty and redraws.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.tab.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.lfvideo.app.modules.livehouse.parts.interactive.CommunitySendUpStreamRequestV2;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.view.CustomListView;
import com.youku.lfvideo.core.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The viewer's own tasks in the room, a line each: name and progress. CommunityTaskHelper asks
 * for them once the room's channel is up.
 */
public class TaskSingleAdapter extends BaseAdapter {

    public static final int TYPE_SINGLE = 0;

    protected final Context mContext;
    private final CommunitySendUpStreamRequestV2 mRequest;
    private final CustomListView mListView;
    private final TextView mTaskNumTv;
    /**
     * Both the "t" sent in the request and the value CommunityTaskHelper compares with the
     * answer's "t" to pick which adapter gets the list.
     */
    private final int mType;
    private final List<JSONObject> mTasks = new ArrayList<JSONObject>();

    public TaskSingleAdapter(Context context, CommunitySendUpStreamRequestV2 request, CustomListView listView, TextView taskNumTv) {
        this(context, request, listView, taskNumTv, TYPE_SINGLE);
    }

    protected TaskSingleAdapter(Context context, CommunitySendUpStreamRequestV2 request, CustomListView listView, TextView taskNumTv, int type) {
        mContext = context;
        mRequest = request;
        mListView = listView;
        mTaskNumTv = taskNumTv;
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /** Whether CommunityTaskHelper asks for the tasks as soon as the room's channel is up. */
    public boolean requestOnConnect() {
        return true;
    }

    public void requsetInitData() {
        // The returned sid is not kept here; CommunityTaskHelper routes the answer by its "t".
        mRequest.getCommunityTasks(mType);
    }

    /** The answer's task list "l": each {"n": name, "p": progress, "g": goal}. */
    public void setData(JSONArray tasks) {
        mTasks.clear();
        // The null check makes setData(null) act like an empty list: the label shows 0 and the
        // list is hidden.
        for (int i = 0; tasks != null && i < tasks.length(); i++) {
            mTasks.add(tasks.optJSONObject(i));
        }
        mTaskNumTv.setText(mContext.getString(R.string.lf_task_num, mTasks.size()));
        mListView.setVisibility(mTasks.isEmpty() ? View.GONE : View.VISIBLE);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTasks.size();
    }

    @Override
    public Object getItem(int position) {
        return mTasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView, since every row here is one.
        // Example: {"n":"share","p":2,"g":5} fills lf_task_line with "share", 2 and 5.
        TextView line = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        JSONObject task = mTasks.get(position);
        line.setText(mContext.getString(R.string.lf_task_line, task.optString("n"), task.optInt("p"), task.optInt("g")));
        return line;
    }
}
