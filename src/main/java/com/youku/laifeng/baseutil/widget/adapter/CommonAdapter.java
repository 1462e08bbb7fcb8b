/*
 * A BaseAdapter over its own list whose rows all come from one layout. getView gets a recycled or
 * new CommonViewHolder for mLayoutId and passes it with the item to the subclass's convert, which
 * fills the row. addAll, replaceAll and clear change the list and notify observers.
 */
package com.youku.laifeng.baseutil.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one row layout; subclasses bind an item in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private final int mLayoutId;
    /**
     * Items are copied in by addAll, so a caller's list is never kept.
     */
    private final List<T> mData = new ArrayList<T>();

    public CommonAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public abstract void convert(CommonViewHolder viewHolder, int position, T item);

    public void addAll(List<T> items) {
        if (items != null) {
            mData.addAll(items);
        }
        // Notifies even when items is null, so replaceAll(null) still refreshes the emptied list.
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        mData.clear();
        addAll(items);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }
}
