/*
 * Previews a local video chosen for publishing and, when the user confirms, converts it for
 * upload. onCreate reads the intent extras, closes at once if the file is missing, then sizes a
 * first-frame cover image and sets up an IjkPlayer-backed controller on the same path. Taps on the
 * video arrive as EventBus events that toggle playback, fullscreen and the top and bottom bars.
 * Confirming either opens the editor, when the clip is longer than the configured cut limit, or
 * runs a chain: Mp4Transformer transcodes, FFmpegHelper.moveMoov writes a second file, and that
 * file is handed to the publish preview. The play-tap lock and a progress dialog hold the UI still
 * while the chain runs.
 */
package com.youku.laifeng.ugcpub.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeto.sopcastsdk.ffmpeg.FFmpegHelper;
import com.garbeto.sopcastsdk.media.mp4.Mp4Transformer;
import com.garbeto.sopcastsdk.utils.SopCastLog;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.DebugHelp;
import com.youku.laifeng.baseutil.utils.DeviceUtils;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.playerwidget.controller.CommonVideoController;
import com.youku.laifeng.playerwidget.helper.CommonVideoTransHelper;
import com.youku.laifeng.playerwidget.view.LFPlayerView;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.dialog.UploadDialog;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.laifeng.ugcpub.observable.ImagesObservable;
import com.youku.laifeng.ugcpub.util.ExtractVideoInfoUtil;
import com.youku.laifeng.ugcpub.util.PictureUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Click listener for the bar buttons; video taps come through onEventMainThread instead, because
 * the player view posts them on the EventBus.
 */
