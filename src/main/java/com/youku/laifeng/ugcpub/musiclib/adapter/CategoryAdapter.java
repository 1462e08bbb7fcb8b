/*
 * Shows each CategoryBean as a cell with its name and a cover image, which the shared image loader
 * loads with the music library's rectangle options. Items come from the base adapter through
 * getItem. Taps go to the listener with the holder's current adapter position, and nothing happens
 * when no listener is set.
 */
package com.youku.laifeng.ugcpub.musiclib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.musiclib.base.BaseRVAdapter;
import com.youku.laifeng.ugcpub.musiclib.base.BaseRVHolder;
import com.youku.laifeng.ugcpub.musiclib.bean.CategoryBean;

/**
 * The music categories as cells with cover and name.
 */
public class CategoryAdapter extends BaseRVAdapter<CategoryBean, BaseRVHolder> {
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public CategoryAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public BaseRVHolder createCustomViewHolder(ViewGroup parent, int customViewType) {
        return new BaseRVHolder(parent, R.layout.lf_ugc_publish_music_lib_category_item);
    }

    @Override
    public void bindCustomViewHolder(final BaseRVHolder holder, int position) {
        CategoryBean bean = getItem(position);
        ((TextView) holder.getView(R.id.textViewCategoryName)).setText(bean.name);
        ImageLoader.getInstance().displayImage(bean.icon, (ImageView) holder.getView(R.id.imageViewCategory),
                LFImageLoaderTools.getInstance().getRectOptionForMusicLib());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Read at tap time so it matches the current data; RecyclerView returns
                    // NO_POSITION (-1) if the row has since been removed.
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getCustomViewType(int position) {
        // A single view type, so every cell comes from the same category layout.
        return 0;
    }
}
