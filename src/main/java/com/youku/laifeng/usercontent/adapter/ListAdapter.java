/*
 * Keeps its own list of entities behind a BaseAdapter, with item ids equal to positions;
 * subclasses inflate rows through layoutInflater.
 */
package com.youku.laifeng.usercontent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** An adapter over a list of entities of one kind. */
public abstract class ListAdapter<T> extends BaseAdapter {

    protected LayoutInflater layoutInflater;
    private final List<T> mEntities = new ArrayList<T>();

    public ListAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public void setEntities(List<T> entities) {
        mEntities.clear();
        // Copies the given elements, so later changes to the caller's list don't show until
        // setEntities runs again. A null list throws at addAll, after the old rows are already
        // cleared.
        mEntities.addAll(entities);
        notifyDataSetChanged();
    }

    public T getEntity(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() minus 1.
        return mEntities.get(position);
    }

    @Override
    public int getCount() {
        return mEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
