/*
 * Lists the user's saved music, read from the database on a background thread, and lets the user
 * play or pause a track, pick one to return to the caller, or long-press to delete it. Playback
 * goes through the shared MixMp3Player singleton. The fragment remembers the current track in
 * mPrevPlayingMusicBean, mPrevRVHolder and mPlayingPosition: onPlay sets them, and onCompletion,
 * pauseMusic, onPause and the delete dialog reset them. The list loads once in onViewCreated and
 * again on every later resume.
 */
package com.youku.laifeng.ugcpub.musiclib.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.musiclib.adapter.MusicListAdapter;
import com.youku.laifeng.ugcpub.musiclib.adapter.MusicViewHolder;
import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;
import com.youku.laifeng.ugcpub.musiclib.db.MusicDAO;
import com.youku.laifeng.ugcpub.musiclib.download.MusicFileManager;
import com.youku.laifeng.ugcpub.musiclib.event.MusicLibEvent;
import com.youku.laifeng.ugcpub.musiclib.widget.DividerItemDecoration;
import com.youku.laifeng.ugcpub.widget.MixMp3Player;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MusicLibMyFragment extends Fragment{

    private RecyclerView mRecyclerView;
    /**
     * Weak wrapper around the same view that mRecyclerView holds strongly; it is read once, in
     * initView, to hand the view to the adapter.
     */
    private WeakReference<RecyclerView> mRecyclerViewRef;

    private ProgressBar mProgressBar;
    private TextView mEmptyTextView;

    private MusicListAdapter mAdapter;

    /**
     * Bean of the track last started; null before anything plays and after every reset.
     */
    private MusicBean mPrevPlayingMusicBean = null;
    /**
     * Holder of the row that was tapped to play. RecyclerView may reuse it for another row, so
     * code that stops its animation first checks that its adapter position still equals
     * mPlayingPosition.
     */
    private MusicViewHolder mPrevRVHolder = null;

    /**
     * Stays false until the first onResume, so that call skips a second load right after the one
     * in onViewCreated.
     */
    private boolean isViewCreated = false;

    /**
     * Main-looper handler; queryMusicData uses it to apply query results on the UI thread.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper());

    //删除对话框正在show的标识
    private boolean mDeleteDialogShowing = false;

    //记录正在播放的音乐所处在的位置
    private int mPlayingPosition = 0;

    /**
     * When a track ends, clears the bean's playing flag and resets the playing row. If that row is
     * laid out, its icon and spin are reset directly; if it has scrolled away, the adapter is
     * asked to rebind it instead.
     */
    private MediaPlayer.OnCompletionListener mMusicPlayListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mPrevPlayingMusicBean != null) {
                mPrevPlayingMusicBean.isPlaying = false;
            }

            // findViewHolderForLayoutPosition returns null when no view is laid out at that
            // position, which selects the rebind branch below.
            MusicViewHolder viewHolder = (MusicViewHolder) mRecyclerView.findViewHolderForLayoutPosition(mPlayingPosition);
            if (viewHolder != null) {
                mPrevRVHolder = viewHolder;
                if (mPrevRVHolder != null) {
                    mPrevRVHolder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_play);
                    mPrevRVHolder.coverImageView.setHasRotateAnimation(false);
                    // Stops the spin only if the holder's adapter position still matches the
                    // playing index.
                    if (mPrevRVHolder.getAdapterPosition() == mPlayingPosition) {
                        mPrevRVHolder.coverImageView.stopRotateAnimation();
                    }
                }
            }else {
                mAdapter.notifyItemChanged(mPlayingPosition);
            }
        }
    };

    /**
     * Creates the fragment with the given arguments attached.
     */
    public static MusicLibMyFragment newInstance(Bundle args) {
        MusicLibMyFragment f = new MusicLibMyFragment();
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lf_ugc_publish_music_lib_my_fragment, container, false);
        initView(view);
        return view;
    }

    /**
     * Sets up the list, adapter and listeners. It runs from onCreateView, before queryMusicData,
     * which needs mRecyclerView and mAdapter.
     */
    private void initView(View view) {
        //初始化View
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBarLoading);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewMusic);
        mEmptyTextView = (TextView) view.findViewById(R.id.textViewEmpty);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        mRecyclerViewRef = new WeakReference<>(mRecyclerView);
        mAdapter = new MusicListAdapter(getContext(), mRecyclerViewRef.get());
        mAdapter.setOnSingleItemClickListener(new MusicListAdapter.OnSingleItemClickListener() {
            @Override
            public void onDownload(MusicViewHolder holder, int position, boolean isSelected) {

            }

            // Handles three cases. A second tap on the current bean toggles pause and resume. A
            // tap on another bean resets the old row and starts the new track. A tap when nothing
            // is tracked starts the track. Example: tap row 2, it plays and mPlayingPosition is 2;
            // tap row 2 again, it pauses; tap row 5, row 2 resets, row 5 plays and
            // mPlayingPosition is 5.
            @Override
            public void onPlay(MusicViewHolder holder, int position) {
                MusicBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    if (mPrevPlayingMusicBean != null) {
                        if (bean.equals(mPrevPlayingMusicBean)) {
                            if (MixMp3Player.instance().isPlaying()) {
                                MixMp3Player.instance().pause();
                                bean.isPlaying = false;
                                holder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_play);
                                holder.coverImageView.pauseRotateAnimation();
                                holder.coverImageView.setHasRotateAnimation(false);
                            } else {
                                MixMp3Player.instance().resume();
                                bean.isPlaying = true;
                                // The completion listener is registered again on resume as well as
                                // on start.
                                MixMp3Player.instance().setPlayCompletionListener(mMusicPlayListener);
                                holder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_pause);
                                holder.coverImageView.resumeRotateAnimation();
                                holder.coverImageView.setHasRotateAnimation(true);
                            }
                        } else {
                            if (mPrevRVHolder != null) {
                                mPrevRVHolder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_play);
                                mPrevRVHolder.coverImageView.setHasRotateAnimation(false);
                                // A paused row's spin is only paused, so a stop is sent only while
                                // the old bean was still marked as playing and the holder still
                                // shows the playing index.
                                if (mPrevRVHolder.getAdapterPosition() == mPlayingPosition) {
                                    if(mPrevPlayingMusicBean.isPlaying) {
                                        mPrevRVHolder.coverImageView.stopRotateAnimation();
                                    }
                                }
                            }
                            // Cleared even when the old holder was null, because the bean outlives
                            // its row view.
                            mPrevPlayingMusicBean.isPlaying = false;
                            MixMp3Player.instance().start(bean, false);
                            MixMp3Player.instance().setPlayCompletionListener(mMusicPlayListener);
                            holder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_pause);
                            holder.coverImageView.startRotateAnimation();
                            holder.coverImageView.setHasRotateAnimation(true);
                            bean.isPlaying = true;

                            // The new bean and holder become the reference point for the next tap,
                            // completion or reset.
                            mPrevPlayingMusicBean = bean;
                            mPrevRVHolder = holder;
                        }
                    } else {
                        MixMp3Player.instance().start(bean, false);
                        MixMp3Player.instance().setPlayCompletionListener(mMusicPlayListener);
                        holder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_pause);
                        holder.coverImageView.startRotateAnimation();
                        holder.coverImageView.setHasRotateAnimation(true);
                        bean.isPlaying = true;

                        mPrevPlayingMusicBean = bean;
                        mPrevRVHolder = holder;
                    }
                    //记录正在播放的音乐的index
                    mPlayingPosition = position;
                }
            }

            // Picking a track pauses any playback, stores the bean in the player as the chosen
            // music, posts SelectMusicEvent and closes the host activity. The getActivity check
            // covers a fragment that is no longer attached.
            @Override
            public void onSelect(MusicViewHolder holder, int position) {
                MusicBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    if (MixMp3Player.instance().isPlaying()) {
                        MixMp3Player.instance().pause();
                    }
                    MixMp3Player.instance().setCheckedMusic(bean);
                    EventBus.getDefault().post(new MusicLibEvent.SelectMusicEvent());
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });
        // Long-pressing opens the delete dialog, but only when no dialog is already open;
        // mDeleteDialogShowing is cleared again when the dialog closes.
        mAdapter.setOnItemLongClickListener(new MusicListAdapter.OnItemLongClickListener() {
            @Override
            public void onLongClick(MusicViewHolder holder, int position) {
                final MusicBean bean = mAdapter.getItem(position);
                if (bean != null && !mDeleteDialogShowing) {
                    mDeleteDialogShowing = true;
                    showDeleteDialog(bean, position);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Releases the player instead of pausing it, clears both the playing and selected flags, and
     * puts the row back to its default colours and icon. It then forgets the track, so the next
     * onPlay takes the nothing-tracked branch.
     */
    public void pauseMusic() {
        MixMp3Player.instance().releasePlayer();
        if (mPrevPlayingMusicBean != null) {
            mPrevPlayingMusicBean.isPlaying = false;
            mPrevPlayingMusicBean.isSelected = false;
        }
        if (mPrevRVHolder != null) {
            mPrevRVHolder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_play);
            mPrevRVHolder.coverImageView.setHasRotateAnimation(false);
            if(mPrevRVHolder.getAdapterPosition() == mPlayingPosition) {
                mPrevRVHolder.coverImageView.stopRotateAnimation();
            }
            // Colours are read through the application context, so this reset does not need an
            // attached activity.
            mPrevRVHolder.coverImageView.setBorderColor(LFBaseWidget.getApplicationContext().getResources().getColor(android.R.color.white));
            mPrevRVHolder.musicNameTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_424448));
            mPrevRVHolder.singerNameTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_9d9e9f));
            mPrevRVHolder.durationTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_9d9e9f));
        }
        mPrevPlayingMusicBean = null;
        mPrevRVHolder = null;
    }

    /**
     * First load of the list, after initView has built the views.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        queryMusicData();
    }

    /**
     * Reloads on each return to the foreground after the first, so music added or removed
     * elsewhere appears.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isViewCreated) {
            queryMusicData();
        }
        isViewCreated = true;
    }

    /**
     * Releases the player and forgets the track, but leaves the old row's icon and animation as
     * they were; pauseMusic also resets those.
     */
    @Override
    public void onPause() {
        super.onPause();
        MixMp3Player.instance().releasePlayer();
        if (mPrevPlayingMusicBean != null) {
            mPrevPlayingMusicBean.isPlaying = false;
        }
        mPrevPlayingMusicBean = null;
        if (mPrevRVHolder != null) {
            mPrevRVHolder = null;
        }

    }

    /**
     * Runs the database query on a new thread. The result goes to the list view's message queue
     * and then to the main-looper handler, so every view change runs on the UI thread. The
     * progress bar is hidden in every case. A null or empty result shows the empty text; otherwise
     * the adapter gets the list.
     */
    private void queryMusicData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<MusicBean> musicList = MusicDAO.getInstance().queryMusicList();
                // View.post queues the runnable on the UI thread, or holds it until the view is
                // attached.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (musicList != null) {
                                    mProgressBar.setVisibility(View.GONE);
                                    if (musicList.size() == 0) {
                                        mEmptyTextView.setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.GONE);
                                    } else {
                                        mAdapter.setDataList(musicList);
                                        mEmptyTextView.setVisibility(View.GONE);
                                        mRecyclerView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    //显示暂无数据
                                    mProgressBar.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    mEmptyTextView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Confirms deletion, showing the track name as the message. The database row is deleted first,
     * and only when that succeeds are the file, the playback state and the list row removed; a
     * failure shows a toast. Every way the dialog can close clears mDeleteDialogShowing.
     */
    private void showDeleteDialog(final MusicBean bean, final int position) {
        //弹窗删除对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(bean.name);
        builder.setTitle(getResources().getString(R.string.lf_ugc_music_lib_my_music_delete));
        builder.setPositiveButton(getContext().getString(R.string.lf_ugc_music_lib_my_music_delete_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (MusicDAO.getInstance().delete(bean)) {
                    MusicFileManager.deleteFile(bean);
                    // The player is released whether or not the deleted track is the one playing,
                    // and the playing row is then reset.
                    MixMp3Player.instance().releasePlayer();
                    //列表恢复到原始状态
                    if (mPrevPlayingMusicBean != null) {
                        mPrevPlayingMusicBean.isPlaying = false;
                    }
                    if (mPrevRVHolder != null) {
                        mPrevRVHolder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_play);
                        if(mPrevRVHolder.getAdapterPosition() == mPlayingPosition) {
                            mPrevRVHolder.coverImageView.stopRotateAnimation();
                        }
                        mPrevRVHolder.coverImageView.setHasRotateAnimation(false);
                        mPrevRVHolder.coverImageView.setBorderColor(LFBaseWidget.getApplicationContext().getResources().getColor(android.R.color.white));
                        mPrevRVHolder.musicNameTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_424448));
                        mPrevRVHolder.singerNameTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_9d9e9f));
                        mPrevRVHolder.durationTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_9d9e9f));
                    }
                    mPrevPlayingMusicBean = null;
                    mPrevRVHolder = null;

                    // The index check skips removal when position is past the end, for example
                    // after a reload has shortened the list. Example: with 5 items, deleting
                    // position 2 leaves 4 items, so positions 2 and 3 (count 4 − 2 = 2) are
                    // rebound with their new indexes.
                    if (mAdapter.getItemCount() > position) {
                        mAdapter.removeItem(position);
                        mAdapter.notifyItemRemoved(position);
                        mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount() - position);
                    }

                    // Deleting the last row switches the screen to the empty text.
                    if (mAdapter.getItemCount() == 0) {
                        mRecyclerView.setVisibility(View.GONE);
                        mEmptyTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showToast(LFBaseWidget.getApplicationContext(), getString(R.string.lf_ugc_music_lib_my_music_delete_failed));
                }

                // cancel also dismisses the dialog, which fires the dismiss listener; the flag is
                // cleared here as well.
                dialog.cancel();
                mDeleteDialogShowing = false;
            }
        });
        builder.setNegativeButton(getContext().getString(R.string.lf_ugc_music_lib_my_music_delete_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                mDeleteDialogShowing = false;
            }
        });
        AlertDialog dialog = builder.create();
        // Covers closing by back press or an outside touch, where neither button's handler runs.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDeleteDialogShowing = false;
            }
        });
        dialog.show();
    }

    /**
     * Adds nothing to the base class; playback is released in onPause.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Adds nothing to the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
