/*
 * Feeds an emoticon grid. addAndClear swaps in a whole new list of beans and refreshes the grid.
 * getView shows each bean's drawable resource in a square ImageView, and reuses a recycled view
 * when the grid hands one back.
 */
package com.youku.lfvideo.app.modules.lobby.emot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.youku.laifeng.baselib.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of emoticon images, the delete button included, one ImageView a bean.
 */
public class EmoticonAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<EmoticonBean> mData = new ArrayList<EmoticonBean>();

    public EmoticonAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list rather than appending to it. The old beans are dropped first, and a null
     * list leaves the grid empty.
     */
    public void addAndClear(List<EmoticonBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // Only a new view gets its 30dp square size and scale type. A recycled view already has
        // them, so only its image changes.
        if (imageView == null) {
            imageView = new ImageView(mContext);
            int size = UIUtil.dip2px(30);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setImageResource(mData.get(position).resId);
        return imageView;
    }
}
