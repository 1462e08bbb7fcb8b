/*
 * Lets the user choose a time window of a local video, previews playback looping inside that
 * window, then cuts that window into a new file and opens a preview screen with it. A horizontal
 * strip of thumbnails, filled by a background frame extractor through MainHandler, scrolls under a
 * RangeSeekBar. The strip's scroll offset (scrollPos) plus the bar's selected values give
 * leftProgress and rightProgress, which the player, the position-marker animation and the cutter
 * all read. On confirm, Mp4Transformer writes the trimmed clip, FFmpegHelper.moveMoov writes it
 * again to a second file, the first file is deleted and the second one is passed on. initData must
 * run before initEditVideo and initPlayerController, because they use the media and sizes it
 * reads.
 */
package com.youku.laifeng.ugcpub.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeto.sopcastsdk.ffmpeg.FFmpegHelper;
import com.garbeto.sopcastsdk.media.mp4.Mp4Transformer;
import com.garbeto.sopcastsdk.utils.SopCastLog;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.DebugHelp;
import com.youku.laifeng.baseutil.utils.DeviceUtils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.playerwidget.controller.CommonVideoController;
import com.youku.laifeng.playerwidget.helper.CommonVideoTransHelper;
import com.youku.laifeng.playerwidget.view.LFPlayerView;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.adapter.VideoEditAdapter;
import com.youku.laifeng.ugcpub.decoration.EditSpacingItemDecoration;
import com.youku.laifeng.ugcpub.dialog.UploadDialog;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.laifeng.ugcpub.model.VideoEditInfo;
import com.youku.laifeng.ugcpub.observable.ImagesObservable;
import com.youku.laifeng.ugcpub.util.ExtractFrameWorkThread;
import com.youku.laifeng.ugcpub.util.PictureUtils;
import com.youku.laifeng.ugcpub.widget.RangeSeekBar;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 视频剪切
 */
public class VideoEditActivity extends Activity implements View.OnClickListener {
    private static final String TAG = VideoEditActivity.class.getSimpleName();
    /**
     * Created with the activity on the main thread; it holds the activity only weakly, so messages
     * still queued by the frame thread do not keep it strongly referenced.
     */
    private final MainHandler mUIHandler = new MainHandler(this);
    private static final String EXTRA_INFO = "localMedia";
    private LFPlayerView mUVideoView;
    private RecyclerView mRecyclerView;
    private VideoEditAdapter videoEditAdapter;
    private RangeSeekBar<Long> seekBar;
    private LinearLayout seekBarLayout;
    private ValueAnimator animator;
    private ImageView positionIcon;
    private TextView mOkText;
    /**
     * Directory that receives extracted thumbnails; onDestroy deletes it.
     */
    private String OutPutFileDirPath;
    private ExtractFrameWorkThread mExtractFrameWorkThread;
    private CommonVideoController mPlayerController;
    /**
     * 最小截取时长  3秒
     * Minimum cropping time
     */
    private long mMinCutDuration = 3 * 1000;//3s
    /**
     * 最大截取时长  60秒
     */
    private long mMaxCutDuration = 60 * 1000;//60s
    private int mMaxWidth;//ui最大宽
    private int mMaxHeight;//ui最大高
    private boolean clip;
    /**
     * seekBar中左浮标当前的时间（ms）
     */
    private long leftProgress;

    /**
     * Touch slop in pixels. Strip scrolls that move less than this since lastScrollX are not
     * treated as a real move.
     */
    private int mScaledTouchSlop;
    private UploadDialog mUploadDialog;
    /**
     * 右浮标当前时间（ms）
     */
    private long rightProgress;

    /**
     * Milliseconds of video scrolled off to the left of the visible strip. The seek bar's values
     * are relative to the visible window, so this is added to them to get absolute times.
     */
    private long scrollPos = 0;
    /**
     * 拖动容器每像素对应的毫秒数
     */
    private float averageMsPx;

    /**
     * 每毫秒对应的像素点
     */
    private float averagePxMs;


    private LocalMedia localMedia;

