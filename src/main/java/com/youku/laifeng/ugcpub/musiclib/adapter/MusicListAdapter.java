/*
 * Renders track rows and routes their taps to one listener. Each bind refreshes the bean's
 * downloaded flag from MusicDAO, then picks the button image: play or pause for a downloaded
 * track, or a download clip whose level follows progress. It highlights the row when it is at the
 * selected position or playing. Row and button taps call onPlay or onDownload(false); the use
 * button calls onSelect or onDownload(true), so the listener knows whether a download should end
 * in selection. Long presses go to a separate listener.
 */
package com.youku.laifeng.ugcpub.musiclib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.musiclib.base.BaseRVAdapter;
import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;
import com.youku.laifeng.ugcpub.musiclib.db.MusicDAO;
import com.youku.laifeng.ugcpub.util.PictureUtils;

/**
 * A list of tracks. A tap on a row or its button plays a downloaded track and downloads any
 * other; "use" selects a downloaded track or downloads it to select it; a long press is handed on.
 */
public class MusicListAdapter extends BaseRVAdapter<MusicBean, MusicViewHolder> {
    /**
     * -1 matches no row, so nothing is highlighted through it until setSelectedPosition is called.
     */
    private int mSelectedPosition = -1;
    private OnSingleItemClickListener mItemClickListener;
    private OnItemLongClickListener mLongClickListener;

    public interface OnSingleItemClickListener {
        void onDownload(MusicViewHolder holder, int position, boolean isSelected);

        void onPlay(MusicViewHolder holder, int position);

        void onSelect(MusicViewHolder holder, int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(MusicViewHolder holder, int position);
    }

    public MusicListAdapter(Context context, RecyclerView recyclerView) {
        super(context);
    }

    public void setOnSingleItemClickListener(OnSingleItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    /** Marks the row of the track that has just been downloaded to play. */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    @Override
    public MusicViewHolder createCustomViewHolder(ViewGroup parent, int customViewType) {
        return new MusicViewHolder(parent);
    }

    @Override
    public void bindCustomViewHolder(final MusicViewHolder holder, int position) {
        final MusicBean bean = getItem(position);
        // Recomputed on every bind, so a track downloaded elsewhere shows as downloaded the next
        // time its row is bound.
        bean.isDownLoaded = MusicDAO.getInstance().isDownload(bean.id) ? 1 : 0;
        holder.musicNameTextView.setText(bean.name);
        holder.singerNameTextView.setText(bean.singer);
        holder.durationTextView.setText(PictureUtils.timeParse(bean.trackLength));
        ImageLoader.getInstance().displayImage(bean.icon, holder.coverImageView,
                LFImageLoaderTools.getInstance().getRectOptionForMusicLib());
        if (bean.isDownLoaded == 1) {
            holder.playImageView.setImageResource(bean.isPlaying ? R.drawable.lf_ugc_publish_music_lib_list_pause
                    : R.drawable.lf_ugc_publish_music_lib_list_play);
        } else {
            holder.playImageView.setImageResource(R.drawable.if_music_lib_recommend_download_clip);
            // The level counts down as progress rises: progress 2500 gives 7500, and any progress
            // of 0 or less gives the full 10000.
            holder.playImageView.setImageLevel(bean.progress > 0 ? 10000 - (int) bean.progress : 10000);
        }
        // The cover spins only while this track is playing.
        holder.coverImageView.setHasRotateAnimation(bean.isPlaying);
        // Singer and duration take the highlight colour on the selected or playing row, and grey
        // on other rows.
        int color = mContext.getResources().getColor(position == mSelectedPosition || bean.isPlaying
                ? R.color.lf_color_ffd855 : R.color.lf_color_9d9e9f);
        // The track name uses the same highlight but a darker grey than the other two texts on
        // ordinary rows.
        holder.musicNameTextView.setTextColor(position == mSelectedPosition || bean.isPlaying
                ? color : mContext.getResources().getColor(R.color.lf_color_424448));
        holder.singerNameTextView.setTextColor(color);
        holder.durationTextView.setTextColor(color);

        // Shared by the row and the play button so both act alike; it checks isDownLoaded as set
        // by the last bind.
        View.OnClickListener play = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    if (bean.isDownLoaded == 1) {
                        // The position is read at tap time, so it matches the current data even if
                        // rows moved after binding.
                        mItemClickListener.onPlay(holder, holder.getAdapterPosition());
                    } else {
                        mItemClickListener.onDownload(holder, holder.getAdapterPosition(), false);
                    }
                }
            }
        };
        holder.itemView.setOnClickListener(play);
        holder.playImageView.setOnClickListener(play);
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    if (bean.isDownLoaded == 1) {
                        mItemClickListener.onSelect(holder, holder.getAdapterPosition());
                    } else {
                        // true tells the listener the track should be selected once its download
                        // finishes.
                        mItemClickListener.onDownload(holder, holder.getAdapterPosition(), true);
                    }
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mLongClickListener != null) {
                    mLongClickListener.onLongClick(holder, holder.getAdapterPosition());
                    // The long press is consumed only when a listener exists; returning false
                    // otherwise lets the row's click fire on release.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getCustomViewType(int position) {
        // A single view type, so every row is a MusicViewHolder.
        return 0;
    }
}
