/*
 * Callback that receives the position of a clicked banner item.
 */
package com.youku.lfvideo.app.widgets.convenientbanner.listener;

public interface OnItemClickListener{
    void onItemClick(int position);
}
