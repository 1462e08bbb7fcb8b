/*
 * Shows a horizontal strip of recommended songs; every list this view builds starts with a "no
 * music" entry whose id is -1. The data comes from the network when connected, otherwise from the
 * local music database. Row taps reach onDownload and onPlay through the adapter's listener. These
 * drive the shared MixMp3Player singleton and track the current song in three fields that move
 * together: mPrevPlayingMusicBean, mPrevRVHolder and mPlayPosition. The host should forward its
 * pause and resume to onActivityPause and onActivityResume, where three pause flags decide whether
 * music restarts. Downloads go through DownLoadManager, and their callbacks lock the record button
 * while the most recently requested song is downloading.
 */
package com.youku.laifeng.ugcpub.musiclib.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.badoo.mobile.util.WeakHandler;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.musiclib.activity.MusicLibActivity;
import com.youku.laifeng.ugcpub.musiclib.adapter.RecommendAdapter;
import com.youku.laifeng.ugcpub.musiclib.adapter.RecommendViewHolder;
import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;
import com.youku.laifeng.ugcpub.musiclib.db.MusicDAO;
import com.youku.laifeng.ugcpub.musiclib.download.DownLoadManager;
import com.youku.laifeng.ugcpub.musiclib.download.DownloadEntity;
import com.youku.laifeng.ugcpub.widget.MixMp3Player;
import com.youku.laifeng.ugcpub.widget.RecordButtonV2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendMusicView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "RecommendMusicView";
    private RelativeLayout mMusicLibLayout;
    private ImageView mLibImageView;
    private RecyclerView mRecyclerView;
    private RecommendAdapter mAdapter;
    /**
     * Bound to the main looper so queryMyDownloadMusicID can hand its background query result back
     * to the UI thread before touching the adapter.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper());
    private WeakReference<RecyclerView> mRecyclerViewRef = null;

    // 音乐库 RecyclerView 的宽度
    private int mMusicLibRecyclerViewWidth = 0;
    // RecommendMusicView 的宽度
    private int mMusicLibLayoutWidth = 0;
    /**
     * Stays null until setRecordButton is called, and every use in the download callbacks checks
     * for null first, so downloads still work without it.
     */
    private RecordButtonV2 mRecordButton;
    // 上一次正在播放的歌曲
    private MusicBean mPrevPlayingMusicBean = null;
    /**
     * Holder of the row last shown as playing. A recycled holder may now show another position,
     * which is why each reset compares getAdapterPosition() with mPlayPosition before stopping the
     * cover animation. Every path that sets mPrevPlayingMusicBean to a song also sets this field,
     * and onPlay and onComplete rely on that when they dereference it.
     */
    private RecommendViewHolder mPrevRVHolder = null;
    // 最近一次发起下载的歌曲 ID
    private long mLastDownloadMusicId = 0;
    // 用户主动操作暂停，从后台再点回时不应该自动播放
    private boolean mMusicPauseByUser = false;
    // Activity 生命周期引起的暂停音乐
    private boolean mMusicPauseByLifecycle = false;
    // 再开始新的录制流程时需要暂停音乐
    private boolean mMusicPauseByStartNewUI = false;
    // 当前播放的歌曲位置
    private int mPlayPosition = 0;

    public RecommendMusicView(Context context) {
        this(context, null);
    }

    public RecommendMusicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendMusicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Must run from every constructor: it inflates the layout, wires the list and its click
     * listener, and starts the first data load, so the strip is populated with no call from
     * outside.
     */
    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.lf_ugc_publish_music_lib_recommend_view, this, true);
        mMusicLibLayout = (RelativeLayout) findViewById(R.id.layoutMusicLib);
        mLibImageView = (ImageView) findViewById(R.id.imageViewMusicLib);
        mLibImageView.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewMusic);
        // Records the list and view widths once, after the first layout, when they are no longer
        // 0. The listener then removes itself so it does not run on every later layout pass;
        // before API 16 only the older removeGlobalOnLayoutListener exists.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mMusicLibRecyclerViewWidth = mRecyclerView.getWidth();
                        mMusicLibLayoutWidth = RecommendMusicView.this.getWidth();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The 5dp spacing values are converted to pixels so the gaps keep the same physical size
        // on every screen density.
        mRecyclerView.addItemDecoration(new RecommendRVSpaceDecoration(
                UIUtil.dip2px(5), UIUtil.dip2px(5)));
        mRecyclerViewRef = new WeakReference<>(mRecyclerView);
        mAdapter = new RecommendAdapter(mRecyclerViewRef.get(), getContext());
        mAdapter.setOnSingleItemClickListener(mRecommendItemClickListener);
        mRecyclerView.setAdapter(mAdapter);

        // Without a connection the strip falls back to songs already stored in MusicDAO instead of
        // issuing a request that would fail.
        if (NetWorkUtil.isNetworkConnected(getContext().getApplicationContext())) {
            httpGet();
        } else {
            queryMusicDB();
        }
    }

    /**
     * Call this before any download starts, or the record button will not be locked while the
     * latest requested song downloads.
     */
    public void setRecordButton(RecordButtonV2 recordButton) {
        mRecordButton = recordButton;
    }

    /**
     * 点击事件监听回调
     */
    private RecommendAdapter.OnSingleItemClickListener mRecommendItemClickListener =
            new RecommendAdapter.OnSingleItemClickListener() {
        // A real song (id not -1) becomes the latest download request and is downloaded. The -1
        // entry means "use no music": it stops playback, clears the play state, and returns
        // mPlayPosition to 0.
        @Override
        public void onDownload(final RecommendViewHolder holder, final int position) {
            MusicBean bean = mAdapter.getItem(position);
            if (bean != null) {
                if (bean.id != -1) {
                    // Set before the download starts so the callbacks can tell whether they belong
                    // to the newest request; an older download finishing later will not auto-play
                    // or unlock the record button.
                    mLastDownloadMusicId = bean.id;
                    downloadMusic(bean, holder, position);
                } else {
                    if (mPrevRVHolder != null) {
                        // 还原上一个音乐的下载按钮
                        mPrevRVHolder.downloadImageView.setImageResource(
                                R.drawable.lf_ugc_publish_music_lib_list_play);

                        // 判断当前可见的视频位置与播放位置是否重叠
                        if (mPrevRVHolder.getAdapterPosition() == mPlayPosition) {
                            mPrevRVHolder.coverImageView.stopRotateAnimation();
                        }

                        // 停止旋转
                        mPrevRVHolder.coverImageView.setHasRotateAnimation(false);
                    }

                    if (mPrevPlayingMusicBean != null) {
                        mPrevPlayingMusicBean.isPlaying = false;
                    }
                    // The flag on the old bean is cleared first, so a row rebound after release
                    // already shows it as stopped.
                    MixMp3Player.instance().releasePlayer();
                    mPrevPlayingMusicBean = null;
                    mPlayPosition = 0;
                    // The no-music row's holder is stored, so a later reset restores this row's
                    // icon instead of a stale row's.
                    mPrevRVHolder = holder;
                    MixMp3Player.instance().setCheckedMusic(null);
                }
            }
        }

        @Override
        public void onPlay(final RecommendViewHolder holder, final int position) {
            MusicBean bean = mAdapter.getItem(position);
            if (bean != null) {
                // 埋点（音乐准备界面点击列表音乐）
                UTManager.MUSIC_READY.page_laifengvideo_readymusicClick(String.valueOf(bean.id));

                if (mPrevPlayingMusicBean != null) {
                    // 判断当前播放的歌曲，是不是同一首
                    if (bean.equals(mPrevPlayingMusicBean)) {
                        // 判断当前播放状态
                        if (MixMp3Player.instance().isPlaying()) {
                            // Marked as a user pause so onActivityResume will not restart the song
                            // when the app returns from the background.
                            MixMp3Player.instance().pause();
                            bean.isPlaying = false;
                            mMusicPauseByUser = true;
                            holder.downloadImageView.setImageResource(
                                    R.drawable.lf_ugc_publish_music_lib_list_play);
                            holder.coverImageView.pauseRotateAnimation();
                            holder.coverImageView.setHasRotateAnimation(false);
                        } else {
                            // The player is resumed only if it still holds the same song; if it
                            // holds a different song, it is restarted with this bean and the
                            // tracking fields are re-pointed to this row.
                            if (MixMp3Player.instance().getPlayMusic() != null) {
                                if (MixMp3Player.instance().getPlayMusic().equals(mPrevPlayingMusicBean)) {
                                    MixMp3Player.instance().resume();
                                    mMusicPauseByUser = false;
                                    holder.coverImageView.resumeRotateAnimation();
                                } else {
                                    MixMp3Player.instance().start(bean, false);
                                    mPrevPlayingMusicBean = bean;
                                    mPrevRVHolder = holder;
                                    holder.coverImageView.startRotateAnimation();
                                }
                            }
                            bean.isPlaying = true;
                            MixMp3Player.instance().setCheckedMusic(bean);
                            MixMp3Player.instance().setPlayCompletionListener(mMusicPlayListener);
                            holder.downloadImageView.setImageResource(
                                    R.drawable.lf_ugc_publish_music_lib_list_pause);
                            holder.coverImageView.setHasRotateAnimation(true);
                        }
                    } else {
                        // 先还原上一个音乐的下载按钮
                        mPrevRVHolder.downloadImageView.setImageResource(
                                R.drawable.lf_ugc_publish_music_lib_list_play);
                        // 判断当前可见的视频位置与播放位置是否重叠
                        if (mPrevRVHolder.getAdapterPosition() == mPlayPosition &&
                                mPrevPlayingMusicBean.isPlaying) {
                            mPrevRVHolder.coverImageView.stopRotateAnimation();
                        }
                        mPrevRVHolder.coverImageView.setHasRotateAnimation(false);

                        mPrevPlayingMusicBean.isPlaying = false;
                        MixMp3Player.instance().start(bean, false);
                        // The completion listener is set again after each start, so the end of
                        // this song resets its row through mMusicPlayListener.
                        MixMp3Player.instance().setPlayCompletionListener(mMusicPlayListener);
                        MixMp3Player.instance().setCheckedMusic(bean);
                        holder.downloadImageView.setImageResource(
                                R.drawable.lf_ugc_publish_music_lib_list_pause);
                        holder.coverImageView.startRotateAnimation();
                        holder.coverImageView.setHasRotateAnimation(true);

                        bean.isPlaying = true;
                        mPrevPlayingMusicBean = bean;
                        mPrevRVHolder = holder;
                    }
                } else {
                    MixMp3Player.instance().start(bean, false);
                    MixMp3Player.instance().setPlayCompletionListener(mMusicPlayListener);
                    MixMp3Player.instance().setCheckedMusic(bean);
                    holder.downloadImageView.setImageResource(
                            R.drawable.lf_ugc_publish_music_lib_list_pause);
                    holder.coverImageView.startRotateAnimation();

                    bean.isPlaying = true;
                    mPrevPlayingMusicBean = bean;
                    mPrevRVHolder = holder;
                }
                // Runs on every branch, including a pause, so mPlayPosition always names the row
                // of mPrevPlayingMusicBean.
                mPlayPosition = position;
            }
        }
    };

    /**
     * Runs when a song ends. It finds the row at mPlayPosition by layout position: a visible row
     * gets its play icon back and its animation stopped, while a row scrolled off screen is
     * refreshed through notifyItemChanged so it rebinds once isPlaying is false.
     * mPrevPlayingMusicBean stays set, so tapping the same song again takes onPlay's same-song
     * branch.
     */
    private MediaPlayer.OnCompletionListener mMusicPlayListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mPrevPlayingMusicBean != null) {
                mPrevPlayingMusicBean.isPlaying = false;
            }
            RecommendViewHolder viewHolder =
                    (RecommendViewHolder)mRecyclerView.findViewHolderForLayoutPosition(mPlayPosition);
            if (viewHolder != null) {
                mPrevRVHolder = viewHolder;
                if (mPrevRVHolder != null) {
                    // 更新按钮状态
                    mPrevRVHolder.downloadImageView.setImageResource(
                            R.drawable.lf_ugc_publish_music_lib_list_play);
                    // 判断当前可见的视频位置与播放位置是否重叠
                    if (mPrevRVHolder.getAdapterPosition() == mPlayPosition) {
                        mPrevRVHolder.coverImageView.stopRotateAnimation();
                    }
                    mPrevRVHolder.coverImageView.setHasRotateAnimation(false);
                }
            } else {
                mAdapter.notifyItemChanged(mPlayPosition);
            }
        }
    };

    /**
     * Wraps the bean in a DownloadEntity whose callbacks update the bean's progress and
     * isDownLoaded, persist it through MusicDAO, and restyle the row. Callbacks for the song whose
     * id equals mLastDownloadMusicId also lock and unlock the record button, and on completion
     * switch playback to that song.
     */
    private void downloadMusic(final MusicBean bean, final RecommendViewHolder holder, final int position) {
        DownloadEntity entity = new DownloadEntity(bean, new DownloadEntity.DownloadListener() {
            @Override
            public void onDownLoadStart(long progress, long total) {
                // The row's button stays unclickable until the download ends, so the same song
                // cannot be queued twice.
                holder.downloadImageView.setClickable(false);
                bean.progress = progress;
                // The record button is locked only for the newest request, so starting a download
                // of another song moves the lock decision to that song.
                if (bean.id == mLastDownloadMusicId && mRecordButton != null) {
                    mRecordButton.setClickable(false);
                    mRecordButton.setUnableState();
                    mRecordButton.setEnabled(false);
                }
                MyLog.i(TAG, "onDownLoadStart[] progress = " + progress + ", total = " + total);
            }

            @Override
            public void onUpdateProgress(long progress) {
                MyLog.i(TAG, "onUpdateProgress[] = " + progress);
                bean.progress = progress;
                // The clip level is 10000 minus progress, so progress is treated as running on the
                // 0–10000 level scale: progress 2500 gives level 7500, and progress 10000 gives 0.
                setDownloadClipLevel(holder.downloadImageView, (int) (10000 - progress));
            }

            // Stores the partial progress with isDownLoaded = 0, so the database keeps the song as
            // not yet downloaded, then returns the button and row to the idle download look at
            // full level 10000.
            @Override
            public void onStop(long progress) {
                MusicDAO musicDAO = MusicDAO.getInstance();
                bean.isDownLoaded = 0;
                bean.progress = progress;
                musicDAO.insertOrUpdate(bean);
                if (bean.id == mLastDownloadMusicId && mRecordButton != null) {
                    mRecordButton.setClickable(true);
                    mRecordButton.setRecordState();
                    mRecordButton.setEnabled(true);
                }
                if (holder != null) {
                    holder.downloadImageView.setClickable(true);
                    Drawable drawable = LFBaseWidget.getApplicationContext().getResources()
                            .getDrawable(R.drawable.if_music_lib_recommend_download_clip);
                    holder.downloadImageView.setImageDrawable(drawable);
                    holder.downloadImageView.setImageLevel(10000);
                    holder.coverImageView.setBorderColor(LFBaseWidget.getApplicationContext()
                            .getResources().getColor(R.color.lf_color_66000000));
                    holder.nameTextView.setTextColor(LFBaseWidget.getApplicationContext()
                            .getResources().getColor(android.R.color.white));
                }
            }

            // Resets the record button and row exactly as onStop does, but writes nothing to the
            // database, so the stored state of this song is left unchanged.
            @Override
            public void onError(final Exception e) {
                if (bean.id == mLastDownloadMusicId && mRecordButton != null) {
                    mRecordButton.setClickable(true);
                    mRecordButton.setRecordState();
                    mRecordButton.setEnabled(true);
                }
                if (holder != null) {
                    holder.downloadImageView.setClickable(true);
                    Drawable drawable = LFBaseWidget.getApplicationContext().getResources()
                            .getDrawable(R.drawable.if_music_lib_recommend_download_clip);
                    holder.downloadImageView.setImageDrawable(drawable);
                    holder.downloadImageView.setImageLevel(10000);
                    holder.coverImageView.setBorderColor(LFBaseWidget.getApplicationContext()
                            .getResources().getColor(R.color.lf_color_66000000));
                    holder.nameTextView.setTextColor(LFBaseWidget.getApplicationContext()
                            .getResources().getColor(android.R.color.white));
                }
            }

            // Marks the song downloaded and saves it, and shows a toast. Only the newest request
            // then stops the previous song, selects this row and starts playing it. Older
            // downloads simply show the play icon.
            @Override
            public void onComplete() {
                MyLog.i(TAG, "onComplete[]>>>>>>");
                MusicDAO musicDAO = MusicDAO.getInstance();
                bean.isDownLoaded = 1;
                musicDAO.insertOrUpdate(bean);
                ToastUtil.showToast(getContext().getApplicationContext(),
                        "[" + bean.name + "]下载完成");
                if (holder != null) {
                    holder.downloadImageView.setClickable(true);
                }

                if (bean.id == mLastDownloadMusicId) {
                    if (mRecordButton != null) {
                        mRecordButton.setClickable(true);
                        mRecordButton.setRecordState();
                        mRecordButton.setEnabled(true);
                    }

                    // 停止上一次播放的音乐，找到对应的 holder 并更新
                    if (mPrevPlayingMusicBean != null) {
                        // Relies on mPrevRVHolder being set whenever mPrevPlayingMusicBean is, as
                        // every assignment in this class keeps.
                        mPrevRVHolder.downloadImageView.setImageResource(
                                R.drawable.lf_ugc_publish_music_lib_list_play);

                        mPrevRVHolder.coverImageView.setBorderColor(LFBaseWidget
                                .getApplicationContext().getResources().getColor(R.color.lf_color_66000000));

                        // 判断当前可见的视频位置与播放位置是否重叠
                        if (mPrevRVHolder.getAdapterPosition() == mPlayPosition &&
                                mPrevPlayingMusicBean.isPlaying) {
                            mPrevRVHolder.coverImageView.stopRotateAnimation();
                        }
                        mPrevRVHolder.coverImageView.setHasRotateAnimation(false);
                        mPrevRVHolder.nameTextView.setTextColor(LFBaseWidget.getApplicationContext()
                                .getResources().getColor(android.R.color.white));

                        mPrevPlayingMusicBean.isPlaying = false;
                        mPrevPlayingMusicBean.isSelected = false;
                    }

                    // 最近一次发起下载的歌曲下载完成后进行播放
                    // 埋点（音乐准备界面点击列表音乐）
                    UTManager.MUSIC_READY.page_laifengvideo_readymusicClick(String.valueOf(bean.id));
                    if (holder != null) {
                        holder.downloadImageView.setImageResource(
                                R.drawable.lf_ugc_publish_music_lib_list_pause);
                        holder.coverImageView.setBorderColor(LFBaseWidget.getApplicationContext()
                                .getResources().getColor(R.color.lf_color_ffd855));
                        holder.coverImageView.startRotateAnimation();
                        holder.coverImageView.setHasRotateAnimation(true);
                        holder.nameTextView.setTextColor(LFBaseWidget.getApplicationContext()
                                .getResources().getColor(R.color.lf_color_ffd855));
                    }
                    // Position and adapter selection are updated before playback starts, so the
                    // completion listener and later resets look up this row.
                    mPlayPosition = position;
                    mAdapter.setSelectedPosition(position);
                    MixMp3Player.instance().start(bean, false);
                    MixMp3Player.instance().setPlayCompletionListener(mMusicPlayListener);
                    MixMp3Player.instance().setCheckedMusic(bean);

                    bean.isPlaying = true;
                    mPrevPlayingMusicBean = bean;
                    // The new song becomes the tracked one, so the next tap or reset refers to it.
                    mPrevRVHolder = holder;
                } else if (holder != null) {
                    holder.downloadImageView.setImageResource(
                            R.drawable.lf_ugc_publish_music_lib_list_play);
                }
            }
        });
        DownLoadManager.getInstance().downLoad(entity);
    }

    private void setDownloadClipLevel(ImageView view, int level) {
        view.setImageLevel(level);
    }

    /**
     * 获取后台推荐的音乐
     */
    private void httpGet() {
        // Only the first page of 20 recommendations is fetched; no further pages are requested.
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("pageSize", "20");
        LFHttpClient.getInstance().get(null,
                RestAPI.getInstance().LF_SHORT_VIDEO_MUSIC_LIB_QUERY_RECOMMEND_MUSIC, params,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                        // With a non-empty "music" array, the list is the no-music entry followed
                        // by the parsed songs, and the strip slides in. An empty array or a failed
                        // response shows only the no-music entry, with no slide. A JSONException
                        // leaves the adapter data unchanged.
                        if (okHttpResponse.isSuccess()) {
                            try {
                                JSONObject jsonObject = new JSONObject(okHttpResponse.responseData);
                                JSONArray musicArray = jsonObject.optJSONArray("music");
                                if (musicArray != null && musicArray.length() > 0) {
                                    List<MusicBean> allMusicList = new ArrayList<>();
                                    // 添加发布界面中的 --> 不使用音乐
                                    allMusicList.add(getEmptyMusicBean());

                                    // The array is serialized back to a string because
                                    // FastJsonTools deserializes from text into MusicBean objects.
                                    List<MusicBean> recommendMusicList = FastJsonTools
                                            .deserializeList(jsonObject.optJSONArray("music").toString(),
                                                    MusicBean.class);
                                    allMusicList.addAll(recommendMusicList);
                                    mAdapter.setDataList(allMusicList);
                                    showRecyclerMusicView();
                                } else {
                                    List<MusicBean> allMusicList = new ArrayList<>();
                                    // 添加发布界面中的 --> 不使用音乐
                                    allMusicList.add(getEmptyMusicBean());
                                    mAdapter.setDataList(allMusicList);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            List<MusicBean> allMusicList = new ArrayList<>();
                            // 添加发布界面中的 --> 不使用音乐
                            allMusicList.add(getEmptyMusicBean());
                            mAdapter.setDataList(allMusicList);
                        }
                    }

                    // Network exceptions change nothing, so the adapter keeps whatever data it
                    // had.
                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {

                    }
                });
    }

    /**
     * Builds a new "no music" entry on each call. Its id of -1 is the marker onDownload tests, and
     * isSelected is true so this entry starts out chosen.
     */
    private MusicBean getEmptyMusicBean() {
        MusicBean bean = new MusicBean();
        bean.id = -1;
        bean.name = LFBaseWidget.getApplicationContext().getResources()
                .getString(R.string.lf_ugc_music_lib_without_music);
        bean.isDownLoaded = 0;
        bean.isSelected = true;
        bean.isPlaying = false;
        return bean;
    }

    /**
     * 数据库加载推荐音乐
     */
    private void queryMusicDB() {
        List<MusicBean> allMusicList = new ArrayList<>();
        allMusicList.add(getEmptyMusicBean());

        List<MusicBean> recommendMusicBeanList = MusicDAO.getInstance().queryMusicList();
        if (recommendMusicBeanList != null) {
            allMusicList.addAll(recommendMusicBeanList);
            mAdapter.setDataList(allMusicList);
            showRecyclerMusicView();
        }
    }

    /**
     * Pauses only if music is playing, and records that the lifecycle caused it; clearing
     * mMusicPauseByUser lets onActivityResume restart the song. When nothing is playing, the
     * lifecycle flag is cleared, so music the user paused stays paused after resume.
     */
    public void onActivityPause() {
        if (MixMp3Player.instance().isPlaying()) {
            MixMp3Player.instance().pause();
            mMusicPauseByLifecycle = true;
            mMusicPauseByUser = false;
            if (mPrevPlayingMusicBean != null) {
                mPrevPlayingMusicBean.isPlaying = false;
            }
            // mPlayPosition is left unchanged, so onActivityResume can find this row again.
            if (mPrevRVHolder != null) {
                mPrevRVHolder.downloadImageView.setImageResource(
                        R.drawable.lf_ugc_publish_music_lib_list_play);

                // 判断当前可见的视频位置与播放位置是否重叠
                if (mPrevRVHolder.getAdapterPosition() == mPlayPosition) {
                    mPrevRVHolder.coverImageView.stopRotateAnimation();
                }
                mPrevRVHolder.coverImageView.setHasRotateAnimation(false);
            }
        } else {
            mMusicPauseByLifecycle = false;
        }
    }

    /**
     * Music restarts only after a lifecycle pause with no user pause or new-recording reset in
     * between, and only if the player still holds the tracked song. All three flags are then
     * cleared, so one resume consumes the pause state.
     */
    public void onActivityResume() {
        // 如果记录了生命周期导致的音乐暂停 且用户没有主动进行暂停操作 则需要恢复
        if (mMusicPauseByLifecycle && !mMusicPauseByUser && !mMusicPauseByStartNewUI
                && MixMp3Player.instance().getPlayMusic() != null
                && MixMp3Player.instance().getPlayMusic().equals(mPrevPlayingMusicBean)) {
            MixMp3Player.instance().resume();
            MixMp3Player.instance().setPlayCompletionListener(mMusicPlayListener);
            mPrevPlayingMusicBean.isPlaying = true;

            // The holder is looked up again because the one stored earlier may have been recycled
            // while the activity was paused. An off-screen row is refreshed through
            // notifyItemChanged instead.
            RecommendViewHolder viewHolder =
                    (RecommendViewHolder)mRecyclerView.findViewHolderForLayoutPosition(mPlayPosition);
            if (viewHolder != null) {
                mPrevRVHolder = viewHolder;
                viewHolder.coverImageView.resumeRotateAnimation();
                viewHolder.coverImageView.setHasRotateAnimation(true);
                viewHolder.downloadImageView.setImageResource(
                        R.drawable.lf_ugc_publish_music_lib_list_pause);
            } else {
                mAdapter.notifyItemChanged(mPlayPosition);
            }
            mMusicPauseByUser = false;
            mMusicPauseByLifecycle = false;
            mMusicPauseByStartNewUI = false;
        }
    }

    /**
     * An external pause counts as a user pause, so onActivityResume will not restart the song. It
     * does nothing if the player is not playing.
     */
    public void pausePlayMusic() {
        if (MixMp3Player.instance().isPlaying()) {
            MixMp3Player.instance().pause();
            mMusicPauseByUser = true;
            if (mPrevPlayingMusicBean != null) {
                mPrevPlayingMusicBean.isPlaying = false;
            }
            if (mPrevRVHolder != null) {
                mPrevRVHolder.downloadImageView.setImageResource(
                        R.drawable.lf_ugc_publish_music_lib_list_play);

                // 判断当前可见的视频位置与播放位置是否重叠
                if (mPrevRVHolder.getAdapterPosition() == mPlayPosition) {
                    mPrevRVHolder.coverImageView.stopRotateAnimation();
                }
                mPrevRVHolder.coverImageView.setHasRotateAnimation(false);
            }
        }
    }

    // 还原为默认的音乐
    public void resetPlayMusic() {
        if (MixMp3Player.instance().isPlaying()) {
            mMusicPauseByStartNewUI = true;
            mMusicPauseByUser = false;
        } else {
            mMusicPauseByStartNewUI = false;
        }

        if (mPrevPlayingMusicBean != null) {
            mPrevPlayingMusicBean.isPlaying = false;
            mPrevPlayingMusicBean.isSelected = false;
        }

        if (mPrevRVHolder != null) {
            // 选中的不是 --> 不使用音乐 时 需要还原按钮状态
            if (mPlayPosition != 0) {
                mPrevRVHolder.downloadImageView.setImageResource(
                        R.drawable.lf_ugc_publish_music_lib_list_play);

                // 判断当前可见的视频位置与播放位置是否重叠
                if (mPrevRVHolder.getAdapterPosition() == mPlayPosition) {
                    mPrevRVHolder.coverImageView.stopRotateAnimation();
                }
                mPrevRVHolder.coverImageView.setHasRotateAnimation(false);
            }

            mPrevRVHolder.nameTextView.setTextColor(LFBaseWidget.getApplicationContext()
                    .getResources().getColor(android.R.color.white));
            mPrevRVHolder.coverImageView.setBorderColor(LFBaseWidget.getApplicationContext()
                    .getResources().getColor(R.color.lf_color_66000000));
        }

        resetSelectMusic();
        DownLoadManager.getInstance().clear();
    }

    /**
     * The query runs on a new thread, and its result is posted through mHandler because the
     * adapter must only be updated on the main thread.
     */
    public void queryMyDownloadMusicID() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Long> downloadMusicIds = MusicDAO.getInstance().queryMusicIDList();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDownloadMusic(downloadMusicIds);
                    }
                });
            }
        }).start();
    }

    /**
     * 显示RecyclerMusicView
     */
    private void showRecyclerMusicView() {
        mMusicLibRecyclerViewWidth = mRecyclerView.getWidth();
        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(
                mRecyclerView, "translationX", mMusicLibRecyclerViewWidth, 0).setDuration(100);
        translationXAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        translationXAnim.start();
    }

    /**
     * 选择默认没有音乐
     */
    public void resetSelectMusic() {
        MixMp3Player.instance().releasePlayer();
        mPrevPlayingMusicBean = null;
        mPrevRVHolder = null;
        MixMp3Player.instance().setCheckedMusic(null);
        // 选中的不是 --> 不使用音乐 时 需要恢复选中状态
        if (mPlayPosition != 0) {
            mAdapter.notifySelectMusic(-1, true);
        }
        mPlayPosition = 0;
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onClick(View v) {
        // Resets playback first so no song keeps playing under MusicLibActivity; the cast needs
        // the view to live in an Activity context for the slide-in transition.
        if (v.getId() == mLibImageView.getId()) {
            resetPlayMusic();

            // 跳转音乐库页面
            Intent intent = new Intent(getContext(), MusicLibActivity.class);
            getContext().startActivity(intent);
            ((Activity) getContext()).overridePendingTransition(
                    R.anim.lf_umeng_socialize_slide_in_from_bottom, 0);
        }
    }
}
