/*
 * Keeps the search keywords in one list that serves both as the list view's data and as what is
 * written to the history file. Each add, removal or clear rewrites the file through
 * SearchHistoryFile.update and then refreshes the list. A row's delete control removes nothing
 * itself; it hands the row position to the listener, which can then call removeItem.
 */
package com.youku.crazytogether.lobby.components.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.crazytogether.lobby.components.home.R;
import com.youku.crazytogether.lobby.components.search.util.SearchHistoryFile;

import java.util.ArrayList;

/**
 * Search history, newest first, at most SearchHistoryFile.MAX entries; every change is saved to
 * the history file.
 */
public class SearchHisAdapter extends BaseAdapter {

    public interface OnDelListener {
        void del(int position);
    }

    private final Context mContext;
    private final int mLayoutId;
    private final ArrayList<String> mData;
    private OnDelListener mOnDelListener;

    public SearchHisAdapter(Context context, int layoutId, ArrayList<String> data) {
        mContext = context;
        mLayoutId = layoutId;
        // The caller's list is used as is, not copied, so changes made here also show in it. A
        // null list starts empty.
        mData = data == null ? new ArrayList<String>() : data;
    }

    public void setOnDelListener(OnDelListener listener) {
        mOnDelListener = listener;
    }

    /**
     * Moves the keyword to the top (adding it if new) and drops the oldest beyond the maximum.
     */
    public void addOrUpdateItem(String item) {
        // Removing first keeps each keyword unique: an existing keyword (matched with equals)
        // moves to index 0 instead of being listed twice.
        mData.remove(item);
        mData.add(0, item);
        // With the list already at MAX, a new keyword makes MAX+1 entries, and the last, oldest
        // one is dropped.
        while (mData.size() > SearchHistoryFile.MAX) {
            mData.remove(mData.size() - 1);
        }
        saveAndNotify();
    }

    public void removeItem(int position) {
        // Positions outside the list are ignored, so a stale row position does nothing.
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            saveAndNotify();
        }
    }

    public void clearData() {
        mData.clear();
        saveAndNotify();
    }

    private void saveAndNotify() {
        SearchHistoryFile.update(mData);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without attaching, but with the parent passed, so the row layout's own size
            // parameters apply.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.id_search_his_text)).setText(mData.get(position));
        // A new listener is set on every bind, because a recycled row may now show a different
        // position.
        convertView.findViewById(R.id.id_search_his_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDelListener != null) {
                    mOnDelListener.del(position);
                }
            }
        });
        return convertView;
    }
}
