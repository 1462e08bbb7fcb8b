/*
 * Passes the track row layout to BaseRVHolder and caches its six views through getView, so
 * MusicListAdapter binds texts, images and click listeners without further lookups. The cover is a
 * CircleImageView whose rotation the adapter switches on while the track plays. The button view
 * shows play or pause for a downloaded track and a download clip otherwise.
 */
package com.youku.laifeng.ugcpub.musiclib.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.laifeng.baseutil.widget.CircleImageView;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.musiclib.base.BaseRVHolder;

/**
 * One track row: spinning cover, name, singer, length, a play/download button and "use".
 */
public class MusicViewHolder extends BaseRVHolder {
    public CircleImageView coverImageView;
    public TextView musicNameTextView;
    public TextView singerNameTextView;
    public TextView durationTextView;
    public ImageView playImageView;
    public TextView selectButton;

    public MusicViewHolder(ViewGroup parent) {
        super(parent, R.layout.lf_ugc_publish_music_lib_list_item);
        coverImageView = (CircleImageView) getView(R.id.imageViewCover);
        musicNameTextView = (TextView) getView(R.id.textViewTrackName);
        singerNameTextView = (TextView) getView(R.id.textViewSinger);
        durationTextView = (TextView) getView(R.id.textViewDuration);
        // Despite its id imageViewDownload, this view also shows play and pause for downloaded
        // tracks.
        playImageView = (ImageView) getView(R.id.imageViewDownload);
        selectButton = (TextView) getView(R.id.btnSelect);
    }
}
