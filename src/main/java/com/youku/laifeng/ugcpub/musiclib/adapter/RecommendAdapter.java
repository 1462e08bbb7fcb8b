/*
 * Binds a list of MusicBean rows, each showing a cover, a name and a download/play icon. A bean
 * with id -1 stands for the "none" choice and, as notifySelectMusic expects, sits at position 0.
 * On each bind the downloaded flag is refreshed from MusicDAO, and then the icon, the cover
 * rotation and the highlight are drawn from the bean's fields. A click on a row or its icon moves
 * the selection through updateSelectPosition and then hands the row to the
 * OnSingleItemClickListener as a play or a download request. mSelectedPosition is the one
 * selection index shared by clicks, notifySelectMusic and setSelectedPosition; changes repaint an
 * on-screen holder in place and fall back to notifyItemChanged when it is off screen.
 */
package com.youku.laifeng.ugcpub.musiclib.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.musiclib.base.BaseRVAdapter;
import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;
import com.youku.laifeng.ugcpub.musiclib.db.MusicDAO;

import java.util.ArrayList;

public class RecommendAdapter extends BaseRVAdapter<MusicBean, RecommendViewHolder>{

    /**
     * Used to look up on-screen holders by layout position, so selection and download changes can
     * repaint rows without a full rebind.
     */
    private RecyclerView mRecyclerView;
    /**
     * Index of the highlighted row. It must be a valid index, because updateSelectPosition reads
     * that item and clears its flag.
     */
    private int mSelectedPosition = 0;
    private OnSingleItemClickListener mItemClickListener;

    /**
     * The callback is chosen by download state: onPlay for a downloaded bean, onDownload
     * otherwise.
     */
    public interface OnSingleItemClickListener{
        void onPlay(RecommendViewHolder holder, int position);
        void onDownload(RecommendViewHolder holder, int position);
    }

    public RecommendAdapter(RecyclerView recyclerView, Context context){
        super(context);
        mRecyclerView = recyclerView;
    }

    @Override
    public RecommendViewHolder createCustomViewHolder(ViewGroup parent, int customViewType) {
        // Every row uses the same layout, matching the single view type returned by
        // getCustomViewType.
        return new RecommendViewHolder(parent, R.layout.lf_ugc_publish_recommend_music_option_item);
    }

    @Override
    public void bindCustomViewHolder(final RecommendViewHolder holder, final int position) {
        final MusicBean bean = getItem(position);
        if (bean == null){
            return;
        }
        // Download state is re-read from MusicDAO on every bind and written back into the bean, so
        // later click handling sees the stored state rather than an old flag.
        bean.isDownLoaded = MusicDAO.getInstance().isDownload(bean.id) ? 1 : 0;
        holder.nameTextView.setText(bean.name);
        if (bean.id == -1){
            holder.downloadImageView.setVisibility(View.GONE);
            String url_none = "drawable://" + R.drawable.lf_ugc_publish_music_lib_nothing;
            ImageLoader.getInstance().displayImage(url_none,
                    holder.coverImageView, LFImageLoaderTools.getInstance().getRectOption());
        }else {
            holder.downloadImageView.setVisibility(View.VISIBLE);
            // A downloaded bean shows pause while playing and play otherwise; a bean that is not
            // downloaded shows the clip drawable as a progress indicator.
            if (bean.isDownLoaded == 1){
                if (bean.isPlaying) {
                    holder.downloadImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_pause);
                }else{
                    holder.downloadImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_play);
                }

            }else{
                Drawable drawableProgress = LFBaseWidget.getApplicationContext()
                        .getResources().getDrawable(R.drawable.if_music_lib_recommend_download_clip);
                holder.downloadImageView.setImageDrawable(drawableProgress);
                // The level is 10000 minus the progress truncated to an int, so a progress of 2500
                // gives level 7500. A progress of 0 or below keeps the full 10000, the same value
                // notifyDownloadMusic uses for a reset row.
                if (bean.progress > 0){
                    holder.downloadImageView.setImageLevel(10000 - (int) bean.progress);
                }else {
                    holder.downloadImageView.setImageLevel(10000);
                }
            }

            // The cover spins only while the bean is playing.
            if (bean.isPlaying){
                holder.coverImageView.setHasRotateAnimation(true);
            }else{
                holder.coverImageView.setHasRotateAnimation(false);
            }