    /**
     * Number of thumbnails that fill the visible strip width. A clip of mMaxCutDuration or shorter
     * gets exactly this many, and longer clips get proportionally more.
     */
    private static final int MAX_COUNT_RANGE = 10;
    /**
     * scrollX recorded at the last scroll event that crossed the slop.
     */
    private int lastScrollX;
    /**
     * Set by onScrolled and read by onScrollStateChanged to decide whether to pause while
     * dragging.
     */
    private boolean isOverScaledTouchSlop;

    private FFmpegHelper mFFmpegHelper;
    private Mp4Transformer mTransformer;
    /**
     * Output of the first (transform) pass; it is deleted once the second pass ends or fails.
     */
    private String mTransformOutPath;
    /**
     * Output of the moov pass; this file is handed to the preview screen.
     */
    private String mMoveMoovOutPath;


    /**
     * Starts the editor with the media as a serializable extra. The context must be an Activity,
     * because it is cast for the transition animation.
     */
    public static void lunch(Context mContext, LocalMedia data) {
        Intent intent = new Intent(mContext, VideoEditActivity.class);
        intent.putExtra(EXTRA_INFO, data);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.lf_activity_right_fade_in, R.anim.lf_activity_right_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_ugc_publish_video_edit_layout);
        initData();
        initView();
        // initData finishes the activity when the file is missing, so the remaining setup is
        // skipped.
        if (isFinishing()) {
            return;
        }
        initEditVideo();
        initPlayerController();
    }

    // 初始化控件
    private void initView() {
        mUVideoView = (LFPlayerView) findViewById(R.id.uVideoView);
        mOkText = (TextView) findViewById(R.id.id_tv_ok);
        findViewById(R.id.id_tv_cancel).setOnClickListener(this);
        findViewById(R.id.id_tv_ok).setOnClickListener(this);
        positionIcon = (ImageView) findViewById(R.id.positionIcon);

        mRecyclerView = (RecyclerView) findViewById(R.id.id_rv_id);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each thumbnail is (screen width − 70dp) / 10 wide, so ten of them span mMaxWidth; the
        // extracted frames use the same width.
        videoEditAdapter = new VideoEditAdapter(this, (UIUtil.getScreenWidth(this) - UIUtil.dip2px(70)) / MAX_COUNT_RANGE);
        mRecyclerView.setAdapter(videoEditAdapter);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        seekBarLayout = (LinearLayout) findViewById(R.id.id_seekBarLayout);

    }

    // 获取数据
    private void initData() {
        // The extra is used without a null check; a missing extra fails on getPath.
        localMedia = (LocalMedia) getIntent().getSerializableExtra(EXTRA_INFO);
        File file = new File(localMedia.getPath());
        if (!file.exists()) {
            Toast.makeText(VideoEditActivity.this, getResources().getString(R.string.f_ugc_publish_file_no_found),
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // mMaxWidth is the width the seek bar's full range maps to, and it is also the player's
        // maximum display width.
        mMaxWidth = UIUtil.getScreenWidth(this) - UIUtil.dip2px(70);
        mMaxHeight = UIUtil.getScreenHeight(this) - UIUtil.dip2px(49);
        mScaledTouchSlop = ViewConfiguration.get(UIUtil.getContext()).getScaledTouchSlop();
        // Configured limits replace the field defaults of 3 s and 60 s.
        mMinCutDuration = PictureConfig.getPictureConfig().config.getCutVideoMinDuration();
        mMaxCutDuration = PictureConfig.getPictureConfig().config.getCutVideoMaxDuration();
        MyLog.d(TAG, "-------mMinCutDuration--->>>>" + mMinCutDuration);
        MyLog.d(TAG, "-------mMaxCutDuration--->>>>" + mMaxCutDuration);
    }

    // 初始化编辑视频
    private void initEditVideo() {
        long startPosition = 0;
        long endPosition = localMedia.getDuration();
        MyLog.d(TAG, "-------Duration--->>>>" + endPosition);

        boolean isOver_60_s = false;
        int thumbnailsCount;
        int rangeWidth;
        // Example with mMaxCutDuration 60000: a 45000 ms clip gets 10 thumbnails over mMaxWidth. A
        // 150000 ms clip gets (int)(150000/60000*10) = 25 thumbnails, and rangeWidth =
        // mMaxWidth/10*25 (integer division first), so the strip is about 2.5 screens wide and
        // scrolls.
        if (endPosition <= mMaxCutDuration) {
            thumbnailsCount = MAX_COUNT_RANGE;
            rangeWidth = mMaxWidth;
            isOver_60_s = false;
        } else {//大于60秒，只截取60秒
            thumbnailsCount = (int) (endPosition * 1.0f / (mMaxCutDuration * 1.0f) * MAX_COUNT_RANGE);
            rangeWidth = mMaxWidth / MAX_COUNT_RANGE * thumbnailsCount;
            isOver_60_s = true;
        }
        mRecyclerView.addItemDecoration(new EditSpacingItemDecoration(UIUtil.dip2px(35), thumbnailsCount));


        // 初始化RangeSeekBar
        if (isOver_60_s) {//大于60秒，截取0到60秒
            // The bar never spans more than mMaxCutDuration; longer clips are reached by scrolling
            // the strip instead.
            seekBar = new RangeSeekBar<>(0L, mMaxCutDuration, this);
            seekBar.setSelectedMinValue(0L);
            seekBar.setSelectedMaxValue(mMaxCutDuration);
        } else {//小于60秒，截取完整
            seekBar = new RangeSeekBar<>(0L, endPosition, this);
            seekBar.setSelectedMinValue(0L);
            seekBar.setSelectedMaxValue(endPosition);
        }
        seekBar.setMin_cut_time(mMinCutDuration);//设置最小裁剪时间
        // Values are reported during the drag, not only on release, so the preview can follow the
        // thumb.
        seekBar.setNotifyWhileDragging(true);
        seekBar.setVideoPath(localMedia.getPath());
        seekBar.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);
        seekBarLayout.addView(seekBar);

        MyLog.d(TAG, "-------thumbnailsCount--->>>>" + thumbnailsCount);
        // Milliseconds per strip pixel over the whole clip. Example: 150000 ms over a rangeWidth
        // of 2500 px gives 60 ms/px; onScrolled uses it to turn scroll pixels into scrollPos.
        averageMsPx = localMedia.getDuration() * 1.0f / rangeWidth * 1.0f;
        MyLog.d(TAG, "-------rangeWidth--->>>>" + rangeWidth);
        MyLog.d(TAG, "-------localMedia.getDuration()--->>>>" + localMedia.getDuration());
        MyLog.d(TAG, "-------averageMsPx--->>>>" + averageMsPx);

        OutPutFileDirPath = PictureUtils.getSaveEditThumbnailDir(this);
        // Frames are extracted at thumbnail width and 55dp height.
        int extractW = (UIUtil.getScreenWidth(this) - UIUtil.dip2px(70)) / MAX_COUNT_RANGE;
        int extractH = UIUtil.dip2px(55);
        // Extracts thumbnailsCount frames across [0, duration]; they arrive in MainHandler as
        // messages with what == 0.
        mExtractFrameWorkThread = new ExtractFrameWorkThread(extractW, extractH,
                mUIHandler, localMedia.getPath(), OutPutFileDirPath, startPosition, endPosition, thumbnailsCount);
        mExtractFrameWorkThread.start();
        leftProgress = 0;
        if (isOver_60_s) {
            rightProgress = mMaxCutDuration;
        } else {
            rightProgress = endPosition;
        }
        // Pixels per millisecond inside the visible window. Example: 1000 px over 60000 ms ≈
        // 0.0167; anim() uses it to place the marker.
        averagePxMs = mMaxWidth * 1.0f / (rightProgress - leftProgress);
        MyLog.d(TAG, "------averagePxMs----:>>>>>" + averagePxMs);
    }


    /**
     * SeekBar回调监听
     */
    private final RangeSeekBar.OnRangeSeekBarChangeListener<Long> mOnRangeSeekBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener<Long>() {
        // Turns the bar's window-relative values into absolute times. Example: bar 5000–20000 with
        // scrollPos 30000 gives leftProgress 35000 and rightProgress 50000.
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Long minValue, Long maxValue, int action,
                                                boolean isMin, RangeSeekBar.Thumb pressedThumb) {
            MyLog.d(TAG, "-----minValue----->>>>>>" + minValue);
            MyLog.d(TAG, "-----maxValue----->>>>>>" + maxValue);
            leftProgress = minValue + scrollPos;
            rightProgress = maxValue + scrollPos;
            MyLog.d(TAG, "-----leftProgress----->>>>>>" + leftProgress);
            MyLog.d(TAG, "-----rightProgress----->>>>>>" + rightProgress);
            switch (action) {
                // There is no break here, so a press also runs the ACTION_MOVE branch and seeks
                // right away.
                case MotionEvent.ACTION_DOWN:
                    MyLog.d(TAG, "-----ACTION_DOWN---->>>>>>");
                    mPlayerController.mute(true);
                    if (mPlayerController != null && mPlayerController.isPlaying()) {
                        mPlayerController.pause();
                    }

                case MotionEvent.ACTION_MOVE:
                    MyLog.d(TAG, "-----ACTION_MOVE---->>>>>>");
                    mPlayerController.mute(true);
                    // The preview jumps to whichever thumb is being dragged: the start for the
                    // left thumb, the end for the right.
                    mPlayerController.seekTo(pressedThumb == RangeSeekBar.Thumb.MIN ? leftProgress : rightProgress);
                    break;
                case MotionEvent.ACTION_UP:
                    MyLog.d(TAG, "-----ACTION_UP--leftProgress--->>>>>>" + leftProgress);
                    mPlayerController.mute(false);
                    // The seek is posted, so start() below runs first and playback then jumps to
                    // the window start on a later loop turn.
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPlayerController.seekTo(leftProgress);
                        }
                    });
                    mPlayerController.start();
                    break;
                // The bar reports this action code; the same not-found toast as in initData is
                // shown.
                case 144:
                    // 视频文件不存在
                    Toast.makeText(VideoEditActivity.this,
                            getResources().getString(R.string.f_ugc_publish_file_no_found),
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };


    /**
     * 滚动监听
     */
    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            MyLog.d(TAG, "-------newState:>>>>>" + newState);
            // When the strip comes to rest, playback resumes with sound from wherever onScrolled
            // last seeked.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //滚动停止 SCROLL_STATE_IDLE
                mPlayerController.mute(false);
                mPlayerController.start();
            } else {
                // Playback is paused only if the last scroll step crossed the slop.
                if (isOverScaledTouchSlop) {
                    if (mPlayerController != null && mPlayerController.isPlaying()) {
                        mPlayerController.mute(true);
                        mPlayerController.pause();
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int scrollX = getScrollXDistance();
            // Moves under the slop leave lastScrollX unchanged, so small moves add up until
            // together they cross it.
            if (Math.abs(lastScrollX - scrollX) < mScaledTouchSlop) {
                isOverScaledTouchSlop = false;
            } else {
                isOverScaledTouchSlop = true;
                MyLog.d(TAG, "-------scrollX:>>>>>" + scrollX);
                // At the strip's very start the first item sits 35dp in from the left, so
                // getScrollXDistance returns −35dp. scrollPos resets to 0 and the bar values
                // become absolute as they are.
                if (scrollX == -UIUtil.dip2px(35)) {
                    scrollPos = 0;
                    leftProgress = seekBar.getSelectedMinValue();
                    rightProgress = seekBar.getSelectedMaxValue();
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPlayerController.seekTo(leftProgress);
                        }
                    });
                } else {
                    if (mPlayerController != null && mPlayerController.isPlaying()) {
                        mPlayerController.mute(true);
                        mPlayerController.pause();
                    }
                    // Adds back the 35dp leading offset, then converts pixels to ms. Example with
                    // 35dp = 105 px and 60 ms/px: a scrollX of 465 gives (105 + 465) × 60 = 34200
                    // ms.
                    scrollPos = (long) (averageMsPx * (UIUtil.dip2px(35) + scrollX));
                    MyLog.d(TAG, "-------scrollPos:>>>>>" + scrollPos);
                    leftProgress = seekBar.getSelectedMinValue() + scrollPos;
                    rightProgress = seekBar.getSelectedMaxValue() + scrollPos;
                    // The seek is posted so that it runs after the scroll callback returns.
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPlayerController.seekTo(leftProgress);
                        }
                    });
                }
                lastScrollX = scrollX;
            }
        }
    };


    /**
     * 初始化播放器
     */
    private void initPlayerController() {
        mUVideoView.setBackgroundColor(getResources().getColor(R.color.lf_black));
        mPlayerController = new CommonVideoController();
        mPlayerController.init(VideoEditActivity.this);
        mPlayerController.setPlayerCore(new IjkPlayerCore());
        mPlayerController.setPlayerView(mUVideoView);
        // Looping restarts playback after the file's end; onProgressUpdate loops inside the
        // selected window.
        mPlayerController.setLooping(true);
        // Display is bounded by the strip width and by the screen height minus 49dp.
        mPlayerController.setTransMaxSize(mMaxWidth, mMaxHeight);
        mPlayerController.setTransType(CommonVideoTransHelper.Type.WRAP);
        mPlayerController.setUrl(localMedia.getPath());
        mPlayerController.setStateListener(mStateListener);
        mPlayerController.play();

        // Created here for the moov pass that follows a finished transform.
        mFFmpegHelper = new FFmpegHelper();
    }


    /**
     * Each start, play or window wrap cancels the running marker animation and starts a new one
     * from the current position.
     */
    private final CommonVideoController.OnStateListener mStateListener = new CommonVideoController.SimpleOnStateListener() {
        @Override
        public void onStart() {
            super.onStart();
            MyLog.d(TAG, "----onStart----->>>>>>>");
            positionIcon.clearAnimation();
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            anim();
        }

        @Override
        public void onProgressUpdate(int progress) {
            super.onProgressUpdate(progress);
            // progress is read as per-mille of the duration. Example: 500 on a 40000 ms clip gives
            // cp = 20000. Reaching rightProgress seeks back to leftProgress, which loops the
            // preview inside the window.
            long cp = (long) (progress * 1.0f / 1000.0f * localMedia.getDuration());
            MyLog.d(TAG, "----onProgressUpdate-cp---->>>>>>>" + cp);
            if (cp >= rightProgress) {
                mPlayerController.seekTo(leftProgress);
                positionIcon.clearAnimation();
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
                anim();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            MyLog.d(TAG, "----onPause----->>>>>>>");
            // The marker is hidden while paused; anim() shows it again.
            if (positionIcon.getVisibility() == View.VISIBLE) {
                positionIcon.setVisibility(View.GONE);
            }
            positionIcon.clearAnimation();
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }

        }

        @Override
        public void onPlay() {
            super.onPlay();
            MyLog.d(TAG, "----onPlay----->>>>>>>" + leftProgress);
            // Each play begins at the window start.
            mPlayerController.seekTo(leftProgress);
            positionIcon.clearAnimation();
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            anim();
        }
    };

    /**
     * 定位器当前动画
     */
    private void anim() {
        if (positionIcon.getVisibility() == View.GONE) {
            positionIcon.setVisibility(View.VISIBLE);
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) positionIcon.getLayoutParams();
        // x = 35dp + (position − scrollPos) × averagePxMs. Example with 35dp = 105 px, averagePxMs
        // = 1/60, scrollPos 0, position 10000 and rightProgress 40000: start ≈ 271, end ≈ 771,
        // duration 30000 ms. scrollPos cancels out of the duration, which equals rightProgress
        // minus the position.
        final int start = (int) (UIUtil.dip2px(35) + (mPlayerController.getCurrentPosition() - scrollPos) * averagePxMs);
        final int end = (int) (UIUtil.dip2px(35) + (rightProgress - scrollPos) * averagePxMs);
        animator = ValueAnimator.ofInt(start, end).setDuration(rightProgress - scrollPos - (mPlayerController.getCurrentPosition() - scrollPos));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The marker is moved by updating its left margin in its FrameLayout parent.
                params.leftMargin = (int) animation.getAnimatedValue();
                positionIcon.setLayoutParams(params);
            }
        });
        animator.start();
    }


    /**
     * 水平滚动的距离
     */
    private int getScrollXDistance() {
        // Assumes every item has the same width as the first visible one. The result is position ×
        // itemWidth minus the first item's left edge, so it is −35dp at the start.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        int itemWidth = firstVisibleChildView.getWidth();
        return (position) * itemWidth - firstVisibleChildView.getLeft();
    }


    /**
     * ui点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_tv_cancel) {
            finish();
        } else if (v.getId() == R.id.id_tv_ok) {
            // Cutting needs more than 50 MiB of free external storage.
            if (DeviceUtils.getAvailableExternalStorageSize() <= 50 * 1024 * 1024) {
                Toast.makeText(this, "存储空间不足,无法处理!", Toast.LENGTH_SHORT).show();
            } else {
                if (mPlayerController != null) {
                    mPlayerController.pause();
                }
                // Confirm stays disabled until recoverWidgetsState runs on error, cancel or
                // success.
                mOkText.setClickable(false);
                clipVideo();
            }
        }
    }

    /**
     * 剪切视频
     */
    private void clipVideo() {
        // Enables the cutting library's logging only in debug builds.
        if (DebugHelp.isDebugBuild()) {
            SopCastLog.isOpen(true);
        }
        showUploadDialog("处理中...");

        File transFile = PictureUtils.createLiteVideoFile(this, 2);

        mTransformOutPath = transFile.getAbsolutePath();

        String path = localMedia.getPath();
        mTransformer = new Mp4Transformer();
        // The output is capped at 360×640. Times are in ms here and multiplied by 1000 for the
        // transformer, so 35000 ms becomes 35000000.
        mTransformer.setMaxSize(360, 640);
        mTransformer.setPath(path, mTransformOutPath);
        mTransformer.setTime(leftProgress * 1000, rightProgress * 1000);
        mTransformer.setBitrate(2500);
        mTransformer.setListener(mTransListener);
        // prepare returns 0 on success; any other code skips start.
        int prepareErrCode = mTransformer.prepare();
        if (prepareErrCode == 0) {
            mTransformer.start();
        } else {
            handleTransformerPrepareErrors(prepareErrCode);
        }
    }

    /**
     * Codes 1–7 show a specific toast, and other codes show none. In every case confirm is
     * re-enabled, the dialog closed and the preview resumed.
     */
    private void handleTransformerPrepareErrors(int prepareErrCode) {
        switch (prepareErrCode) {
            case 1:
                Toast.makeText(VideoEditActivity.this, "设置路径错误", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(VideoEditActivity.this, "剪切时间错误", Toast.LENGTH_LONG).show();
                break;
            case 3:
                Toast.makeText(VideoEditActivity.this, "限制尺寸大小错误", Toast.LENGTH_LONG).show();
                break;
            case 4:
                Toast.makeText(VideoEditActivity.this, "视频没有视频轨道和音频轨道", Toast.LENGTH_LONG).show();
                break;
            case 5:
                Toast.makeText(VideoEditActivity.this, "初始化合成器错误", Toast.LENGTH_LONG).show();
                break;
            case 6:
                Toast.makeText(VideoEditActivity.this, "初始化解码器错误", Toast.LENGTH_LONG).show();
                break;
            case 7:
                Toast.makeText(VideoEditActivity.this, "初始化编码器错误", Toast.LENGTH_LONG).show();
                break;
        }
        recoverWidgetsState();
        if (mPlayerController != null) {
            mPlayerController.start();
        }
    }


    /**
     * Callbacks of the first pass: finished continues to the moov pass, interrupted restores the
     * UI and deletes the partial output.
     */
    private Mp4Transformer.OnTransformListener mTransListener = new Mp4Transformer.OnTransformListener() {
        @Override
        public void onFinished() {
            startMoveMoov();
        }

        @Override
        public void onInterrupted() {
            recoverWidgetsState();
            deleteTransformFile();
            if (mPlayerController != null) {
                mPlayerController.start();
            }
        }

        @Override
        public void onProgress(int progress) {
            // The dialog's progress bar follows the transformer.
            if (mUploadDialog != null) {
                mUploadDialog.setProgress(progress);
            }
        }
    };

    private void deleteTransformFile() {
        if (!TextUtils.isEmpty(mTransformOutPath)) {
            File transFile = new File(mTransformOutPath);
            if (transFile.exists()) {
                transFile.delete();
            }
        }
    }

    private void deleteMoveMoovFile() {
        if (!TextUtils.isEmpty(mMoveMoovOutPath)) {
            File moveMoovFile = new File(mMoveMoovOutPath);
            if (moveMoovFile.exists()) {
                moveMoovFile.delete();
            }
        }
    }

    /**
     * The moov pass reads the transform output and writes to a second new file.
     */
    private void startMoveMoov() {
        File moveMoovFile = PictureUtils.createLiteVideoFile(this, 2);
        mMoveMoovOutPath = moveMoovFile.getAbsolutePath();
        mFFmpegHelper.moveMoov(mTransformOutPath, mMoveMoovOutPath, mMoveMoovListener);
    }

    private FFmpegHelper.OnMoveMoovListener mMoveMoovListener = new FFmpegHelper.OnMoveMoovListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            recoverWidgetsState();
            deleteTransformFile();
            goPublishActivity();
        }

        @Override
        public void onFail() {
            Toast.makeText(VideoEditActivity.this, "视频处理失败", Toast.LENGTH_LONG).show();
            recoverWidgetsState();
            deleteTransformFile();
            deleteMoveMoovFile();
            if (mPlayerController != null) {
                mPlayerController.start();
            }
        }

        @Override
        public void onCancel() {
            recoverWidgetsState();
            deleteTransformFile();
            deleteMoveMoovFile();
            if (mPlayerController != null) {
                mPlayerController.start();
            }
        }
    };

    /**
     * The local LocalMedia shadows the field. Its duration is the window length, e.g. 50000 −
     * 35000 = 15000 ms. It is registered on ImagesObservable before the preview opens, and this
     * activity then finishes.
     */
    private void goPublishActivity() {
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(mMoveMoovOutPath);
        localMedia.setDuration(rightProgress - leftProgress);
        ImagesObservable.getInstance().addASelectedVideo(localMedia);
        Intent intent = new Intent(VideoEditActivity.this, VideoRecordPreviewActivity.class);
        intent.putExtra("path", mMoveMoovOutPath);
        startActivity(intent);
        finish();
    }


    /**
     * Shared by every error, cancel and success path.
     */
    private void recoverWidgetsState() {
        mOkText.setClickable(true);
        dismissUpload();
    }

    /**
     * 显示上传框
     */
    private void showUploadDialog(String msg) {
        // The dialog is created once and reused on later confirms.
        if (mUploadDialog == null) {
            mUploadDialog = new UploadDialog(this);
        }
        mUploadDialog.show();
        mUploadDialog.setTitleText(msg);
    }

    /**
     * 关闭上传框
     */
    private void dismissUpload() {
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissUpload();
        if (animator != null) animator.cancel();
        if (mPlayerController != null) {
            mPlayerController.release();
        }
        if (mTransformer != null) {
            mTransformer.stop();
        }

        mRecyclerView.removeOnScrollListener(mOnScrollListener);
        if (mExtractFrameWorkThread != null) {
            mExtractFrameWorkThread.stopExtract();
        }
        // Drops queued frame messages and posted seekTo runnables so none run after the player is
        // released.
        mUIHandler.removeCallbacksAndMessages(null);
        if (!TextUtils.isEmpty(OutPutFileDirPath)) {
            PictureUtils.deleteFile(new File(OutPutFileDirPath));
        }
    }

    /**
     * Runs on the main thread; a what == 0 message carries one VideoEditInfo, which is added to
     * the strip adapter. Messages are ignored once the activity has been collected.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<VideoEditActivity> mActivity;

        MainHandler(VideoEditActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoEditActivity activity = mActivity.get();
            if (activity != null) {
                if (msg.what == 0) {
                    if (activity.videoEditAdapter != null) {
                        VideoEditInfo info = (VideoEditInfo) msg.obj;
                        activity.videoEditAdapter.addItemVideoInfo(info);
                    }
                }
            }
        }
    }

}
