/*
 * Holds the cover, name and download views of one RecommendAdapter row, looked up by id once when
 * the holder is created.
 */
package com.youku.laifeng.ugcpub.musiclib.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.laifeng.baseutil.widget.CircleImageView;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.musiclib.base.BaseRVHolder;

public class RecommendViewHolder extends BaseRVHolder{

    public CircleImageView coverImageView;
    public TextView nameTextView;
    public ImageView downloadImageView;

    /**
     * Both constructors look up the same three ids. Any layout used with either one must contain
     * imageViewCover as a CircleImageView, imageViewDownload as an ImageView and textViewTrackName
     * as a TextView.
     */
    public RecommendViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(parent, layoutId);
        coverImageView = (CircleImageView)getView(R.id.imageViewCover);
        downloadImageView = (ImageView)getView(R.id.imageViewDownload);
        nameTextView = (TextView)getView(R.id.textViewTrackName);

    }

    public RecommendViewHolder(View itemView) {
        super(itemView);
        coverImageView = (CircleImageView)getView(R.id.imageViewCover);
        downloadImageView = (ImageView)getView(R.id.imageViewDownload);
        nameTextView = (TextView)getView(R.id.textViewTrackName);
    }
}
