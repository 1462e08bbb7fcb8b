/*
 * Keeps a list of entities behind a BaseAdapter and answers count, item and id from it; subclasses
 * supply getView.
 */
package com.youku.laifeng.messagesupport.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of entities; subclasses make the rows.
 */
public abstract class ListAdapter<T> extends BaseAdapter {
    protected LayoutInflater layoutInflater;
    private List<T> mData = new ArrayList<T>();

    public ListAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    /** A null list shows no rows. */
    public void setData(List<T> data) {
        // The given list is kept by reference, not copied, so later changes to it show up in the
        // rows. This method does not notify the view, so callers must do that after setting data.
        mData = data == null ? new ArrayList<T>() : data;
    }

    public List<T> getData() {
        return mData;
    }

    public T getEntity(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so a row's id changes when the row moves.
        return position;
    }
}
