/*
 * Holds its own copy of one ranking's rows plus its type, and clearAddItems replaces both and
 * redraws. A row's place is its position plus one, so rows must come in rank order. The count's
 * wording follows the type.
 */
package com.youku.lfvideo.app.modules.lobby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.lfvideo.app.modules.lobby.model.WeekStartDetailObject;
import com.youku.lfvideo.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One ranking of the week star board: place, face, name and count of the gift. Type 0 is the
 * anchors' ranking (gifts received), type 1 the users' (gifts sent).
 */
public class WeekStartDetailListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<WeekStartDetailObject.WeekStartObject> mItems = new ArrayList<WeekStartDetailObject.WeekStartObject>();
    /**
     * 0 picks the anchors' "received" wording; any other value picks the users' "sent" wording.
     */
    private int mType;

    public WeekStartDetailListAdapter(Context context) {
        mContext = context;
    }

    public void clearAddItems(int type, List<WeekStartDetailObject.WeekStartObject> items) {
        mType = type;
        mItems.clear();
        // Null items leave the list empty.
        if (items != null) {
            // Copied into this adapter's own list, so later changes to the caller's list show only
            // after the next call.
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; every view is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lf_item_week_start_detail, parent, false);
        }
        // The place shown is position plus one, so the first row shows 1.
        WeekStartDetailObject.WeekStartObject item = mItems.get(position);
        ((TextView) convertView.findViewById(R.id.week_start_rank_tv)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.week_start_name_tv)).setText(item.getNickName());
        ((TextView) convertView.findViewById(R.id.week_start_count_tv)).setText(mContext.getString(
                mType == 0 ? R.string.lf_week_start_received : R.string.lf_week_start_sent, item.getCount()));
        // The face uses the shared loader's round options.
        ImageLoader.getInstance().displayImage(item.getFaceUrl(), (ImageView) convertView.findViewById(R.id.week_start_face_iv),
                LFImageLoaderTools.getInstance().getRoundOption());
        return convertView;
    }
}
