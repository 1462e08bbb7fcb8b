/*
 * Shows a paged list of music for one category, lets the user preview tracks, download them and
 * pick one for the publisher. Pages come from an HTTP query keyed by the category id from the
 * arguments: page 1 replaces the adapter data, and later pages, asked for by the scroll listener
 * while mHasNext holds, are appended. Row clicks, download callbacks, the completion listener and
 * onPause/onResume all drive the shared MixMp3Player singleton. They keep one view of the current
 * preview in mPrevPlayingMusicBean, mPrevMHolder and mPlayingPosition. Picking a track stores it
 * as the player's checked music, posts EventBus events, clears DownLoadManager and finishes the
 * activity.
 */
package com.youku.laifeng.ugcpub.musiclib.fragment;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.musiclib.adapter.MusicListAdapter;
import com.youku.laifeng.ugcpub.musiclib.adapter.MusicViewHolder;
import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;
import com.youku.laifeng.ugcpub.musiclib.db.MusicDAO;
import com.youku.laifeng.ugcpub.musiclib.download.DownLoadManager;
import com.youku.laifeng.ugcpub.musiclib.download.DownloadEntity;
import com.youku.laifeng.ugcpub.musiclib.event.MusicLibEvent;
import com.youku.laifeng.ugcpub.musiclib.widget.DividerItemDecoration;
import com.youku.laifeng.ugcpub.musiclib.widget.MusicRecyclerView;
import com.youku.laifeng.ugcpub.musiclib.widget.OnLoadMoreListener;
import com.youku.laifeng.ugcpub.widget.MixMp3Player;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host screens create it through newInstance and call setCurrentShowing and
 * pausePlayAndDownloadMusic to tell it whether its page is the one on screen.
 */
public class MusicLibMusicListFragment extends Fragment {
    private static final String TAG = MusicLibMusicListFragment.class.getSimpleName();
    /**
     * Key under which callers put the int category id; onCreate reads it, and a missing key yields
     * Bundle's default of 0.
     */
    public final static String KEY_CATEGORY_ID = "KET_CATEGORY_ID";
    private ProgressBar mProgressBar;
    private MusicRecyclerView mRecyclerView;
    private MusicListAdapter mAdapter;
    /**
     * The adapter gets the view resolved from this reference right after it is set, so get()
     * returns the same object as mRecyclerView there.
     */
    private WeakReference<RecyclerView> mRecyclerViewRef;
    private TextView mEmptyTextView;

    /**
     * Inflated once in initView; httpGet adds it as the adapter footer when page 1 reports more
     * pages and removes it once a later page reports none.
     */
    private View mFooterView;
    private boolean isViewCreated = false;

    /**
     * Bean and holder of the last item started or resumed; both are null until the first play and
     * again after pausePlayAndDownloadMusic.
     */
    private MusicBean mPrevPlayingMusicBean = null;
    /**
     * A holder can be rebound to another row after scrolling, which is why callers compare its
     * getAdapterPosition() with mPlayingPosition before stopping its animation.
     */
    private MusicViewHolder mPrevMHolder = null;
    /**
     * Id of the most recent download request; onComplete plays or selects a track only when its id
     * matches, so an older download that finishes later only resets its row's look.
     */
    private long mLastDownloadMusicId = 0;
    /**
     * Taken from each response's hasNext flag (false when absent); loadMore sends a request only
     * while it is true.
     */
    private boolean mHasNext = true;
    private int mCategoryId;
    /**
     * One-based page number; 1 means replace the list, larger values mean append.
     */
    private int mCurrentPage = 1;
    /**
     * onResume resumes playback only when mMusicPauseByLifecycle is true and this flag is false,
     * so a track the user paused stays paused after the app returns.
     */
    private boolean mMusicPauseByUser = false;
    private boolean mMusicPauseByLifecycle = false;
    /**
     * Adapter position of the row last played, used to find its holder again in onResume and in
     * the completion listener.
     */
    private int mPlayingPosition = 0;
    /**
     * Set by the host through setCurrentShowing; onResume and onPause touch the player and page
     * tracking only when it is true, so fragments that are not on screen leave the shared player
     * alone.
     */
    private boolean mCurrentShowing = false;


    /**
     * onCreate calls getInt on getArguments(), so args must not be null and should hold
     * KEY_CATEGORY_ID.
     */
    public static MusicLibMusicListFragment newInstance(Bundle args) {
        MusicLibMusicListFragment f = new MusicLibMusicListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCategoryId = getArguments().getInt(KEY_CATEGORY_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is not attached to container here; the fragment manager adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.lf_ugc_publish_music_lib_music_list_fragment, container, false);
        initView(view);
        return view;
    }


