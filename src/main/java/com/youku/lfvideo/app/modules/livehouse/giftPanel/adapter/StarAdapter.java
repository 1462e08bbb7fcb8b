/*
 * Binds a list of star entities to grid cells. setData replaces the list and refreshes, and
 * getView fills a reused or new lf_item_star cell with the star's face, name and selected state.
 * The face view's background and the cell's selected flag both follow star.selected.
 */
package com.youku.lfvideo.app.modules.livehouse.giftPanel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.lfvideo.app.modules.livehouse.model.data.StarsRank;
import com.youku.lfvideo.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The stars of a room to send gifts to, each with face and name; the selected one is marked.
 */
public class StarAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Never null, because setData turns null into an empty list, so getCount returns 0 rather than
     * failing.
     */
    private List<StarsRank.StarEntity> mStars = new ArrayList<StarsRank.StarEntity>();

    public StarAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<StarsRank.StarEntity> stars) {
        // The given list is kept, not copied; a later change to it shows only after another
        // setData or notifyDataSetChanged.
        mStars = stars == null ? new ArrayList<StarsRank.StarEntity>() : stars;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mStars.size();
    }

    @Override
    public Object getItem(int position) {
        return mStars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across calls to setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused cell keeps the previous star's tag, background and selection, so each of them
        // is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lf_item_star, parent, false);
        }
        StarsRank.StarEntity star = mStars.get(position);
        ImageView face = (ImageView) convertView.findViewById(R.id.star_cell_img);
        // StarTabView finds the cell of a star by this tag and marks it with the background.
        face.setTag(star.anchorId);
        face.setBackgroundResource(star.selected ? R.drawable.lf_background_gift_item_pressed : R.drawable.lf_background_gift_item_normal);
        ImageLoader.getInstance().displayImage(star.faceUrl, face, LFImageLoaderTools.getInstance().getRoundOption());
        ((TextView) convertView.findViewById(R.id.star_name)).setText(star.anchorName);
        convertView.setSelected(star.selected);
        return convertView;
    }
}
