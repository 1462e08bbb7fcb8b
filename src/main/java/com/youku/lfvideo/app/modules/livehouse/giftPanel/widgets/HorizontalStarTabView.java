/*
 * A GridView with its own StarAdapter, set up in the constructor; setData sizes the columns to the
 * star count and then hands the list to the adapter.
 */
package com.youku.lfvideo.app.modules.livehouse.giftPanel.widgets;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.GridView;

import com.youku.lfvideo.app.modules.livehouse.giftPanel.adapter.StarAdapter;
import com.youku.lfvideo.app.modules.livehouse.model.data.StarsRank;

import java.util.List;

/**
 * The stars of a room in one row, for the landscape gift panel.
 */
public class HorizontalStarTabView extends GridView {

    private final StarAdapter mAdapter;

    public HorizontalStarTabView(Context context) {
        super(context);
        mAdapter = new StarAdapter(context);
        setAdapter(mAdapter);
    }

    public void setData(List<StarsRank.StarEntity> stars) {
        // One column per star, so all the stars share one row: 4 stars give 4 columns, and null or
        // empty gives 1.
        setNumColumns(stars == null ? 1 : Math.max(1, stars.size()));
        mAdapter.setData(stars);
    }

    public void setStarClickListener(AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }
}