public class PictureVideoPreviewActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra keys written by lunch and read back in initData.
     */
    private static final String EXTRA_INFO = "localMedia";
    private static final String EXTRA_FLAG = "flag";


    /**
     * FLAG_ONLY_PLAY hides the bottom bar and shows a back label; FLAG_NORMAL_PLAY shows the bar
     * with edit or finish actions.
     */
    public static final int FLAG_ONLY_PLAY = 0;
    public static final int FLAG_NORMAL_PLAY = 1;

    private TextView mTextViewLeft;
    private LFPlayerView mUVideoView;
    private ImageView mImageViewFirst;
    private ImageView mImageViewPlay;
    private TextView mTextViewEdit;
    private TextView mTextViewLeft_1;
    /**
     * False until the first tap after opening or after playback completes; it decides whether a
     * tap calls play() or toggles pause/start.
     */
    private boolean isFirstClick;
    /**
     * Tracks whether the bars are hidden and the window is fullscreen; set with each play or pause
     * and read by fullScreen and the two bar animations.
     */
    private boolean isFullScreen = false;
    private RelativeLayout bottomLayout;
    private RelativeLayout topLayout;
    private ExtractVideoInfoUtil mExtractVideoInfoUtil;
    /**
     * Bound to the main looper so the delayed cover hide runs on the UI thread; its queue is
     * cleared in onDestroy.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int flag;
    /**
     * Largest area the cover and player may fill, taken from the screen size in initView and
     * passed to cal and setTransMaxSize.
     */
    private int mMaxHeight;
    private int mMaxWidth;
    private CommonVideoController mPreviewPlayerController;
    private LocalMedia localMedia;
    private String path;
    /**
     * True when the clip is longer than the allowed cut length, so the confirm button opens the
     * editor instead of transcoding.
     */
    private boolean needEdit;
    /**
     * Rotation read from the file's metadata; 90 or 270 makes cal treat width and height as
     * swapped.
     */
    private int mDegree;
    
    private FFmpegHelper mFFmpegHelper;

    /**
     * Starts the preview for one media item with a play mode, then applies the right-fade
     * transition; the context must be an Activity for the cast.
     */
    public static void lunch(Context context, LocalMedia localMedia, int flag) {
        Intent intent = new Intent(context, PictureVideoPreviewActivity.class);
        intent.putExtra(EXTRA_INFO, localMedia);
        intent.putExtra(EXTRA_FLAG, flag);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.lf_activity_right_fade_in,
                R.anim.lf_activity_right_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_ugc_publish_video_prv_layout);
        // Registered before initData so the matching unregister in onDestroy always has a
        // registration to remove, even when the activity closes early.
        EventBus.getDefault().register(this);
        initData();
        // initData calls finish() when the file is missing; returning here skips view and player
        // setup for a file that cannot play.
        if (isFinishing()) {
            return;
        }
        initView();
        initPlayerController();
    }

    /**
     * A missing extra becomes an empty LocalMedia so the existence check below still runs. The
     * mode defaults to FLAG_NORMAL_PLAY when no flag was passed.
     */
    private void initData() {
        localMedia = (LocalMedia) getIntent().getSerializableExtra(EXTRA_INFO);
        if (localMedia == null) {
            localMedia = new LocalMedia();
        }
        if (!new File(localMedia.getPath()).exists()) {
            Toast.makeText(this, "抱歉,视频文件不存在!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        flag = getIntent().getIntExtra(EXTRA_FLAG, FLAG_NORMAL_PLAY);
    }

    /**
     * Binds views, picks labels and bar visibility from the mode, then shows the first frame sized
     * to fit the screen.
     */
    private void initView() {
        mTextViewLeft = (TextView) findViewById(R.id.id_tv_left);
        mUVideoView = (LFPlayerView) findViewById(R.id.uVideoView);
        LinearLayout mLayoutLeft_0 = (LinearLayout) findViewById(R.id.id_left_layout_0);
        TextView mTextViewLeft_1_tip = (TextView) findViewById(R.id.id_tv_tip_left_layout_0);
        mTextViewLeft_1 = (TextView) findViewById(R.id.id_left_layout_1);
        mTextViewEdit = (TextView) findViewById(R.id.id_tv_edit);
        mTextViewLeft_1.setOnClickListener(this);
        mTextViewEdit.setOnClickListener(this);
        mTextViewLeft.setOnClickListener(this);
        mImageViewFirst = (ImageView) findViewById(R.id.id_first_image);
        mImageViewPlay = (ImageView) findViewById(R.id.id_iv_play);
        bottomLayout = (RelativeLayout) findViewById(R.id.id_bottom_layout);
        topLayout = (RelativeLayout) findViewById(R.id.id_top_layout);
        topLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        mMaxWidth = UIUtil.getScreenWidth(this);
        if (flag == FLAG_NORMAL_PLAY) {
            bottomLayout.setVisibility(View.VISIBLE);
            long duration = localMedia.getDuration();
            long maxCut;
            // The cut limit comes from the shared PictureConfig when it holds a config, else
            // 60,000. The tip shows it as maxCut / 60 / 1000, so 60,000 gives 1.
            if (PictureConfig.getPictureConfig().config != null) {
                maxCut = PictureConfig.getPictureConfig().config.getCutVideoMaxDuration();
            } else {
                maxCut = 60 * 1000;
            }
            // Example: with the default limit, a 75,000 clip sets needEdit and shows the tip,
            // while a 45,000 clip shows the finish action and an edit shortcut.
            if (duration > maxCut) {
                mTextViewLeft_1_tip.setText(getResources().getString(R.string.lf_ugc_publish_max_cut, maxCut / 60 / 1000));
                needEdit = true;
                mLayoutLeft_0.setVisibility(View.VISIBLE);
                mTextViewLeft_1.setVisibility(View.GONE);
                mTextViewEdit.setText("编辑");
            } else {
                needEdit = false;
                mLayoutLeft_0.setVisibility(View.GONE);
                mTextViewLeft_1.setVisibility(View.VISIBLE);
                mTextViewEdit.setText("完成");
            }
            mTextViewLeft.setText("取消");
            mMaxHeight = UIUtil.getScreenHeight(this);

        } else if (flag == FLAG_ONLY_PLAY) {
            mTextViewLeft.setText("返回");
            bottomLayout.setVisibility(View.GONE);
            mMaxHeight = UIUtil.getScreenHeight(this);
        }
        path = localMedia.getPath();
        mExtractVideoInfoUtil = new ExtractVideoInfoUtil(path);
        // Frame at time 0 is shown as a cover until playback has started.
        mImageViewFirst.setImageBitmap(mExtractVideoInfoUtil.extractFrame(0));
        mDegree = mExtractVideoInfoUtil.getVideoDegree();
        if (mDegree == 90 || mDegree == 270) {
            // Rotated video: swap width and height
            cal(mExtractVideoInfoUtil.getVideoHeight(), mExtractVideoInfoUtil.getVideoWidth());
        } else {
            cal(mExtractVideoInfoUtil.getVideoWidth(), mExtractVideoInfoUtil.getVideoHeight());
        }
    }


    /**
     * Fits the cover inside mMaxWidth by mMaxHeight, keeping the aspect ratio and centring it with
     * a left or top margin. Example: a 1080x1920 screen and a 1920x1080 video give scaleX 0.5625
     * and scaleY about 1.78. The smaller scale wins, so the result is 1080x607 with topMargin
     * (1920 - 607) / 2 = 656. Equal scales fill the whole area with no margins.
     */
    private void cal(int mVideoWidth, int mVideoHeight) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageViewFirst.getLayoutParams();
        int finalWidth, finalHeight;
        int marLeft = 0;
        int marTop = 0;
        float scaleX = (float) mMaxWidth / mVideoWidth;
        float scaleY = (float) mMaxHeight / mVideoHeight;
        if (scaleX == scaleY) {
            finalWidth = mMaxWidth;
            finalHeight = mMaxHeight;
        } else if (scaleX > scaleY) {
            float scale = scaleY;
            finalWidth = (int) (mVideoWidth * scale);
            finalHeight = mMaxHeight;
            marLeft = (mMaxWidth - finalWidth) / 2;
        } else {
            float scale = scaleX;
            finalWidth = mMaxWidth;
            finalHeight = (int) (mVideoHeight * scale);
            marTop = (mMaxHeight - finalHeight) / 2;
        }
        layoutParams.width = finalWidth;
        layoutParams.height = finalHeight;
        layoutParams.leftMargin = marLeft;
        layoutParams.topMargin = marTop;
        mImageViewFirst.setLayoutParams(layoutParams);
    }

    /**
     * The controller gets the same size limits as the cover and WRAP scaling, so the video and its
     * first frame line up. Playback starts only on the first tap.
     */
    private void initPlayerController() {
        mUVideoView.setBackgroundColor(getResources().getColor(R.color.lf_black));
        mPreviewPlayerController = new CommonVideoController();
        mPreviewPlayerController.init(this);
        mPreviewPlayerController.setPlayerCore(new IjkPlayerCore());
        mPreviewPlayerController.setPlayerView(mUVideoView);
        mPreviewPlayerController.setTransMaxSize(mMaxWidth, mMaxHeight);
        mPreviewPlayerController.setTransType(CommonVideoTransHelper.Type.WRAP);
        mPreviewPlayerController.setUrl(path);
        mPreviewPlayerController.setStateListener(mStateListener);
        // Created here and used only later by startMoveMoov, after transcoding finishes.
        mFFmpegHelper = new FFmpegHelper();
    }

    @Override
    protected void onDestroy() {
        // Releases everything this screen owns. Each null check covers the early-finish path,
        // where initView and initPlayerController never ran.
        super.onDestroy();
        dismissUpload();
        // Cleared so no stale lock remains if a transcode was still running when the screen
        // closed.
        unHandlePlayClick = false;
        if (null != mPreviewPlayerController) {
            mPreviewPlayerController.release();
        }
        if (null != mExtractVideoInfoUtil) {
            mExtractVideoInfoUtil.release();
        }
        // Only set once transVideo ran; stopping it ends any transcode still in progress.
        if (null != mTransformer) {
            mTransformer.stop();
        }
        // Drops a pending cover-hide runnable so it cannot touch views after destroy.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread by EventBus for each tap on the player view. Taps are ignored
     * while a transcode is running.
     */
    public void onEventMainThread(ViewerLiveEvents.VideoViewClickEvent mEvent) {
        if (unHandlePlayClick) {
            return;
        }

        if (null != mPreviewPlayerController) {
            // The first tap calls play() to open the source. The cover is removed 300 ms later so
            // the first video frame can replace it. Later taps only pause or resume.
            if (!isFirstClick) {
                mPreviewPlayerController.play();
                isFirstClick = true;
                mImageViewPlay.setVisibility(View.GONE);
                isFullScreen = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mImageViewFirst.setVisibility(View.GONE);
                    }
                }, 300);
            } else {
                if (mPreviewPlayerController.isPlaying()) {
                    mPreviewPlayerController.pause();
                    mImageViewPlay.setVisibility(View.VISIBLE);
                    isFullScreen = false;
                } else {
                    mPreviewPlayerController.start();
                    mImageViewPlay.setVisibility(View.GONE);
                    isFullScreen = true;
                }
            }
            // Window flags and the bar animations follow the new isFullScreen value. The bottom
            // bar is left alone in FLAG_ONLY_PLAY, where it stays hidden.
            fullScreen();
            hideOrShowHeadView();
            if (flag == FLAG_NORMAL_PLAY) {
                hideOrShowBottomView();
            }
        }
    }

    /**
     * FLAG_FULLSCREEN is set or cleared in the window attributes, and FLAG_LAYOUT_NO_LIMITS is
     * toggled with it so the layout can extend under the status bar.
     */
    private void fullScreen() {
        if (isFullScreen) {
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(params);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().setAttributes(params);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void hideOrShowHeadView() {
        // Stops any running slide so rapid taps start from a clean state and do not stack
        // animations.
        topLayout.clearAnimation();
        if (isFullScreen) {
            // Slides the top bar up by its own height (0 to -1 of its height) over 400 ms; the
            // reverse branch slides it back down from -1 to 0.
            TranslateAnimation mHideAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
            mHideAnimation.setDuration(400);
            topLayout.startAnimation(mHideAnimation);
            topLayout.setVisibility(View.GONE);
        } else {
            TranslateAnimation mShowAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            mShowAnimation.setDuration(400);
            topLayout.startAnimation(mShowAnimation);
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideOrShowBottomView() {
        bottomLayout.clearAnimation();
        if (isFullScreen) {
            // Mirror of the header animation: the bottom bar slides down by its own height to hide
            // and back up to show.
            TranslateAnimation mHideAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
            mHideAnimation.setDuration(400);
            bottomLayout.startAnimation(mHideAnimation);
            bottomLayout.setVisibility(View.GONE);
        } else {
            TranslateAnimation mShowAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            mShowAnimation.setDuration(400);
            bottomLayout.startAnimation(mShowAnimation);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The confirm button edits when needEdit is set, otherwise it transcodes. The secondary
        // button always opens the editor.
        if (v.getId() == R.id.id_tv_edit) {
            if (needEdit) {
                toEdit();
            } else {
                transVideo();
            }
        } else if (v.getId() == R.id.id_left_layout_1) {
            toEdit();
        } else if (v.getId() == R.id.id_tv_left) {
            finish();
        } else if (v.getId() == R.id.id_top_layout) {
            // ignore
        } else if (v.getId() == R.id.id_bottom_layout) {
            // ignore
        }
    }

    /**
     * Passes a fresh LocalMedia holding only path, duration and type to the editor, then closes
     * this preview.
     */
    private void toEdit() {
        LocalMedia localMedia1 = new LocalMedia();
        localMedia1.setPath(localMedia.getPath());
        localMedia1.setDuration(localMedia.getDuration());
        localMedia1.setType(2);
        VideoEditActivity.lunch(PictureVideoPreviewActivity.this, localMedia1);
        finish();
    }

    private Mp4Transformer mTransformer;
    private String mTransformOutPath;

    /**
     * Refuses to start when free external storage is at most 52,428,800 (50 * 1024 * 1024).
     * Otherwise it transcodes the whole clip into a new file, capped at 360x640. A non-zero
     * prepare() result is reported without starting.
     */
    private void transVideo() {
        long availableExternalStorageSize = DeviceUtils.getAvailableExternalStorageSize();
        if (availableExternalStorageSize <= 50 * 1024 * 1024) {
            Toast.makeText(PictureVideoPreviewActivity.this, "存储空间不足,无法处理!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (DebugHelp.isDebugBuild()) {
            SopCastLog.isOpen(true);
        }
        File createLiteVideoFile = PictureUtils.createLiteVideoFile(PictureVideoPreviewActivity.this, 2);
        mTransformOutPath = createLiteVideoFile.getAbsolutePath();
        String inPath = localMedia.getPath();
        mTransformer = new Mp4Transformer();
        mTransformer.setMaxSize(360, 640);
        mTransformer.setPath(inPath, mTransformOutPath);
        // The end time is the duration scaled by 1000, e.g. 15,000 becomes 15,000,000.
        mTransformer.setTime(0, localMedia.getDuration() * 1000);
        mTransformer.setBitrate(2500);
        mTransformer.setListener(mTransListener);
        int result = mTransformer.prepare();
        if (result == 0) {
            // Locks the UI and shows the dialog before start(), so progress callbacks find a
            // dialog to update.
            setWidgetsState();
            mTransformer.start();
        } else {
            handleTransformerPrepareErrors(result);
        }
    }

    // 播放状态监听
    private CommonVideoController.OnStateListener mStateListener = new CommonVideoController.SimpleOnStateListener() {
        @Override
        public void onComplete() {
            // After playback ends, the play icon returns and the next tap calls play() again
            // instead of start().
            mImageViewPlay.setVisibility(View.VISIBLE);
            isFirstClick = false;
        }
    };

    // 转码监听
    private Mp4Transformer.OnTransformListener mTransListener = new Mp4Transformer.OnTransformListener() {
        @Override
        public void onProgress(int progress) {
            // Progress is shown only while the dialog exists, which setWidgetsState ensures before
            // starting.
            if (null != mUploadDialog) {
                mUploadDialog.setProgress(progress);
            }
        }

        @Override
        public void onFinished() {
            // Transcoding done; the next step reads mTransformOutPath and writes a second output
            // file.
            startMoveMoov();
        }

        @Override
        public void onInterrupted() {
            // An interrupted transcode unlocks the UI and discards its partial output.
            recoverWidgetsState();
            deleteTransformFile();
        }
    };

    /**
     * Maps each non-zero prepare() code from 1 to 7 to its own long toast; any other code shows
     * nothing.
     */
    private void handleTransformerPrepareErrors(int error) {
        switch (error) {
            case 1:
                Toast.makeText(PictureVideoPreviewActivity.this, "设置路径错误", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(PictureVideoPreviewActivity.this, "剪切时间错误", Toast.LENGTH_LONG).show();
                break;
            case 3:
                Toast.makeText(PictureVideoPreviewActivity.this, "限制尺寸大小错误", Toast.LENGTH_LONG).show();
                break;
            case 4:
                Toast.makeText(PictureVideoPreviewActivity.this, "视频没有视频轨道和音频轨道", Toast.LENGTH_LONG).show();
                break;
            case 5:
                Toast.makeText(PictureVideoPreviewActivity.this, "初始化合成器错误", Toast.LENGTH_LONG).show();
                break;
            case 6:
                Toast.makeText(PictureVideoPreviewActivity.this, "初始化解码器错误", Toast.LENGTH_LONG).show();
                break;
            case 7:
                Toast.makeText(PictureVideoPreviewActivity.this, "初始化编码器错误", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Removes the intermediate transcoded file; called on every outcome once the chain has
     * started.
     */
    private void deleteTransformFile() {
        if (!TextUtils.isEmpty(mTransformOutPath)) {
            File combineFile = new File(mTransformOutPath);
            if (combineFile.exists()) {
                combineFile.delete();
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
    
    private String mMoveMoovOutPath;

    /**
     * Writes the moveMoov result to a second new file, so the transcoded file stays intact until a
     * callback deletes it.
     */
    private void startMoveMoov() {
        File createLiteVideoFile = PictureUtils.createLiteVideoFile(PictureVideoPreviewActivity.this, 2);
        mMoveMoovOutPath = createLiteVideoFile.getAbsolutePath();
        mFFmpegHelper.moveMoov(mTransformOutPath, mMoveMoovOutPath, mMoveMoovListener);
    }

    private FFmpegHelper.OnMoveMoovListener mMoveMoovListener = new FFmpegHelper.OnMoveMoovListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            // If the screen is already closing, both files are deleted and no navigation happens.
            if (isFinishing()) {
                deleteTransformFile();
                deleteMoveMoovFile();
                return;
            }
            recoverWidgetsState();
            // Only the intermediate file goes; the moveMoov output is the one passed on to
            // publishing.
            deleteTransformFile();
            goPublishActivity();
        }

        @Override
        public void onFail() {
            // On failure or cancel, both files are removed and the UI is unlocked so the user can
            // retry.
            Toast.makeText(PictureVideoPreviewActivity.this, "视频处理失败", Toast.LENGTH_LONG).show();
            recoverWidgetsState();
            deleteTransformFile();
            deleteMoveMoovFile();
        }

        @Override
        public void onCancel() {
            recoverWidgetsState();
            deleteTransformFile();
            deleteMoveMoovFile();
        }
    };

    private UploadDialog mUploadDialog;

    /**
     * Creates the dialog once and reuses it on later runs, updating only its title.
     */
    private void showUploadDialog(String msg) {
        if (null == mUploadDialog) {
            mUploadDialog = new UploadDialog(this);
        }
        mUploadDialog.show();
        mUploadDialog.setTitleText(msg);
    }

    /**
     * Cancels only a dialog that is showing, so it is harmless when called from onDestroy.
     */
    private void dismissUpload() {
        if (null != mUploadDialog && mUploadDialog.isShowing()) {
            mUploadDialog.cancel();
        }
    }

    /**
     * Points the media item at the moveMoov output, adds it to the shared selection, and opens
     * VideoRecordPreviewActivity with that path under the "path" extra. It then closes this
     * preview.
     */
    private void goPublishActivity() {
        localMedia.setPath(mMoveMoovOutPath);
        ImagesObservable.getInstance().addASelectedVideo(localMedia);
        Intent intent = new Intent(PictureVideoPreviewActivity.this, VideoRecordPreviewActivity.class);
        intent.putExtra("path", mMoveMoovOutPath);
        startActivity(intent);
        finish();
    }

    /**
     * True from setWidgetsState until recoverWidgetsState or onDestroy; while set, video taps are
     * ignored.
     */
    private boolean unHandlePlayClick;

    /**
     * Locks both action buttons and play taps for the whole transcode and moveMoov chain, so a
     * second run cannot start.
     */
    private void setWidgetsState() {
        unHandlePlayClick = true;
        mTextViewEdit.setClickable(false);
        mTextViewLeft_1.setClickable(false);
        showUploadDialog("处理中...");
    }

    /**
     * Reverses setWidgetsState on every end of the chain: success, failure, cancel and
     * interruption.
     */
    private void recoverWidgetsState() {
        unHandlePlayClick = false;
        mTextViewEdit.setClickable(true);
        mTextViewLeft_1.setClickable(true);
        dismissUpload();
    }
}
