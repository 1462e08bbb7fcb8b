/*
 * Holds one inflated row and a cache of its child views by id. get builds a holder, and with it
 * the row, only when no view is being recycled; otherwise it returns the holder stored in the
 * row's tag, which works only if every convertView passed in was made here.
 */
package com.youku.laifeng.baseutil.widget.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder for CommonAdapter: inflates the row once and caches the child views it is asked for.
 */
public class CommonViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId);
        }
        return (CommonViewHolder) convertView.getTag();
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A missing id caches null, which reads as a miss, so that id is searched again each
            // time.
            mViews.put(viewId, view);
        }
        return view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
