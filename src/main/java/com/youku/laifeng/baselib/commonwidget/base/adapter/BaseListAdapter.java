package com.youku.laifeng.baselib.commonwidget.base.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over mListItems; subclasses make the views.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> mListItems = new ArrayList<T>();
    protected OnItemClickListener mListener;

    /** Told the position of a row's control that was clicked. */
    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public List<T> getItemList() {
        return mListItems;
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public T getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