            ImageLoader.getInstance().displayImage(bean.icon, holder.coverImageView,
                    LFImageLoaderTools.getInstance().getRectOptionForMusicLib());
        }

        // A yellow border and yellow text mark the selected row; other rows get a translucent
        // border and white text. updateSelectPosition and notifySelectMusic apply the same colors
        // to holders in place.
        if (bean.isSelected){
            holder.coverImageView.setBorderColor(LFBaseWidget
                    .getApplicationContext().getResources().getColor(R.color.lf_color_ffd855));
            holder.nameTextView.setTextColor(LFBaseWidget
                    .getApplicationContext().getResources().getColor(R.color.lf_color_ffd855));
        }else{
            holder.coverImageView.setBorderColor(LFBaseWidget
                    .getApplicationContext().getResources().getColor(R.color.lf_color_66000000));
            holder.nameTextView.setTextColor(LFBaseWidget
                    .getApplicationContext().getResources().getColor(android.R.color.white));
        }

        // Listeners are rebuilt on every bind and capture the bean and position of that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, a row click does nothing, and the selection does not change
                // either.
                if (mItemClickListener != null){
                    updateSelectPosition(holder, bean, position);

                    if (bean.isDownLoaded == 1){
                        mItemClickListener.onPlay(holder, position);
                    }else{
                        mItemClickListener.onDownload(holder, position);
                    }
                }
            }
        });

        holder.downloadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Works like a row click: the selection moves first, then play or download is
                // requested according to the bean's download flag.
                updateSelectPosition(holder, bean, position);

                if (bean.isDownLoaded == 1){
                    mItemClickListener.onPlay(holder, position);
                }else{
                    mItemClickListener.onDownload(holder, position);
                }
            }
        });
    }

    /**
     * Clears the old selection in its bean and on screen, then highlights the clicked holder
     * directly and records its position. An old row that has scrolled away has no holder, so
     * notifyItemChanged makes it rebind from its now-cleared flag. Example: with row 2 selected,
     * clicking row 5 unflags row 2, paints row 5 yellow and sets mSelectedPosition to 5.
     */
    private void updateSelectPosition(RecommendViewHolder holder, MusicBean bean, int position){
        MusicBean previousBean = getItem(mSelectedPosition);
        previousBean.isSelected = false;
        RecommendViewHolder previousHolder = (RecommendViewHolder)
                mRecyclerView.findViewHolderForLayoutPosition(mSelectedPosition);
        if (previousHolder != null){
            previousHolder.coverImageView.setBorderColor(LFBaseWidget
                    .getApplicationContext().getResources().getColor(R.color.lf_color_66000000));
            previousHolder.nameTextView.setTextColor(LFBaseWidget
                    .getApplicationContext().getResources().getColor(android.R.color.white));
        }else{
            notifyItemChanged(mSelectedPosition);
        }

        holder.coverImageView.setBorderColor(LFBaseWidget
                .getApplicationContext().getResources().getColor(R.color.lf_color_ffd855));
        holder.nameTextView.setTextColor(LFBaseWidget
                .getApplicationContext().getResources().getColor(R.color.lf_color_ffd855));
        bean.isSelected = true;

        mSelectedPosition = position;
    }

    @Override
    public int getCustomViewType(int position) {
        // One view type for all rows.
        return 0;
    }

    public void setOnSingleItemClickListener(OnSingleItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Selects the row for musicId, or row 0 when isNoneMusic is set; if no row has that id, the
     * new position stays 0. The old row is unflagged and repainted only when the position really
     * changes. With a current selection of 0 and a match at row 3, row 0 turns white, row 3 turns
     * yellow and mSelectedPosition becomes 3. An empty adapter is left untouched.
     */
    public void notifySelectMusic(long musicId, boolean isNoneMusic){

        int newSelectPosition =0;
        if (getItemCount() > 0){
            if (!isNoneMusic) {
                for (int i = 0; i < mDataList.size(); i++) {
                    if (mDataList.get(i).id == musicId) {
                        mDataList.get(i).isSelected = true;
                        //记录选中位置
                        newSelectPosition = i;
                        break;
                    }
                }
            } else {
                newSelectPosition = 0;
                //选中"无"时，mDataList集合第0位上添加的是"无"
                mDataList.get(0).isSelected = true;
            }
            if (mSelectedPosition >= 0 && newSelectPosition >= 0
                    && mSelectedPosition != newSelectPosition){
                //更改之前的选中位置的bean的isSelected值
                if (mDataList.get(mSelectedPosition) != null){
                    mDataList.get(mSelectedPosition).isSelected = false;
                }
                //更新原选中的item
                RecommendViewHolder oldHolder = (RecommendViewHolder)
                        mRecyclerView.findViewHolderForLayoutPosition(mSelectedPosition);
                if (oldHolder != null){
                    oldHolder.coverImageView.setBorderColor(LFBaseWidget
                            .getApplicationContext().getResources().getColor(R.color.lf_color_66000000));
                    oldHolder.nameTextView.setTextColor(LFBaseWidget
                            .getApplicationContext().getResources().getColor(android.R.color.white));
                }else{
                    notifyItemChanged(mSelectedPosition);
                }
                //更新新选中的item
                RecommendViewHolder holder = (RecommendViewHolder)
                        mRecyclerView.findViewHolderForLayoutPosition(newSelectPosition);
                if (holder != null){
                    holder.coverImageView.setBorderColor(LFBaseWidget
                            .getApplicationContext().getResources().getColor(R.color.lf_color_ffd855));
                    holder.nameTextView.setTextColor(LFBaseWidget
                            .getApplicationContext().getResources().getColor(R.color.lf_color_ffd855));
                }else{
                    notifyItemChanged(newSelectPosition);
                }
                //赋值新的选中position
                mSelectedPosition = newSelectPosition;
            }
        }
    }

    /**
     * Syncs download flags with a list of downloaded ids, starting at row 1 so the "none" row at 0
     * is never touched. An empty list resets every other row to not downloaded with progress 0.
     * Otherwise, rows in the list become downloaded with progress 10000 and a play icon, rows not
     * in it are reset, and only rows whose flag changes are repainted. A null list, or an adapter
     * with at most one row, does nothing.
     */
    public void notifyDownloadMusic(ArrayList<Long> ids){
        if (ids == null){
            return;
        }
        int recomendSize = mDataList.size();
        if (recomendSize > 1){
            if (ids.size() == 0){
                for (int i = 1; i < recomendSize; i ++){
                    mDataList.get(i).isDownLoaded = 0;
                    mDataList.get(i).progress = 0;
                    RecommendViewHolder holder = (RecommendViewHolder)
                            mRecyclerView.findViewHolderForLayoutPosition(i);
                    if (holder != null){
                        Drawable drawableProgress = LFBaseWidget.getApplicationContext()
                                .getResources().getDrawable(R.drawable.if_music_lib_recommend_download_clip);
                        holder.downloadImageView.setImageDrawable(drawableProgress);
                        // Level 10000 is the value bind uses for zero progress, so an on-screen
                        // row looks the same as it would after a rebind.
                        holder.downloadImageView.setImageLevel(10000);
                    }else{
                        notifyItemChanged(i);
                    }
                }
            }else{
                for (int i = 1; i < recomendSize; i ++){
                    if (ids.contains(mDataList.get(i).id)){
                        if (mDataList.get(i).isDownLoaded != 1) {
                            mDataList.get(i).isDownLoaded = 1;
                            mDataList.get(i).progress = 10000;
                            RecommendViewHolder holder = (RecommendViewHolder)
                                    mRecyclerView.findViewHolderForLayoutPosition(i);
                            if (holder != null){
                                holder.downloadImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_play);
                            }else{
                                notifyItemChanged(i);
                            }
                        }
                    }else{
                        if(mDataList.get(i).isDownLoaded != 0){
                            mDataList.get(i).isDownLoaded = 0;
                            mDataList.get(i).progress = 0;
                            RecommendViewHolder holder = (RecommendViewHolder)
                                    mRecyclerView.findViewHolderForLayoutPosition(i);
                            if (holder != null){
                                Drawable drawableProgress = LFBaseWidget.getApplicationContext()
                                        .getResources().getDrawable(R.drawable.if_music_lib_recommend_download_clip);
                                holder.downloadImageView.setImageDrawable(drawableProgress);
                                holder.downloadImageView.setImageLevel(10000);
                            }else{
                                notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the selection index without touching any bean or view. The value must be a valid index
     * before the next click, because updateSelectPosition dereferences it.
     */
    public void setSelectedPosition(int position){
        mSelectedPosition = position;
    }
}