    /**
     * Called from onCreateView, so the views, adapter and footer exist before onViewCreated sends
     * the first request.
     */
    private void initView(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBarLoading);
        mRecyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerViewMusicList);
        mEmptyTextView = (TextView) view.findViewById(R.id.textViewEmpty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // Only mHasNext gates the request here; each loadMore call while it is true advances
        // mCurrentPage through httpGetMore.
        mRecyclerView.addOnScrollListener(new OnLoadMoreListener(layoutManager) {
            @Override
            public void loadMore() {
                if (mHasNext) {
                    httpGetMore();
                }
            }
        });
        // 1: vertical divider orientation
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerViewRef = new WeakReference<>(mRecyclerView);
        mAdapter = new MusicListAdapter(getContext(), mRecyclerViewRef.get());
        // The adapter reports three row actions: download, play or pause a preview, and select a
        // track.
        mAdapter.setOnSingleItemClickListener(new MusicListAdapter.OnSingleItemClickListener() {
            @Override
            public void onDownload(final MusicViewHolder holder, final int position, final boolean isSelected) {
                final MusicBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    mLastDownloadMusicId = bean.id;
                    downloadMusic(bean, holder, position, isSelected);
                }
            }

            @Override
            public void onPlay(MusicViewHolder holder, int position) {
                final MusicBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    if (mPrevPlayingMusicBean == null) {
                        MixMp3Player.instance().start(bean, false);
                        MixMp3Player.instance().setPlayCompletionListener(mMusicPlayListener);
                        bean.isPlaying = true;
                        mPrevPlayingMusicBean = bean;
                        //item动画
                        holder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_pause);
                        holder.coverImageView.startRotateAnimation();
                        holder.coverImageView.setHasRotateAnimation(true);
                        mPrevMHolder = holder;
                    } else {
                        // Uses MusicBean.equals to decide whether the tap is on the current track.
                        if (bean.equals(mPrevPlayingMusicBean)) {
                            if (MixMp3Player.instance().isPlaying()) {
                                MixMp3Player.instance().pause();
                                bean.isPlaying = false;
                                mMusicPauseByUser = true;
                                holder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_play);
                                holder.coverImageView.pauseRotateAnimation();
                                holder.coverImageView.setHasRotateAnimation(false);
                            } else {
                                MixMp3Player.instance().resume();
                                bean.isPlaying = true;
                                mMusicPauseByUser = false;
                                MixMp3Player.instance().setPlayCompletionListener(mMusicPlayListener);
                                holder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_pause);
                                holder.coverImageView.resumeRotateAnimation();
                                holder.coverImageView.setHasRotateAnimation(true);
                            }
                        } else {
                            //跟上一个不一样也不为空 停上一个 播放另一个 会停止上一次动画开始另一个动画
                            mPrevMHolder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_play);
                            mPrevMHolder.coverImageView.setHasRotateAnimation(false);
                            // The old holder may now show another row after scrolling; its
                            // animation is stopped only if it still sits at the playing position
                            // and the old bean was playing.
                            if (mPrevMHolder.getAdapterPosition() == mPlayingPosition) {
                                if (mPrevPlayingMusicBean.isPlaying) {
                                    mPrevMHolder.coverImageView.stopRotateAnimation();
                                }
                            }
                            mPrevPlayingMusicBean.isPlaying = false;//之前的暂停
                            MixMp3Player.instance().start(bean, false);
                            MixMp3Player.instance().setPlayCompletionListener(mMusicPlayListener);
                            bean.isPlaying = true;
                            mPrevPlayingMusicBean = bean;

                            holder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_pause);
                            holder.coverImageView.startRotateAnimation();
                            holder.coverImageView.setHasRotateAnimation(true);
                            mPrevMHolder = holder;
                        }
                    }
                    mPlayingPosition = position;
                }
            }

            @Override
            public void onSelect(final MusicViewHolder holder, int position) {
                final MusicBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    if (MixMp3Player.instance().isPlaying()) {
                        MixMp3Player.instance().pause();
                    }
                    UTManager.MUSIC_CHOOSE.page_laifengvideo_musicClick(String.valueOf(bean.id));
                    //置入MusicPlayer
                    MixMp3Player.instance().setCheckedMusic(bean);
                    //发送事件到activity
                    EventBus.getDefault().post(new MusicLibEvent.SelectMusicEvent());
                    //清缓存
                    DownLoadManager.getInstance().clear();
                    EventBus.getDefault().post(new MusicLibEvent.FinishActivityEvent());
                    // getActivity() is null once the fragment is detached, so finish is skipped
                    // then.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }

                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Inflated with no parent, so it is built without parent layout params; httpGet adds it to
        // the adapter later.
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.lf_ugc_publish_music_lib_list_footer, null);
    }


    /**
     * Releases the player rather than pausing it, clears the playing and selected flags of the
     * last bean, and returns its row to the unplayed colours and icon. Both references are then
     * dropped, so the next onPlay takes the first-play branch and starts fresh. Pending downloads
     * are cleared as well.
     */
    public void pausePlayAndDownloadMusic() {
        MixMp3Player.instance().releasePlayer();
        if (mPrevPlayingMusicBean != null) {
            mPrevPlayingMusicBean.isPlaying = false;
            mPrevPlayingMusicBean.isSelected = false;
        }
        if (mPrevMHolder != null) {
            //清除动画
            mPrevMHolder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_play);
            // Stops the animation only if the stored holder still shows the playing row;
            // setHasRotateAnimation(false) below runs in either case.
            if (mPrevMHolder.getAdapterPosition() == mPlayingPosition) {
                mPrevMHolder.coverImageView.stopRotateAnimation();
            }
            mPrevMHolder.coverImageView.setHasRotateAnimation(false);
            //设置成点击播放前的ui
            mPrevMHolder.coverImageView.setBorderColor(LFBaseWidget.getApplicationContext().getResources().getColor(android.R.color.white));
            mPrevMHolder.musicNameTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_424448));
            mPrevMHolder.singerNameTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_9d9e9f));
            mPrevMHolder.durationTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_9d9e9f));
        }
        mPrevPlayingMusicBean = null;
        mPrevMHolder = null;
        DownLoadManager.getInstance().clear();
    }


    public void setCurrentShowing(boolean showing) {
        mCurrentShowing = showing;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Wraps the bean in a DownloadEntity whose listener updates both the bean and the row.
     * isSelected tells whether the download came from the select button; in that case a successful
     * download of the latest request selects the track and closes the screen, and otherwise it
     * starts a preview.
     */
    private void downloadMusic(final MusicBean bean, final MusicViewHolder holder, final int position, final boolean isSelected) {
        DownloadEntity entity = new DownloadEntity(bean, new DownloadEntity.DownloadListener() {
            @Override
            public void onDownLoadStart(long progress, long max) {
                // Play stays unclickable while the download runs and is made clickable again when
                // it stops, fails or completes. On completion the select button is re-enabled only
                // when this download is the latest selected one.
                holder.playImageView.setClickable(false);
                if (isSelected) {
                    holder.selectButton.setClickable(false);
                    holder.selectButton.setBackgroundResource(R.drawable.lf_music_lib_select_button_bg_disable);
                }
                // The bean keeps the progress so it can be stored by onStop.
                bean.progress = progress;
                holder.coverImageView.setBorderColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_ffd855));
            }

            @Override
            public void onUpdateProgress(long progress) {
                bean.progress = progress;
                if (holder != null) {
                    // The level falls as progress grows; for example progress 2500 gives level
                    // 7500 and progress 0 gives 10000.
                    holder.playImageView.setImageLevel(10000 - (int) bean.progress);
                }
            }

            // Stores the partial progress with isDownLoaded 0 through MusicDAO, then puts back the
            // download clip drawable and resets colours and clickability.
            @Override
            public void onStop(long progress) {
                MusicDAO musicDAO = MusicDAO.getInstance();
                bean.isDownLoaded = 0;
                bean.progress = progress;
                musicDAO.insertOrUpdate(bean);
                if (holder != null) {
                    Drawable drawable = LFBaseWidget.getApplicationContext().getResources().getDrawable(R.drawable.if_music_lib_recommend_download_clip);
                    holder.playImageView.setImageDrawable(drawable);
                    // For progress 0 both branches give 10000; the else also keeps a negative
                    // value from pushing the level above 10000, e.g. -5 would give 10005.
                    if (bean.progress > 0) {
                        holder.playImageView.setImageLevel(10000 - (int) bean.progress);
                    } else {
                        holder.playImageView.setImageLevel(10000);
                    }
                    holder.coverImageView.setBorderColor(LFBaseWidget.getApplicationContext().getResources().getColor(android.R.color.white));
                    holder.musicNameTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_424448));
                    holder.singerNameTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_9d9e9f));
                    holder.durationTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_9d9e9f));
                    holder.playImageView.setClickable(true);
                    if (isSelected) {
                        holder.selectButton.setClickable(true);
                        holder.selectButton.setBackgroundResource(R.drawable.lf_music_lib_select_button_bg_normal);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (holder != null) {
                    Drawable drawable = LFBaseWidget.getApplicationContext().getResources().getDrawable(R.drawable.if_music_lib_recommend_download_clip);
                    holder.playImageView.setImageDrawable(drawable);
                    holder.playImageView.setImageLevel(10000);
                    holder.coverImageView.setBorderColor(LFBaseWidget.getApplicationContext().getResources().getColor(android.R.color.white));
                    holder.musicNameTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_424448));
                    holder.singerNameTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_9d9e9f));
                    holder.durationTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_9d9e9f));
                    holder.playImageView.setClickable(true);
                    if (isSelected) {
                        holder.selectButton.setClickable(true);
                        holder.selectButton.setBackgroundResource(R.drawable.lf_music_lib_select_button_bg_normal);
                    }
                }
            }

            @Override
            public void onComplete() {
                MusicDAO musicDAO = MusicDAO.getInstance();
                bean.isDownLoaded = 1;
                musicDAO.insertOrUpdate(bean);
                ToastUtil.showToast(LFBaseWidget.getApplicationContext(), "[" + bean.name + "]下载完成");
                if (holder != null) {
                    holder.playImageView.setImageLevel(0);
                    holder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_play);
                    holder.playImageView.setClickable(true);
                }

                if (bean.id == mLastDownloadMusicId) {
                    // Selection path: releases a playing preview, records the choice, sets the
                    // checked music, re-enables the select button, clears downloads, posts both
                    // events and finishes the activity.
                    if (isSelected) {
                        //下载完成后是选择的音乐
                        if (MixMp3Player.instance().isPlaying()) {
                            //正在播放则停止
                            MixMp3Player.instance().releasePlayer();
                        }
                        UTManager.MUSIC_CHOOSE.page_laifengvideo_musicClick(String.valueOf(bean.id));
                        MixMp3Player.instance().setCheckedMusic(bean);

                        if (holder.selectButton != null) {
                            holder.selectButton.setClickable(true);
                            holder.selectButton.setBackgroundResource(R.drawable.lf_music_lib_select_button_bg_normal);

                        }
                        //清缓存
                        DownLoadManager.getInstance().clear();
                        EventBus.getDefault().post(new MusicLibEvent.SelectMusicEvent());
                        EventBus.getDefault().post(new MusicLibEvent.FinishActivityEvent());
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        //下载完是播放的音乐
                        if (mPrevPlayingMusicBean != null) {
                            //如果之前有正在播放的item则重置control外观
                            if (mPrevMHolder != null) {
                                mPrevMHolder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_play);
                                //复位control外观
                                mPrevMHolder.coverImageView.setBorderColor(LFBaseWidget.getApplicationContext().getResources().getColor(android.R.color.white));
                                mPrevMHolder.musicNameTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_424448));
                                mPrevMHolder.singerNameTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_9d9e9f));
                                mPrevMHolder.durationTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_9d9e9f));

                                // Same rebinding check as in onPlay: the old holder's animation is
                                // stopped only while it still shows the playing row.
                                if (mPrevMHolder.getAdapterPosition() == mPlayingPosition) {
                                    if (mPrevPlayingMusicBean.isPlaying) {
                                        //停止动画
                                        mPrevMHolder.coverImageView.stopRotateAnimation();
                                    }
                                }
                                //置false
                                mPrevMHolder.coverImageView.setHasRotateAnimation(false);
                            }
                            mPrevPlayingMusicBean.isPlaying = false;
                            mPrevPlayingMusicBean.isSelected = false;
                        }

                        if (holder != null) {
                            holder.playImageView.setClickable(true);
                            //设置动画
                            holder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_pause);
                            //设置control外观
                            holder.coverImageView.setBorderColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_ffd855));
                            holder.coverImageView.startRotateAnimation();
                            holder.coverImageView.setHasRotateAnimation(true);
                            holder.musicNameTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_ffd855));
                            holder.singerNameTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_ffd855));
                            holder.durationTextView.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(R.color.lf_color_ffd855));
                        }
                        mAdapter.setSelectedPosition(position);
                        mPlayingPosition = position;
                        MixMp3Player.instance().start(bean, false);
                        MixMp3Player.instance().setPlayCompletionListener(mMusicPlayListener);
                        bean.isPlaying = true;
                        // After this the completion listener and later taps treat the downloaded
                        // track as the current preview.
                        mPrevPlayingMusicBean = bean;
                        mPrevMHolder = holder;
                    }

                } else {
                    //其他歌曲下载完
                    if (holder != null) {
                        holder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_play);
                        holder.coverImageView.setBorderColor(LFBaseWidget.getApplicationContext().getResources().getColor(android.R.color.white));
                    }
                }
            }
        });
        DownLoadManager.getInstance().downLoad(entity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The first time the view is created isViewCreated is false, so page mCurrentPage (1) is
        // fetched.
        super.onViewCreated(view, savedInstanceState);
        // isViewCreated lives on the fragment, not the view. When the view is created again, its
        // adapter is new and empty, so the list is fetched again from the first page.
        if (isViewCreated) {
            mCurrentPage = 1;
            isViewCreated = false;
        }
        // After the block above the flag is false in every case, so this branch runs on each view
        // creation.
        if (!isViewCreated) {
            //to load data
            httpGet();
        }
        isViewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCurrentShowing) {
            UTManager.MUSIC_CHOOSE.pv_onResume(getActivity());
            if (!mMusicPauseByUser && mMusicPauseByLifecycle) {
                //由于切后台自动暂停
                if (MixMp3Player.instance().getPlayMusic() != null) {
                    if (MixMp3Player.instance().getPlayMusic().equals(mPrevPlayingMusicBean)) {
                        MixMp3Player.instance().resume();
                        MixMp3Player.instance().setPlayCompletionListener(mMusicPlayListener);
                        mPrevPlayingMusicBean.isPlaying = true;
                        // mPlayingPosition is looked up as a layout position; a null holder means
                        // the row is not laid out, so the adapter is asked to rebind it instead.
                        MusicViewHolder mHolder = (MusicViewHolder) mRecyclerView.findViewHolderForLayoutPosition(mPlayingPosition);
                        if (mHolder != null) {
                            mHolder.coverImageView.resumeRotateAnimation();
                            mHolder.coverImageView.setHasRotateAnimation(true);
                            mHolder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_pause);
                        } else {
                            mAdapter.notifyItemChanged(mPlayingPosition);
                        }
                        mMusicPauseByUser = false;
                        mMusicPauseByLifecycle = false;
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCurrentShowing) {
            UTManager.MUSIC_CHOOSE.pv_onPause(getActivity());
            if (MixMp3Player.instance().isPlaying()) {
                MixMp3Player.instance().pause();
                mMusicPauseByLifecycle = true;
                mMusicPauseByUser = false;
                if (mPrevPlayingMusicBean != null) {
                    mPrevPlayingMusicBean.isPlaying = false;
                }
                if (mPrevMHolder != null) {
                    //item动画
                    mPrevMHolder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_play);
                    // The animation is stopped only if the stored holder still shows the playing
                    // row.
                    if (mPrevMHolder.getAdapterPosition() == mPlayingPosition) {
                        mPrevMHolder.coverImageView.stopRotateAnimation();
                    }
                    mPrevMHolder.coverImageView.setHasRotateAnimation(false);
                }
            }
        }
    }

    /**
     * The counter moves before the request; onException moves it back, so a failed page is asked
     * for again on the next loadMore.
     */
    private void httpGetMore() {
        mCurrentPage += 1;
        httpGet();
    }

    /**
     * Asks for one page of the category, 20 items per page. For example, category 7 on page 3
     * sends categoryId=7, page=3, pageSize=20. The callback sorts the result by page number and by
     * whether the music array is present, empty or full.
     */
    private void httpGet() {
        Map<String, String> params = new HashMap<>();
        params.put("categoryId", String.valueOf(mCategoryId));
        params.put("page", String.valueOf(mCurrentPage));
        params.put("pageSize", "20");
        LFHttpClient.getInstance().get(getActivity(), RestAPI.getInstance().LF_SHORT_VIDEO_MUSIC_LIB_QUERY_MUSIC_BY_CATEGORY, params, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                // A response that is not successful leaves the UI and mCurrentPage unchanged.
                if (okHttpResponse.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(okHttpResponse.responseData);
                        JSONArray musicArray = jsonObject.optJSONArray("music");
                        // optBoolean returns false when hasNext is absent, which stops further
                        // loadMore requests.
                        mHasNext = jsonObject.optBoolean("hasNext");
                        if (musicArray != null) {
                            if (musicArray.length() > 0) {
                                // The array is deserialized into MusicBean objects through its
                                // JSON text.
                                List<MusicBean> recommendMusicList = (List<MusicBean>) FastJsonTools.deserializeList(jsonObject.optJSONArray("music").toString(), MusicBean.class);
                                if (mCurrentPage == 1) {
                                    mAdapter.setDataList(recommendMusicList);
                                    mProgressBar.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    mEmptyTextView.setVisibility(View.GONE);
                                    if (mHasNext) {
                                        // The footer count check keeps a repeated page 1 load from
                                        // adding a second footer.
                                        if (mAdapter.getFooterExtraViewCount() == 0) {
                                            if(mFooterView !=null) {
                                                mAdapter.addFooterView(mFooterView);
                                            }
                                        }
                                    }
                                } else {
                                    // Later pages are appended; when the server reports no more,
                                    // the footer is removed and a no-more-music toast is shown.
                                    mAdapter.appendList(recommendMusicList);
                                    if (!mHasNext) {
                                        if (mAdapter.getFooterExtraViewCount() > 0) {
                                            mAdapter.removeFooterView();
                                        }
                                        ToastUtil.showToast(LFBaseWidget.getApplicationContext(), getString(R.string.lf_ugc_music_lib_list_no_more_music));
                                    }
                                }
                            } else {
                                // An empty array on page 1 shows the empty text; on later pages it
                                // only ends paging when hasNext is false.
                                if (mCurrentPage == 1) {
                                    mProgressBar.setVisibility(View.GONE);
                                    mEmptyTextView.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    //加载更多
                                    if (!mHasNext) {
                                        if (mAdapter.getFooterExtraViewCount() > 0) {
                                            mAdapter.removeFooterView();
                                        }
                                        ToastUtil.showToast(LFBaseWidget.getApplicationContext(), getString(R.string.lf_ugc_music_lib_list_no_more_music));
                                    }
                                }
                            }
                        } else {
                            // A missing music array is handled like an empty one.
                            if (mCurrentPage == 1) {
                                mProgressBar.setVisibility(View.GONE);
                                mEmptyTextView.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            } else {
                                if (!mHasNext) {
                                    if (mAdapter.getFooterExtraViewCount() > 0) {
                                        mAdapter.removeFooterView();
                                    }
                                    ToastUtil.showToast(LFBaseWidget.getApplicationContext(), getString(R.string.lf_ugc_music_lib_list_no_more_music));

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error shows the empty text only on page 1; for later pages
                        // mCurrentPage is not stepped back, unlike in onException.
                        if (mCurrentPage == 1) {
                            mProgressBar.setVisibility(View.GONE);
                            mEmptyTextView.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                // A failed request changes the UI only for the first page. For later pages the
                // list stays as it is and the page counter steps back so the page is asked again.
                if (mCurrentPage == 1) {
                    mProgressBar.setVisibility(View.GONE);
                    mEmptyTextView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    mCurrentPage -= 1;
                }
            }
        });
    }
    


    /**
     * Registered again after each start and resume in this class. When a preview ends, the bean is
     * marked not playing and the row at mPlayingPosition gets the play icon with its animation
     * stopped. If that row is off screen, the adapter rebinds it instead.
     */
    private MediaPlayer.OnCompletionListener mMusicPlayListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mPrevPlayingMusicBean != null) {
                mPrevPlayingMusicBean.isPlaying = false;
            }
            MusicViewHolder mHolder = (MusicViewHolder) mRecyclerView.findViewHolderForLayoutPosition(mPlayingPosition);
            if (mHolder != null) {
                // mPrevMHolder is refreshed to the holder that now shows the playing row, since
                // the stored one may have been rebound.
                mPrevMHolder = mHolder;
                if (mPrevMHolder != null) {
                    mPrevMHolder.playImageView.setImageResource(R.drawable.lf_ugc_publish_music_lib_list_play);
                    if (mPrevMHolder.getAdapterPosition() == mPlayingPosition) {
                        mPrevMHolder.coverImageView.stopRotateAnimation();
                    }
                    mPrevMHolder.coverImageView.setHasRotateAnimation(false);
                }
            } else {
                //不可见则刷新该项
                mAdapter.notifyItemChanged(mPlayingPosition);
            }
        }
    };
}
