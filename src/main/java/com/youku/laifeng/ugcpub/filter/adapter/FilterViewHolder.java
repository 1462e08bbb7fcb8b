/*
 * Holds the three views of one filter cell. It looks them up by id once, when the holder is
 * created, so that binding and the selection repaint in FilterAdapter reach them directly.
 */
package com.youku.laifeng.ugcpub.filter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.laifeng.ugcpub.R;

public class FilterViewHolder extends RecyclerView.ViewHolder {
    public View layoutFilterItem;
    public ImageView imageViewFilter;
    public TextView textViewName;

    public FilterViewHolder(View itemView) {
        super(itemView);
        layoutFilterItem = itemView.findViewById(R.id.layoutFilterItem);
        imageViewFilter = (ImageView) itemView.findViewById(R.id.imageViewFilter);
        textViewName = (TextView) itemView.findViewById(R.id.textViewFilterName);
    }
}
