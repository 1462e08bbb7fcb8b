/*
 * Binds each FilterBean to a swatch cell and keeps a single selection across the list. A tap
 * clears isSelected on every other item, repainting visible rows directly and rebinding the rest.
 * It then marks and paints the tapped item and reports it to the listener. The RecyclerView passed
 * in serves only to find the holders of rows on screen.
 */
package com.youku.laifeng.ugcpub.filter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.filter.bean.FilterBean;

import java.util.List;

/**
 * The filters as swatches with names; exactly one is selected and drawn highlighted.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {
    private final Context mContext;
    private final List<FilterBean> mData;
    /**
     * Used to find the holder of a row that is on screen, so a deselected row can be repainted at
     * once without a rebind.
     */
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, FilterBean filterBean, int position);
    }

    public FilterAdapter(Context context, List<FilterBean> data, RecyclerView recyclerView) {
        mContext = context;
        mData = data;
        mRecyclerView = recyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.lf_ugc_publish_record_filter_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder holder, int position) {
        final FilterBean bean = mData.get(position);
        holder.imageViewFilter.setImageResource(bean.resId);
        holder.textViewName.setText(bean.name);
        // Paints from the stored flag, so a recycled holder shows the current selection rather
        // than its previous state.
        showSelected(holder, bean.isSelected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, because the position given to onBindViewHolder can be out of
                // date after items move.
                int position = holder.getAdapterPosition();
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).isSelected && i != position) {
                        mData.get(i).isSelected = false;
                        // Null when row i has no holder on screen; notifyItemChanged then rebinds
                        // that row from its cleared flag when it is next shown.
                        FilterViewHolder old = (FilterViewHolder) mRecyclerView.findViewHolderForLayoutPosition(i);
                        if (old != null) {
                            showSelected(old, false);
                        } else {
                            notifyItemChanged(i);
                        }
                    }
                }
                // bean is the item captured when this holder was bound.
                bean.isSelected = true;
                showSelected(holder, true);
                if (mListener != null) {
                    mListener.onItemClick(v, bean, position);
                }
            }
        });
    }

    private void showSelected(FilterViewHolder holder, boolean selected) {
        holder.textViewName.setTextColor(mContext.getResources().getColor(
                selected ? R.color.lf_color_ffd855 : android.R.color.white));
        if (selected) {
            holder.layoutFilterItem.setBackgroundResource(R.drawable.lf_bg_ugc_publish_record_filter_item_press);
        } else {
            // Resource id 0 removes the background.
            holder.layoutFilterItem.setBackgroundResource(0);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
