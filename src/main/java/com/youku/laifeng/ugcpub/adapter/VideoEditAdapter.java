/*
 * Adapter for a horizontal strip of thumbnails that grows one item at a time through
 * addItemVideoInfo. Each cell is an ImageView of the width given to the constructor and 55 dp
 * high, showing a centre-cropped image loaded from the item's local file path.
 */
package com.youku.laifeng.ugcpub.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.ugcpub.model.VideoEditInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of frames under the cut range, one itemWidth-wide frame per VideoEditInfo, added as
 * the extractor delivers them.
 */
public class VideoEditAdapter extends RecyclerView.Adapter<VideoEditAdapter.EditViewHolder> {
    private final Context mContext;
    private final int mItemWidth;
    /**
     * Items are only ever appended; no method removes or clears them.
     */
    private final List<VideoEditInfo> mList = new ArrayList<>();

    public VideoEditAdapter(Context context, int itemWidth) {
        mContext = context;
        mItemWidth = itemWidth;
    }

    @Override
    public EditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Every cell has the same width, so the strip is item count times itemWidth long, plus any
        // decoration spacing.
        image.setLayoutParams(new RecyclerView.LayoutParams(mItemWidth, UIUtil.dip2px(55)));
        return new EditViewHolder(image);
    }

    @Override
    public void onBindViewHolder(EditViewHolder holder, int position) {
        // path is a filesystem path; the file scheme prefix makes the image loader read it from
        // local storage.
        ImageLoader.getInstance().displayImage("file://" + mList.get(position).path, (ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void addItemVideoInfo(VideoEditInfo info) {
        mList.add(info);
        // Notifies only the new last position, so cells already shown are not rebound.
        notifyItemInserted(mList.size() - 1);
    }

    static class EditViewHolder extends RecyclerView.ViewHolder {
        EditViewHolder(View itemView) {
            super(itemView);
        }
    }
}
