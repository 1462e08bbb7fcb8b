/*
 * Drives a segmented short-video recorder: each press of the record button writes one MP4 segment
 * to a new temp file through SopCastController and LocalMp4Processor, and RecordTimeProgressbar
 * tracks the total time. Segments can be deleted from the end, recorded at a chosen speed, and
 * timed against an optional background track played by AudioSpeedPlayerProxy. When the user moves
 * on, or the time limit is hit, VideoCombiner joins the segments. If music was chosen, the MP3 is
 * converted to AAC if needed and muxed in with FFmpegHelper; otherwise the moov atom is moved. The
 * result opens in VideoRecordPreviewActivity. Most UI state lives in the integer status codes of
 * the two helper buttons, and those codes pick what each click does.
 */
package com.youku.laifeng.ugcpub.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.garbeto.sopcastsdk.camera.CameraListener;
import com.garbeto.sopcastsdk.configuration.VideoConfiguration;
import com.garbeto.sopcastsdk.controller.ISopCastListener;
import com.garbeto.sopcastsdk.controller.SimpleSopCastListener;
import com.garbeto.sopcastsdk.controller.SopCastController;
import com.garbeto.sopcastsdk.effect.video.color.NullEffect;
import com.garbeto.sopcastsdk.effect.video.color.ShortVideoEffect;
import com.garbeto.sopcastsdk.ffmpeg.FFmpegHelper;
import com.garbeto.sopcastsdk.media.audio.AudioDecodeEncode;
import com.garbeto.sopcastsdk.media.audio.AudioSpeedPlayerProxy;
import com.garbeto.sopcastsdk.media.audio.IAudioPlayer;
import com.garbeto.sopcastsdk.media.video.VideoCombiner;
import com.garbeto.sopcastsdk.stream.processor.LocalMp4Processor;
import com.garbeto.sopcastsdk.ui.RenderCameraView;
import com.garbeto.sopcastsdk.utils.SopCastLog;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.utils.GlobalInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.dialog.PegasusAlertDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.dialog.ProcessingDialog;
import com.youku.laifeng.ugcpub.filter.FilterView;
import com.youku.laifeng.ugcpub.model.FunctionConfig;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.laifeng.ugcpub.musiclib.download.DownLoadManager;
import com.youku.laifeng.ugcpub.musiclib.event.MusicLibEvent;
import com.youku.laifeng.ugcpub.musiclib.widget.RecommendMusicView;
import com.youku.laifeng.ugcpub.util.PictureUtils;
import com.youku.laifeng.ugcpub.widget.CountdownView;
import com.youku.laifeng.ugcpub.widget.MixMp3Player;
import com.youku.laifeng.ugcpub.widget.RecordButtonV2;
import com.youku.laifeng.ugcpub.widget.RecordHelperImageView;
import com.youku.laifeng.ugcpub.widget.RecordTimeProgressbar;
import com.youku.laifeng.ugcpub.widget.SpeedView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class VideoRecordActivity extends Activity {

    private static final String TAG = "VideoRecordActivity";

    /**
     * Minimum time in milliseconds between two accepted record-button clicks; see the debounce in
     * the record click listener.
     */
    private static final int LIMIT_RECORD_BTN_GAP = 500;

    private LinearLayout mBtnContainer;
    private ImageView mBtnClose;
    private ImageView mBtnCamera;
    private ImageView mBtnRender;
    private ImageView mBtnFilter;
    private ImageView mBtnCountDown;
    private RelativeLayout mBottomButtonLayout;

    private RecordHelperImageView mBtnHelperLeft;

    private RecordHelperImageView mBtnHelperRight;

    private RecordButtonV2 mBtnRecord;

    private SpeedView mSpeedView;

    private FilterView mFilterView;

    private ViewSwitcher mViewSwitcher;

    private RecommendMusicView mRecommendMusicView;

    private RecordTimeProgressbar mProgressbar;

    private SopCastController mRecordController;

    private LocalMp4Processor mMp4Processor;

    private VideoCombiner mVideoCombiner;

    private FFmpegHelper mFFmpegHelper;
    private ProcessingDialog mProcessingDialog;
    private NullEffect mNullEffect;

    private ShortVideoEffect mBeautyEffect;
    private RenderCameraView mCameraView;

    /**
     * Time of the last accepted record click, from System.currentTimeMillis(); it starts at 0, so
     * the first click always passes.
     */
    private long mRecordBtnClickTime;
    /**
     * Progress-bar time when the current segment started; updateCurrentTime adds the live segment
     * duration to it.
     */
    private long mProgressStartTime;
    /**
     * Segment files in recording order; the last entry is the newest and is the one deleteGap
     * removes.
     */
    private LinkedList<String> mVideoFilePaths;
    /**
     * Output of the most recent combine; deleted before the next combine and after the mix or moov
     * step succeeds.
     */
    private String mCombinePath;

    /**
     * Set when the right helper button is pressed while recording, so that onStop combines right
     * after the stop completes; onStop resets it.
     */
    private boolean needCombine;
    /**
     * Changed only by the SopCast listener's onStart and onStop, not by startRecord or stopRecord,
     * so it lags the button press until the controller reports.
     */
    private boolean isRecording;
    private String mAacPath;
    private String mMp3Path;
    private String mMixOutPath;
    private String mMoveOutPath;
    private AudioDecodeEncode mAudioTransformer;
    private AudioSpeedPlayerProxy mAudioSpeedPlayer;
    /**
     * Starts true because initRecordController installs the beauty effect; changeRender flips it
     * together with the effect.
     */
    private boolean isBeauty = true;
    private CountdownView mCountdownView;
    private FunctionConfig mConfig;

    /**
     * Weak self-reference passed to the countdown view and analytics calls in place of a strong
     * one.
     */
    private WeakReference<VideoRecordActivity> mActivityRef;

    /**
     * The caller must be an Activity, because the transition override casts the context to one and
     * would throw ClassCastException otherwise.
     */
    public static void launch(Context from) {
        Intent intent = new Intent(from, VideoRecordActivity.class);
        from.startActivity(intent);
        ((Activity) from).overridePendingTransition(R.anim.lf_umeng_socialize_slide_in_from_bottom, 0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Listener fields are assigned by field initializers when the instance is built, so they
        // already exist when initViews and initRecordController hand them out. initViews must run
        // before initListeners and initRecordController, which use the found views.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lf_ugc_publish_activity_video_record);
        EventBus.getDefault().register(this);
        mActivityRef = new WeakReference<>(this);
        initViews();
        initData();
        initEffects();
        initListeners();
        initRecordController();
    }

    private void initData() {
        mConfig = new  FunctionConfig();

        // The optional "go" extra is stored in the config and passed on when the album picker is
        // opened.
        Bundle mBundle = getIntent().getExtras();

        if (mBundle!=null){
            MyLog.v("UGC","uri:" + mBundle);
            String go = mBundle.getString("go");
            mConfig.setPublishGo(go);
        }

        long selectVideoMaxDuration = GlobalInfo.getInstance().albumMaxSelectTime;
        MyLog.d("UGC", "selectVideoMaxDuration:" + selectVideoMaxDuration);
        // A non-positive global value falls back to 300 * 1000 = 300000 ms, so an unset limit
        // still gives a usable album selection cap.
        if (selectVideoMaxDuration <= 0) {
            selectVideoMaxDuration = 300 * 1000;
        } long cutVideoMaxDuration = GlobalInfo.getInstance().videoMaxClipTime;
        MyLog.d("UGC", "cutVideoMaxDuration:" + cutVideoMaxDuration);
        // Same fallback pattern for the clip limit: non-positive becomes 60000 ms. Both minimums
        // are fixed at 3000 ms.
        if (cutVideoMaxDuration <= 0) {
            cutVideoMaxDuration = 60 * 1000;
        }

        mConfig.setSelectVideoMaxDuration(selectVideoMaxDuration);
        mConfig.setSelectVideoMinDuration(3000L);

        mConfig.setCutVideoMaxDuration(cutVideoMaxDuration);
        mConfig.setCutVideoMinDuration( 3000L);

        // Pushes the filled config into the PictureConfig singleton, so later screens read the
        // same limits.
        PictureConfig.getPictureConfig().init(mConfig);

    }

    private void initViews() {
        mCameraView = (RenderCameraView) findViewById(R.id.recordView);
        mBtnContainer = (LinearLayout) findViewById(R.id.topBtnContainer);
        mBtnClose = (ImageView) findViewById(R.id.btnClose);
        mBtnCamera = (ImageView) findViewById(R.id.btnCamera);
        mBtnRender = (ImageView) findViewById(R.id.btnRender);
        mBtnFilter = (ImageView) findViewById(R.id.btnFilter);
        mBtnCountDown = (ImageView) findViewById(R.id.btnCountdown);
        mBottomButtonLayout = (RelativeLayout) findViewById(R.id.layoutBottomButton);
        mBtnHelperLeft = (RecordHelperImageView) findViewById(R.id.btnHelpLeft);
        mBtnHelperRight = (RecordHelperImageView) findViewById(R.id.btnHelpRight);
        mBtnRecord = (RecordButtonV2) findViewById(R.id.btnRecord);
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        mRecommendMusicView = (RecommendMusicView) findViewById(R.id.recommendMusicView);
        // The music view gets the record button so it can act on it directly.
        mRecommendMusicView.setRecordButton(mBtnRecord);
        mSpeedView = (SpeedView) findViewById(R.id.speedView);
        mProgressbar = (RecordTimeProgressbar) findViewById(R.id.progressbarRecord);
        mFilterView = (FilterView) findViewById(R.id.filterView);
        // The filter panel starts hidden and is shown only from the filter button.
        mFilterView.setVisibility(View.GONE);
        mFilterView.setFilterViewListener(mFilterViewListener);
        mProcessingDialog = new ProcessingDialog(this);
    }

    private void initEffects() {
        mNullEffect = new NullEffect(this);
        mBeautyEffect = new ShortVideoEffect(this);
    }

    private void initRecordController() {
        // Sets up the recorder pipeline: camera preview into mCameraView, the beauty effect as the
        // default color effect, 360x640 output, and LocalMp4Processor as the sink, whose file path
        // startRecord resets for each segment.
        SopCastLog.isOpen(true);
        mRecordController = new SopCastController();
        mRecordController.init(this);
        mRecordController.setRenderCameraView(mCameraView);
        mRecordController.setPrettify(true);
        mRecordController.setCameraOpenListener(mCameraListener);
        mRecordController.setColorEffect(mBeautyEffect);
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                .setSize(360, 640)
                .setBps(2000, 2000)
                .build();
        mRecordController.setVideoConfiguration(videoConfiguration);
        mMp4Processor = new LocalMp4Processor();
        mRecordController.setProcessor(mMp4Processor);
        mRecordController.setSopCastListener(mSopCastListener);
        // The segment list, combiner and FFmpeg helper are created here, so anything that uses
        // them must run after onCreate.
        mVideoFilePaths = new LinkedList<>();
        mVideoCombiner = new VideoCombiner();
        mFFmpegHelper = new FFmpegHelper();
    }

    /**
     * The player speed is the inverse of the recording speed. For example, a SpeedView value of
     * 2.0 sets the player to 0.5, and 0.5 sets it to 2.0. After a pause it resumes from its
     * current position instead of starting again.
     */
    private void startAudioSpeedPlayer() {
        if (mAudioSpeedPlayer != null) {
            float speed = 1f / mSpeedView.getSpeed();
            mAudioSpeedPlayer.setSpeed(speed);
            if (mAudioSpeedPlayer.isPlaying()) {
                mAudioSpeedPlayer.resume();
            } else {
                mAudioSpeedPlayer.start();
            }
        }
    }

    private void initListeners() {
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });

        mBtnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecordController.switchCamera();
            }
        });
        mBtnRender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRender();
            }
        });
        mBtnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening filters pauses preview music and hides every control; FilterView's
                // onSureClick brings them back.
                if (mFilterView != null) {
                    if (mRecommendMusicView != null) {
                        mRecommendMusicView.pausePlayMusic();
                    }
                    showFilterView();
                    mBtnContainer.setVisibility(View.GONE);
                    mBottomButtonLayout.setVisibility(View.GONE);
                    mProgressbar.setVisibility(View.GONE);
                    hideSpeedOrMusicView();
                }
            }
        });
        mBtnCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the progress bar is already full, only a toast is shown and no countdown
                // starts.
                if (mProgressbar.reachMax()) {
                    ToastUtil.showCenterToast(LFBaseWidget.getApplicationContext(),
                                              LFBaseWidget.getApplicationContext().getString(R.string.lf_ugc_publish_record_video_record_max));
                } else {
                    if (mRecommendMusicView != null) {
                        mRecommendMusicView.pausePlayMusic();
                    }
                    hideSpeedOrMusicView();
                    mBtnContainer.setVisibility(View.GONE);
                    // During the countdown the record and helper buttons are disabled and hidden;
                    // onCountdownInterrupt restores them, and onCountdownOver goes into
                    // startRecord, which sets them up again.
                    mBtnRecord.setClickable(false);
                    mBtnRecord.setEnabled(false);
                    mBtnRecord.setUnableState();
                    mBtnHelperLeft.setEnabled(false);
                    mBtnHelperLeft.setClickable(false);
                    mBtnHelperLeft.setVisibility(View.GONE);
                    mBtnHelperRight.setEnabled(false);
                    mBtnHelperRight.setClickable(false);
                    mBtnHelperRight.setVisibility(View.GONE);
                    // The countdown view is built and attached once, full-screen over the content
                    // root, with its callback; later clicks only restart it.
                    if (mCountdownView == null) {
                        mCountdownView = new CountdownView(mActivityRef.get());
                        FrameLayout.LayoutParams
                                lp =
                                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                             ViewGroup.LayoutParams.MATCH_PARENT);
                        // Added to android.R.id.content so the overlay covers the whole screen
                        // above the layout.
                        lp.gravity = Gravity.CENTER;
                        ((ViewGroup) findViewById(android.R.id.content)).addView(mCountdownView, lp);
                        mCountdownView.setCountdownOverCallback(new CountdownView.OnCountdownOverCallback() {
                            @Override
                            public void onCountdownInterrupt() {
                                MyLog.i(TAG, "count down interrupt>>>");
                                showSpeedOrMusicView();
                                mBtnContainer.setVisibility(View.VISIBLE);
                                mBtnRecord.setClickable(true);
                                mBtnRecord.setEnabled(true);
                                mBtnRecord.setRecordState();
                                mBtnHelperLeft.setVisibility(View.VISIBLE);
                                mBtnHelperLeft.setEnabled(true);
                                mBtnHelperLeft.setClickable(true);
                                mBtnHelperRight.setVisibility(View.VISIBLE);
                                mBtnHelperRight.setEnabled(true);
                                mBtnHelperRight.setClickable(true);
                            }

                            @Override
                            public void onCountdownOver() {
                                // The countdown can finish after the activity has begun finishing;
                                // the check skips starting a recording then.
                                if (!isFinishing()) {
                                    MyLog.i(TAG, "count down over>>>");
                                    startRecord();
                                }
                            }
                        });
                    }
                    mCountdownView.startCountDown();
                }
            }
        });
        mBtnHelperLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button's status chooses the action. At 0 it opens music selection. At 1
                // it deletes the last segment, only when not recording. At 2 it stops preview
                // music and opens the album picker in a configured select mode.
                if (mBtnHelperLeft.getStatus() == 0) {
                    showChooseMusicPage();
                } else if (mBtnHelperLeft.getStatus() == 1) {
                    if (!isRecording) {
                        deleteGap();
                    }
                } else if (mBtnHelperLeft.getStatus() == 2) {
                    if (mRecommendMusicView != null) {
                        mRecommendMusicView.resetPlayMusic();
                    }
                    Intent intent = new Intent(VideoRecordActivity.this, PictureVideoGridActivity.class);
                    // The config is changed in place before being sent, so these type and mode
                    // values stay on mConfig afterward.
                    mConfig.setType(2);
                    mConfig.setSelectMode(2);
                    mConfig.setShowCamera(false);
                    mConfig.setEnablePreview(true);
                    intent.putExtra("function_config", mConfig);
                    startActivity(intent);
                    overridePendingTransition(R.anim.lf_umeng_socialize_slide_in_from_bottom, 0);

                }
            }
        });
        mBtnHelperRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At status 3 the right button finishes. When idle it combines at once; while
                // recording it sets needCombine and stops, and the combine then runs from the
                // SopCast onStop callback once the stop completes.
                if (mBtnHelperRight.getStatus() == 3) {//下一步
                    if (!isRecording) {
                        startCombineVideos();
                    } else {//结束录制, 完成录制
                        needCombine = true;
                        stopRecord();
                    }
                } else if (mBtnHelperRight.getStatus() == 5) {//背景音乐切换
                    if (mViewSwitcher.getCurrentView() != mSpeedView) {
                        mViewSwitcher.showPrevious();
                        toggleMusicAndSpeedView();
                    }
                } else if (mBtnHelperRight.getStatus() == 4) {
                    // Switching to the music page turns the current speed into a status code:
                    // 0.33333334 to 6, 0.5 to 7, 1.0 to 8, 2.0 to 9, 3.0 to 10. The floats are
                    // compared exactly.
                    if (mViewSwitcher.getCurrentView() != mRecommendMusicView) {//下一个View是音乐
                        mViewSwitcher.showNext();

                        if (mSpeedView != null) {
                            if (mSpeedView.getSpeed() == 0.33333334F) {
                                mBtnHelperRight.setStatus(6);
                            } else if (mSpeedView.getSpeed() == 0.5F) {
                                mBtnHelperRight.setStatus(7);
                            } else if (mSpeedView.getSpeed() == 1.0F) {
                                mBtnHelperRight.setStatus(8);
                            } else if (mSpeedView.getSpeed() == 2.0F) {
                                mBtnHelperRight.setStatus(9);
                            } else if (mSpeedView.getSpeed() == 3.0F) {
                                mBtnHelperRight.setStatus(10);
                            }

                        }


                        // If a speed matched, the status is already 6 to 10 and this toggle does
                        // nothing; for example, speed 1.0 leaves status 8. Only an unmatched speed
                        // leaves status 4, which the toggle turns into 5.
                        toggleMusicAndSpeedView();
                    }
                } else if (mBtnHelperRight.getStatus() == 6
                        || mBtnHelperRight.getStatus() == 7
                        || mBtnHelperRight.getStatus() == 8
                        || mBtnHelperRight.getStatus() == 9
                        || mBtnHelperRight.getStatus() == 10) {
                    // Any of the speed-labelled statuses goes back to the speed view and resets
                    // the button to 4.
                    if (mViewSwitcher.getCurrentView() != mSpeedView) {
                        mViewSwitcher.showPrevious();
                        mBtnHelperRight.setStatus(4);
                    }
                }
            }
        });
        mBtnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                // Clicks closer together than 500 ms are dropped without updating the stored time.
                // For example, accepted at 1000 ms, then 1300 ms is ignored and 1600 ms is
                // accepted.
                if (time - mRecordBtnClickTime >= LIMIT_RECORD_BTN_GAP) {
                    mRecordBtnClickTime = time;
                    if (isRecording) {
                        stopRecord();
                        // The warning is checked against the bar as it stands when stop is
                        // requested, before the onStop callback pauses it.
                        if (!mProgressbar.passedMin()) {
                            Toast.makeText(VideoRecordActivity.this, "至少录制3s以上", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        startRecord();
                    }
                }
            }
        });
        mProgressbar.setRecordListener(mProgressListener);
        mProcessingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A first back press on the processing dialog cancels every pending combine,
                // convert and FFmpeg job. Returning false leaves the key to the dialog's own
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    cancelMakeMovie();
                }
                return false;
            }
        });
    }

    /**
     * Only swaps between 4 and 5; any other status is left unchanged.
     */
    private void toggleMusicAndSpeedView() {
        if (mBtnHelperRight != null) {
            if (mBtnHelperRight.getStatus() == 4) {
                mBtnHelperRight.setStatus(5);
            } else if (mBtnHelperRight.getStatus() == 5) {
                mBtnHelperRight.setStatus(4);
            }
        }
    }

    private void showChooseMusicPage() {
        // Puts the helpers into the music-chosen layout and forces the switcher back to the speed
        // view before clearing the music view's selection.
        mBtnHelperLeft.setStatus(2);
        mBtnHelperRight.setStatus(4);
        mBtnHelperRight.setEnabled(true);
        mBtnHelperRight.setClickable(true);
        if (mViewSwitcher.getCurrentView() != mSpeedView) {
            mViewSwitcher.showPrevious();
        }
        if (mRecommendMusicView != null) {
            mRecommendMusicView.resetSelectMusic();
        }
        showSpeedOrMusicView();
    }

    private void startRecord() {
        // The camera is checked before audio, so at most one toast appears. When the bar is
        // already full, nothing happens at all.
        if (!mRecordController.isCameraOk()) {
            ToastUtil.showToast(VideoRecordActivity.this, "未能打开摄像头，不能进行小视频录制");
        } else if (!mRecordController.isAudioOk()) {
            ToastUtil.showToast(VideoRecordActivity.this, "未能进行录音，不能进行小视频录制");
        } else if (!mProgressbar.reachMax()) {
            if (mProgressbar.getVisibility() == View.GONE) {
                mProgressbar.setVisibility(View.VISIBLE);
            }
            mBtnRecord.setClickable(true);
            mBtnRecord.setEnabled(true);
            // While recording the left button shows status 1 but stays disabled; onStop enables
            // it, so a segment can only be deleted between recordings.
            mBtnHelperLeft.setStatus(1);
            if (mBtnHelperLeft.getVisibility() == View.GONE) {
                mBtnHelperLeft.setVisibility(View.VISIBLE);
            }
            mBtnHelperLeft.setClickable(false);
            mBtnHelperLeft.setEnabled(false);
            mBtnHelperRight.setStatus(3);
            if (mBtnHelperRight.getVisibility() == View.GONE) {
                mBtnHelperRight.setVisibility(View.VISIBLE);
            }
            // The right button can be used during recording only once the minimum time has passed;
            // reachMinProgress enables it when the threshold is crossed mid-segment.
            if (mProgressbar.passedMin()) {
                mBtnHelperRight.setClickable(true);
                mBtnHelperRight.setEnabled(true);
            } else {
                mBtnHelperRight.setClickable(false);
                mBtnHelperRight.setEnabled(false);
            }
            if (mViewSwitcher.getVisibility() == View.VISIBLE) {
                hideSpeedOrMusicView();
            }
            // The path is added to the list before recording starts, so deleteGap and onStop's
            // no-data cleanup can always find the newest segment at the end.
            String path = createTempVideoFile();
            mVideoFilePaths.add(path);
            mMp4Processor.setFilePath(path);
            setRecordPlayerState();
            mRecordController.setSpeed(mSpeedView.getSpeed());
            // The second flag is false when background music is chosen and true otherwise, the
            // same choice startCombineVideos makes with copyVideoAudio.
            if (MixMp3Player.instance().hasCheckedMusic()) {
                mRecordController.setNeedVideoAudio(true, false);
            } else {
                mRecordController.setNeedVideoAudio(true, true);
            }
            // Starting is asynchronous: isRecording, the progress bar and music playback change
            // only when the controller calls onStart.
            mRecordController.start(false);
            mBtnContainer.setVisibility(View.GONE);
        }
    }

    private void setRecordPlayerState() {
        if (mRecommendMusicView != null) {
            mRecommendMusicView.pausePlayMusic();
        }

        // Only before the first segment is the music player rebuilt and the maximum time set. With
        // music, the limit is the track's duration; without it, 60000 ms. Later segments keep the
        // same player and limit.
        if (mProgressbar.isNoRecord()) {

            if (mAudioSpeedPlayer != null) {
                mAudioSpeedPlayer.release();
                mAudioSpeedPlayer = null;
            }
            if (MixMp3Player.instance().hasCheckedMusic()) {
                String mp3Path = MixMp3Player.instance().getMp3Path();
                mAudioSpeedPlayer = new AudioSpeedPlayerProxy(true);
                mAudioSpeedPlayer.setLooping(false);
                mAudioSpeedPlayer.setDataSource(mp3Path);
                mAudioSpeedPlayer.prepare();
                mProgressbar.setMaxTime(mAudioSpeedPlayer.getDuration());
                mAudioSpeedPlayer.setOnCompleteListener(mAudioCompleteListener);
            } else {
                mProgressbar.setMaxTime(60 * 1000L);
            }
            // The processor receives the player, or null when no music is chosen, so it can follow
            // the player's timeline while writing.
            mMp4Processor.setMixAudioPlayer(mAudioSpeedPlayer);

        }
        mProgressbar.setRefreshTime(100L);
    }

    /**
     * The music is paused first so it stops with the picture. The switcher returns to the speed
     * view, and the record button stays in the unable state until onStop sets the record state.
     */
    private void stopRecord() {
        if (mAudioSpeedPlayer != null) {
            mAudioSpeedPlayer.pause();
        }
        mRecordController.stop();
        mBtnContainer.setVisibility(View.VISIBLE);
        if (mViewSwitcher.getCurrentView() != mSpeedView) {
            mViewSwitcher.showPrevious();
        }
        showSpeedOrMusicView();
        mBtnRecord.setUnableState();
    }

    private void deleteGap() {
        // At least one segment path must be in the list, since getLast throws
        // NoSuchElementException on an empty LinkedList. The file is deleted after it is taken off
        // the list.
        String path = mVideoFilePaths.getLast();
        mVideoFilePaths.removeLast();
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        mBtnRecord.setClickable(true);
        mBtnRecord.setEnabled(true);
        mBtnRecord.setRecordState();
        // The bar drops its last gap first, so the right-button check and the music seek below use
        // the shortened time.
        mProgressbar.deleteGap();
        mBtnHelperRight.setEnabled(mProgressbar.passedMin());
        mBtnHelperRight.setClickable(mProgressbar.passedMin());
        if (mAudioSpeedPlayer != null) {
            // The seek position wraps around the track length. For example, 45000 ms recorded with
            // a 30000 ms track seeks to 15000 ms.
            long time = mProgressbar.getCurrentTime() % mAudioSpeedPlayer.getDuration();
            mAudioSpeedPlayer.seekTo(time);
        }
    }

    private void changeRender() {
        if (isBeauty) {
            mRecordController.setColorEffect(mNullEffect);
            isBeauty = false;
            mBtnRender.setBackgroundResource(R.drawable.lf_ic_record_change_render_open);
        } else {
            mRecordController.setColorEffect(mBeautyEffect);
            isBeauty = true;
            mBtnRender.setBackgroundResource(R.drawable.lf_ic_record_change_render_close);
        }
    }

    private String createTempVideoFile() {
        File videoFile = PictureUtils.createTempVideoFile(this, 2);
        return videoFile.getAbsolutePath();
    }

    private String createLiteVideoFile() {
        File videoFile = PictureUtils.createLiteVideoFile(this, 2);
        return videoFile.getAbsolutePath();
    }

    private void startCombineVideos() {
        // Outputs from an earlier attempt are deleted first, so retrying the combine does not
        // leave stale files behind.
        deleteFileByPath(mCombinePath);
        deleteFileByPath(mMixOutPath);
        deleteFileByPath(mMoveOutPath);
        mCombinePath = createLiteVideoFile();
        mVideoCombiner.setInputPaths(mVideoFilePaths);
        mVideoCombiner.setOutputPath(mCombinePath);
        if (mAudioSpeedPlayer != null) {
            // Matches startRecord: the second flag is false when a music player exists.
            mVideoCombiner.copyVideoAudio(true, false);
        } else {
            mVideoCombiner.copyVideoAudio(true, true);
        }
        mVideoCombiner.setListener(mVideoCombineListener);
        int resultCode = mVideoCombiner.prepare();
        // Only a prepare result of 0 starts the combine and shows the processing dialog; any other
        // result only shows a toast.
        if (resultCode == 0) {
            setWidgetsState();
            mVideoCombiner.combine();
        } else {
            Toast.makeText(this, "合并失败", Toast.LENGTH_LONG).show();
        }
    }

    private CameraListener mCameraListener = new CameraListener() {
        @Override
        public void onOpenSuccess() {
        }

        @Override
        public void onOpenFail(int error) {
            // Error codes 1 to 4 each show a message; any other code is ignored without a message.
            switch (error) {
                case 1:
                    ToastUtil.showToast(VideoRecordActivity.this, "你的相机不支持小视频录制");
                    break;
                case 2:
                    ToastUtil.showToast(VideoRecordActivity.this, "您的设备没有摄像头不能录制小视频哦");
                    break;
                case 3:
                    ToastUtil.showToast(VideoRecordActivity.this,
                                        "您的相机不可用，请检查相机是否被其他第三方软件禁用");
                    break;
                case 4:
                    ToastUtil.showToast(VideoRecordActivity.this, "你的相机不可用，请检查相机是否被其他第三方软件禁用");
                    break;
            }
        }

        @Override
        public void onCameraChange() {
        }
    };

    private void deleteFileByPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            File combineFile = new File(path);
            if (combineFile.exists()) {
                combineFile.delete();
            }
        }
    }

    private ISopCastListener mSopCastListener = new SimpleSopCastListener() {
        // One flag shared by every segment: onFirstVideo or onFirstAudio set it, and onStop reads
        // it and resets it.
        private boolean hasData = false;

        @Override
        public void onStart() {
            startAudioSpeedPlayer();
            // Records where this segment starts on the bar before the bar resumes, for
            // updateCurrentTime.
            mProgressStartTime = mProgressbar.getCurrentTime();
            mProgressbar.start();
            isRecording = true;
            mBtnRecord.setPauseState();
        }

        @Override
        public void onStop() {
            mProgressbar.pause();
            isRecording = false;
            mBtnRecord.setRecordState();
            mBtnHelperLeft.setEnabled(true);
            mBtnHelperLeft.setClickable(true);
            // The right button's state is worked out again from the bar after the pause.
            mBtnHelperRight.setEnabled(mProgressbar.passedMin());
            mBtnHelperRight.setClickable(mProgressbar.passedMin());
            // A segment that got no video or audio frame is removed through deleteGap, which also
            // moves the bar and the music back.
            if (!hasData) {
                MyLog.d("SopCast", "mp4 no data, so delete");
                deleteGap();
            }
            hasData = false;
            // Combining starts here after the stop completes, either because the time limit was
            // reached or because the finish button was pressed while recording.
            if (mProgressbar.reachMax() || needCombine) {
                needCombine = false;
                startCombineVideos();
            }
            if (mAudioSpeedPlayer != null) {
                // The music is moved to the total recorded time so the next segment continues from
                // the right place. Unlike deleteGap, this does not wrap around the track length.
                mAudioSpeedPlayer.seekTo(mProgressbar.getCurrentTime());
            }
        }

        @Override
        public void onFirstVideo() {
            hasData = true;
        }

        @Override
        public void onFirstAudio() {
            hasData = true;
        }
    };

    private VideoCombiner.OnVideoCombineListener mVideoCombineListener = new VideoCombiner.OnVideoCombineListener() {
        @Override
        public void onFinish(boolean interrupted) {
            // A cancelled combine deletes its partial output and restores the buttons. A completed
            // one mixes in music if chosen, and otherwise goes to the moov step.
            if (interrupted) {
                deleteFileByPath(mCombinePath);
                Toast.makeText(VideoRecordActivity.this, "视频合并取消", Toast.LENGTH_LONG).show();
                recoverWidgetsState();
            } else {
                if (MixMp3Player.instance().hasCheckedMusic()) {
                    mAacPath = MixMp3Player.instance().getAacPath();
                    // The AAC conversion is skipped when the converted file already exists from an
                    // earlier run.
                    if (!checkAacExist()) {
                        transformAudio();
                    } else {
                        mixVideoAndAudio();
                    }
                } else {
                    startMoveMoov();
                }
            }
        }
    };

    /**
     * Without music, the combined file is rewritten to a new lite file. The preview receives that
     * output, and the combined file is then deleted.
     */
    private void startMoveMoov() {
        mMoveOutPath = createLiteVideoFile();
        mFFmpegHelper.moveMoov(mCombinePath, mMoveOutPath, mMoveMoovListener);
    }

    private FFmpegHelper.OnMoveMoovListener mMoveMoovListener = new FFmpegHelper.OnMoveMoovListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            // The combined file is deleted only after the preview has been launched with the moved
            // output.
            recoverWidgetsState();
            goPreviewActivity(mMoveOutPath);
            deleteFileByPath(mCombinePath);
        }

        @Override
        public void onFail() {
            Toast.makeText(VideoRecordActivity.this, "视频Moov处理失败", Toast.LENGTH_LONG).show();
            recoverWidgetsState();
            deleteFileByPath(mCombinePath);
            deleteFileByPath(mMoveOutPath);
        }

        @Override
        public void onCancel() {
            recoverWidgetsState();
            deleteFileByPath(mCombinePath);
            deleteFileByPath(mMoveOutPath);
        }
    };

    /**
     * Converts the chosen MP3 to AAC at mAacPath. On success the mix follows from onFinished; an
     * interrupt deletes the partial AAC.
     */
    private void transformAudio() {
        mMp3Path = MixMp3Player.instance().getMp3Path();
        mAudioTransformer = new AudioDecodeEncode(mMp3Path, mAacPath);
        mAudioTransformer.setListener(mAudioTransformListener);
        int code = mAudioTransformer.prepare();
        // Any nonzero prepare code stops the pipeline and restores the buttons before the
        // conversion starts.
        if (code != 0) {
            handleAudioTransformerPrepareErrors(code);
        } else {
            mAudioTransformer.start();
        }
    }

    /**
     * 检查aac文件是否已经存在了
     */
    private boolean checkAacExist() {
        // An empty or null path counts as missing, so the MP3 is converted again.
        boolean exists = false;

        if (!TextUtils.isEmpty(mAacPath)) {
            File aac = new File(mAacPath);
            exists = aac.exists();
        }
        return exists;
    }

    private void handleAudioTransformerPrepareErrors(int code) {
        recoverWidgetsState();
        // Codes 1, 3, 4 and 5 show a toast; any other nonzero code only restores the buttons, with
        // no message.
        switch (code) {
            case 1:
                Toast.makeText(VideoRecordActivity.this, "输入路径错误", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(VideoRecordActivity.this, "没有音频轨道", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(VideoRecordActivity.this, "初始化解码器错误", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(VideoRecordActivity.this, "初始化编码器错误", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private AudioDecodeEncode.AudioDecodeEncodeListener mAudioTransformListener = new AudioDecodeEncode.AudioDecodeEncodeListener() {
        @Override
        public void onFinished() {
            mixVideoAndAudio();
        }

        @Override
        public void onInterrupted() {
            recoverWidgetsState();
            deleteAacFile();
        }
    };

    private void deleteAacFile() {
        if (!TextUtils.isEmpty(mAacPath)) {
            File aac = new File(mAacPath);
            if (aac.exists()) {
                aac.delete();
            }
        }
    }

    /**
     * Muxes the combined video with the AAC into a new lite file; mMixListener takes over from
     * here.
     */
    private void mixVideoAndAudio() {
        mMixOutPath = createLiteVideoFile();
        mFFmpegHelper.mixMp4(mCombinePath, mAacPath, mMixOutPath, mMixListener);
    }

    private IAudioPlayer.OnPlayerCompleteListener mAudioCompleteListener = new IAudioPlayer.OnPlayerCompleteListener() {
        @Override
        public void onComplete() {
            // When the music ends, the bar is forced to its maximum, which goes to
            // reachMaxProgress and so stops the recording.
            mProgressbar.setReachMaxTime();
        }
    };

    private RecordTimeProgressbar.RecordProcessListener mProgressListener = new RecordTimeProgressbar.RecordProcessListener() {
        @Override
        public void reachMinProgress() {
            // Called when the bar passes the minimum, which may happen mid-segment, so finishing
            // becomes available right away.
            mBtnHelperRight.setStatus(3);
            mBtnHelperRight.setEnabled(true);
            mBtnHelperRight.setClickable(true);
        }

        @Override
        public void reachMaxProgress() {
            // Stops, then keeps the record button disabled. onStop sees reachMax and starts the
            // combine by itself.
            stopRecord();
            mBtnRecord.setEnabled(false);
            mBtnRecord.setClickable(false);
        }

        @Override
        public void reachZeroProgress() {
            // When deletions bring the total back to zero, the left button returns to status 0,
            // which opens music selection again.
            mBtnHelperLeft.setStatus(0);
        }

        @Override
        public long updateCurrentTime() {
            // The bar's time is the segment start plus the processor's running duration. For
            // example, 4000 ms earlier plus 2500 ms in this segment reads 6500 ms.
            return mProgressStartTime + mMp4Processor.getDuration();
        }
    };

    private void setWidgetsState() {
        showProcessDialog();
        mBtnRecord.setUnableState();
    }

    /**
     * Closes the processing dialog. A full bar keeps the record button unable; otherwise recording
     * can go on.
     */
    private void recoverWidgetsState() {
        dismissProcessUpload();
        if (mProgressbar.reachMax()) {
            mBtnRecord.setUnableState();
        } else {
            mBtnRecord.setRecordState();
        }
    }

    private FilterView.OnFilterViewListener mFilterViewListener = new FilterView.OnFilterViewListener() {
        @Override
        public void onFilterClick(String filterType) {
            // The filter name goes straight to the controller, which applies it to the live
            // preview.
            mRecordController.setColorFilterName(filterType);
        }

        @Override
        public void onSureClick() {
            showSpeedOrMusicView();
            mBottomButtonLayout.setVisibility(View.VISIBLE);
            mBtnContainer.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.VISIBLE);
        }
    };

    private FFmpegHelper.OnMixMp4Listener mMixListener = new FFmpegHelper.OnMixMp4Listener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            // Unlike the moov success path, the combined file is deleted before the preview opens,
            // so the preview receives only the mixed output.
            recoverWidgetsState();
            deleteFileByPath(mCombinePath);
            goPreviewActivity(mMixOutPath);
        }

        @Override
        public void onFail() {
            recoverWidgetsState();
            deleteFileByPath(mMixOutPath);
            deleteFileByPath(mCombinePath);
            Toast.makeText(VideoRecordActivity.this, "合成失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            recoverWidgetsState();
            deleteFileByPath(mMixOutPath);
            deleteFileByPath(mCombinePath);
        }
    };

    /**
     * Deletes every temp video through PictureUtils, including the recorded segments, which are
     * never removed one by one on exit.
     */
    private void deleteTempFiles() {
        PictureUtils.deleteAllTempVideos(this);
    }

    public void goPreviewActivity(String path) {
        Intent intent = new Intent(VideoRecordActivity.this, VideoRecordPreviewActivity.class);
        intent.putExtra("path", path);
        // Request code 0; onActivityResult acts only on the result code.
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.lf_activity_right_fade_in, R.anim.lf_activity_right_fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // Also the result when the preview closes without setting one, so returning from the
            // preview in that case closes this screen too.
            case RESULT_CANCELED:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The view is passed through the weak reference, which still points to this activity while
        // it is alive.
        UTManager.MUSIC_READY.pv_onResume(mActivityRef.get());
        if (mRecommendMusicView != null) {
            mRecommendMusicView.onActivityResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The recorder is stopped and released before pending jobs are cancelled and temp files
        // deleted, so nothing is still writing to files that are being deleted.
        mRecordController.stop();
        mRecordController.release();
        cancelMakeMovie();
        deleteTempFiles();
        mVideoFilePaths.clear();
        // The music singletons are released and the download manager is cleared here, so selected
        // music and downloads do not carry over to another visit.
        MixMp3Player.instance().release();
        if (mAudioSpeedPlayer != null) {
            mAudioSpeedPlayer.release();
        }
        dismissProcessUpload();
        DownLoadManager.getInstance().clear();
    }

    @Override
    protected void onPause() {
        super.onPause();

        UTManager.MUSIC_READY.pv_onPause(mActivityRef.get());
        // Leaving the screen ends the current segment through the normal stop path, and a running
        // countdown is stopped so it cannot start a recording in the background.
        if (isRecording) {
            stopRecord();
        }
        if (mRecommendMusicView != null) {
            mRecommendMusicView.onActivityPause();
        }
        if (mCountdownView != null) {
            mCountdownView.stopCountdown();
        }
    }

    private void showSpeedOrMusicView() {
        if (mViewSwitcher.getVisibility() == View.GONE) {
            mViewSwitcher.setVisibility(View.VISIBLE);
        }
    }

    private void hideSpeedOrMusicView() {
        if (mViewSwitcher.getVisibility() == View.VISIBLE) {
            mViewSwitcher.setVisibility(View.GONE);
        }
    }

    private void showFilterView() {
        if (mFilterView != null) {
            mFilterView.showFilterView();
        }
    }

    /**
     * Delivered on the main thread by EventBus's onEventMainThread convention. Selecting music
     * marks the left button as music-chosen and, unless already at 4, resets the right button and
     * returns to the speed view.
     */
    public void onEventMainThread(MusicLibEvent.SelectMusicEvent mSelectMusicEvent) {
        mBtnHelperLeft.setStatus(2);
        if (mBtnHelperRight.getStatus() != 4) {
            mBtnHelperRight.setStatus(4);
            if (mViewSwitcher != null && mViewSwitcher.getCurrentView() != mSpeedView) {
                mViewSwitcher.showPrevious();
            }
        }
    }

    /**
     * Tells the music view to reload its list of downloaded music IDs when a download notification
     * arrives.
     */
    public void onEventMainThread(MusicLibEvent.DownloadNotifyEvent event) {
        if (mRecommendMusicView != null) {
            mRecommendMusicView.queryMyDownloadMusicID();
        }
    }

    private void showProcessDialog() {
        mProcessingDialog.show();
    }

    private void dismissProcessUpload() {
        // Uses cancel, so the dialog's cancel handling also runs.
        if (mProcessingDialog.isShowing()) {
            mProcessingDialog.cancel();
        }
    }

    /**
     * Cancels every stage of the build; the AAC converter is stopped only if one was created. Each
     * stage's listener then restores the buttons and removes its files.
     */
    private void cancelMakeMovie() {
        mVideoCombiner.cancel();
        if (mAudioTransformer != null) {
            mAudioTransformer.stop();
        }
        mFFmpegHelper.mixCancel();
        mFFmpegHelper.moveMoovCancel();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing at once.
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        PegasusAlertDialog.ShowAlertDialog(VideoRecordActivity.this, "确定退出录制吗？", "确定",
                                           new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {
                                                   dialog.dismiss();
                                                   // Confirming finishes the activity; recording
                                                   // teardown and file cleanup happen in onPause and
                                                   // onDestroy.
                                                   finish();
                                                   overridePendingTransition(0, R.anim.lf_umeng_socialize_slide_out_from_bottom);
                                               }
                                           }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
