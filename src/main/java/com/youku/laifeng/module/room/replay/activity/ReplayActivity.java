/*
 * Plays back a recorded live room. It fetches the replay's metadata, starts the video through
 * ReplayerController and downloads the recorded IM message files into a private cache directory. A
 * single-thread loader parses the file that covers the current playback time into MessagePool. A
 * 500 ms timer (this class's run) turns the player position into an absolute time, then peeks the
 * messages stored for that time and passes them to SocketIOClient. The timer, the loader and the
 * download callbacks run off the main thread, so the state they share lives in atomic fields and a
 * ConcurrentHashMap. Completion, errors and finish() release the player and stop the threads, and
 * onDestroy also empties the cache.
 */
package com.youku.laifeng.module.room.replay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badoo.mobile.util.WeakHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.base.activity.BaseActivity;
import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.constant.ViewerLiveConstants;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.room.EnterRoomLogicEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.IMClientInfo;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.ReplayInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.chatdata.GiftMessage;
import com.youku.laifeng.baselib.support.model.chatdata.HornMessage;
import com.youku.laifeng.baselib.support.model.chatdata.StarMessage;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.ShareUtils;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetworkEvents;
import com.youku.laifeng.baseutil.networkevent.NetworkState;
import com.youku.laifeng.baseutil.networkevent.event.ConnectivityChangedEvent;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.SecurityMD5;
import com.youku.laifeng.baseutil.widget.CircleImageView;
import com.youku.laifeng.baseutil.widget.InterceptableViewGroup;
import com.youku.laifeng.baseutil.widget.TabViewPager;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.imareawidget.common.danmu.deprecated.DanmuHelper;
import com.youku.laifeng.imareawidget.portrait.chatBox.ChatBox;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.events.Box2DEvents;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.widget.liveroomLibGDXFragment;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.lib.diff.service.replayroom.IReplayActivity;
import com.youku.laifeng.lib.gift.common.model.Gifts;
import com.youku.laifeng.lib.gift.panel.util.GiftConfigRequestUtil2;
import com.youku.laifeng.lib.gift.show.GiftBoxViewController;
import com.youku.laifeng.lib.gift.showframe.controller.BigGiftEffectController;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.FrameAnimatorView;
import com.youku.laifeng.lib.roomwidgets.showlive.loading.ShadowMovingLoadingView;
import com.youku.laifeng.module.room.replay.R;
import com.youku.laifeng.module.room.replay.adapter.SlidingPanelAdapter;
import com.youku.laifeng.module.room.replay.model.ReplayMessageInfo;
import com.youku.laifeng.module.room.replay.util.MessagePool;
import com.youku.laifeng.module.room.replay.util.TimeUtil;
import com.youku.laifeng.module.room.replay.util.ToDynamicWallDetailUtil;
import com.youku.laifeng.module.room.replay.widget.ReplayDeleteOptionBottomDialog;
import com.youku.laifeng.module.room.replay.widget.WatcherViewForReplay;
import com.youku.laifeng.playerwidget.constant.Orientation;
import com.youku.laifeng.playerwidget.controller.ReplayerController;
import com.youku.laifeng.playerwidget.view.LFPlayerView;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;
import com.youku.laifeng.ugc.util.AccessRightAndRoleUtilNew;
import com.youku.laifeng.ugc.util.SaveRoleAndRightUtil;
import com.youku.laifeng.usercard.live.portrait.util.RoleAndAuthorityUtil;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import master.flame.danmaku.controller.IDanmakuView;

import org.json.JSONObject;

/**
 * Acts as its own player state listener, timer task (run), seek bar and page listener, click
 * handler and ThreadFactory for the loader pool, so all these callbacks work directly on the
 * fields below.
 */
public class ReplayActivity extends BaseActivity implements ReplayerController.OnStateListener, Runnable, SeekBar
        .OnSeekBarChangeListener, ViewPager.OnPageChangeListener, AndroidFragmentApplication.Callbacks, View.OnClickListener,
        ThreadFactory {

    private static final String TAG = "ReplayActivity";

    /**
     * Main-looper handler used for delayed retries, the delayed video start and for posting UI
     * work from the timer threads; onDestroy removes all of its pending callbacks.
     */
    private WeakHandler mHandler;
    /**
     * Name of the private app directory that holds downloaded message files; downloads, the
     * temp-file cleanup and ClearCacheTask all resolve it through getDir.
     */
    private static final String FILE_CACHE_DIR = "replay_files";

    CircleImageView mImageViewAvatar;
    LFPlayerView mUVideoView;

    WatcherViewForReplay mWatcherView;

    IDanmakuView mDanmuView;
    ChatBox mChatBox;

    RelativeLayout mShowGiftLayout;
    LinearLayout mTopShowGiftLayout;
    LinearLayout mBottomShowGiftLayout;
    FrameAnimatorView mFrameAnimationView;

    TabViewPager mSlidingPanel;
    FrameLayout mLibgdxContainer;
    SeekBar mPlayerSeekBar;
    TextView mTvPlayerProcess;
    ImageView mIvPlayPauseSwitch;
    ImageView mIvComment;
    ImageView mIvShare;
    ImageView mIvDelete;

    ShadowMovingLoadingView mProgressBarVideoLoading;

    InterceptableViewGroup mInterceptRoot;
    InterceptableViewGroup mReplayChildRoot;

    ScrollView mReplayCompleteRoot;
    TextView mTextViewNickName;
    TextView mTextViewComplete;
    TextView mTextViewComplete2;
    TextView mLabel1;
    TextView mLabel1Value;
    TextView mLabel2;
    TextView mLabel2Value;
    LinearLayout mAnchorInfo;
    TextView mAnchorId;
    TextView mReplayDate;
    FrameLayout mLoadingView;

    private NetworkEvents mNetWorkEvents;
    private liveroomLibGDXFragment m_libgdxFragment;

    private GiftBoxViewController mGiftBoxViewController;
    private BigGiftEffectController mBigGiftEffectController;

    private ReplayerController mReplayerController;
    private BeanUserInfo mUserInfo;
    private String mReplayId;

    private ReplayInfo mReplayInfo;
    private ReplayMessageInfo mReplayMessageInfo;

    /**
     * Seek bar hit area in window coordinates, built in onWindowFocusChanged and read by
     * dispatchTouchEvent; it stays null until the window first gains focus.
     */
    private RectF mOutRect;
    /**
     * Runs run() every 500 ms while playing; releaseTimer shuts it down and nulls it on pause,
     * interrupt, completion and destroy.
     */
    private ScheduledExecutorService mScheduledExecutor;
    /**
     * Updates the seek bar's buffered (secondary) progress every 200 ms.
     */
    private ScheduledExecutorService mSecondScheduledExecutor;
    /**
     * Single daemon worker that parses message files into MessagePool; because it has one thread,
     * a new load waits until the running one returns.
     */
    ExecutorService mLoadFile2MemeryExecutor;
    /**
     * True while the user drags the seek bar; it pauses the timer's work and keeps
     * computeRemainingTime from treating a zero remaining time as the end.
     */
    private AtomicBoolean mSeekBarTouchFlag = new AtomicBoolean(false);
    /**
     * Downloaded message files keyed by their entity, filled by download callbacks and scanned by
     * the loader thread at the same time, hence the concurrent map.
     */
    private Map<ReplayMessageInfo.FilesEntity, File> mFileEntity2FileMap = new ConcurrentHashMap<>();
    /**
     * Video length in ms, set in onPlaying once the player reports a positive duration.
     */
    private AtomicLong mTotalDuration = new AtomicLong(0);
    /**
     * Absolute message time of the current playback position, rounded down to a multiple of 500
     * ms; it starts at the screen start time.
     */
    private AtomicLong mCurrentTime = new AtomicLong(0);
    /**
     * screenStartTime from the IM info; adding the player position to it maps video time onto the
     * timestamps stored in the message files.
     */
    private AtomicLong mScreenStartTime = new AtomicLong(0);
    /**
     * Last seek bar value in ms; it is the seek target when dragging ends and the position
     * restored in onPlaying.
     */
    private AtomicLong mProgress = new AtomicLong(0);

    /**
     * Set by finish() and onDestroy; delayed retries, redownloads and the loader's wait and read
     * loops check it so they stop once the screen is leaving.
     */
    private AtomicBoolean mExitFlag = new AtomicBoolean(false);

    /**
     * True while a file load is queued or running. The timer asks for a next or fresh load only
     * when this is false, and starting as true keeps it from asking before the first load
     * completes.
     */
    private AtomicBoolean mLoad2FileFlag = new AtomicBoolean(true);
    /**
     * True when the most recently loaded file was the last by order, which stops the timer from
     * requesting a following file.
     */
    private AtomicBoolean mLastFileLoadFlag = new AtomicBoolean(false);

    /**
     * Service obtained from GarbetoService at the end of onCreate; lifecycle methods and comment()
     * call it without a null check, so it has to be obtained before they run.
     */
    private IReplayActivity iDiff;

    /**
     * Creates the loader pool lazily with this activity as its ThreadFactory, so its one worker is
     * a daemon thread; a second call keeps the existing pool.
     */
    private void initExecutor() {
        if (mLoadFile2MemeryExecutor == null) {
            mLoadFile2MemeryExecutor = Executors.newFixedThreadPool(1, this);
        }
    }

    /**
     * ThreadFactory for the loader pool: every thread it makes is a daemon, so it does not keep
     * the VM from exiting.
     */
    @Override
    public Thread newThread(Runnable r) {
        Thread result = new Thread(r);
        result.setDaemon(true);
        return result;
    }

    @Override
    protected int currentActivityLayoutId() {
        return R.layout.activity_replay;
    }

    @Override
    public boolean loadingRetrySupport() {
        return false;
    }

    /**
     * Setup order matters: views are bound before the player controller, which needs mUVideoView,
     * and both exist before requestReplayInfo, whose callback fills them. A missing intent or an
     * empty replay id stops creation with an IllegalStateException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            throw new IllegalStateException("ReplayActivity' getIntent() must not be null.");
        }

        // getExtras() is used directly, so the starting intent has to carry extras with this key.
        mReplayId = intent.getExtras().getString("intent.replay.data.id");
        if (TextUtils.isEmpty(mReplayId)) {
            throw new IllegalStateException("ReplayActivity' replayId must not be null.");
        }
        GiftConfigRequestUtil2 util = new GiftConfigRequestUtil2();
        util.request();

        //init ui and event states;
        initExecutor();
        EventBus.getDefault().register(this);
        mNetWorkEvents = new NetworkEvents(this);
        mNetWorkEvents.register();
        mHandler = new WeakHandler(Looper.getMainLooper());
        mUserInfo = UserInfo.getInstance().getUserInfo();

        initView();
        initPlayerController();

        // Resets the shared static clear-screen flag so overlays start visible; gift handling and
        // touch dispatch both read it.
        ViewerLiveConstants.clearScreenFlag = false;

        //request replay info.
        requestReplayInfo();

        iShare = GarbetoService.getService(IShare.class);
        iDiff = GarbetoService.getService(IReplayActivity.class);
        iDiff.onCreate();
    }

    /**
     * Shows the blocking loading cover and fetches replay metadata. A success that carries a
     * replay starts IM setup and fills the views, while a success without a replay object leaves
     * the cover up. A deleted replay or any other failed response shows a toast and finishes. A
     * network exception with a negative code retries after 10 s, and any other exception finishes.
     */
    private void requestReplayInfo() {
        showLoading();

        String url = String.format(RestAPI.getInstance().LF_GET_REPLAY_INFO, mReplayId);
        LFHttpClient.getInstance().get(this, url, null, new LFHttpClient.RequestListener<ReplayInfo>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<ReplayInfo> response) {
                if (response.isSuccess()) {
                    mReplayInfo = response.response;

                    if (mReplayInfo.replay != null) {

                        // Room types 9 and 3 are rejected before any IM setup, so those rooms
                        // leave without touching SocketIOClient.
                        if (mReplayInfo.room.type == 9 || mReplayInfo.room.type == 3) {
                            ToastUtil.showToast(ReplayActivity.this, "暂不支持播放该类型的回放");
                            ReplayActivity.this.finish();
                            return;
                        }

                        // Registers this room, room type and user with SocketIOClient; finish()
                        // sets it back to null.
                        IMClientInfo imClientInfo = new IMClientInfo(String.valueOf(mReplayInfo.room.id),
                                mReplayInfo.room.type, String.valueOf(mReplayInfo.user.id));
                        SocketIOClient.getInstance().setMessageInfo(imClientInfo);

                        //request live message data.
                        requestImInfo(String.valueOf(mReplayInfo.replay.roomId), String.valueOf(mReplayInfo.replay
                                .screenId));

                        //update view.
                        updateView();
                    }
                } else {
                    // REPLAY_DELETEED is matched literally; in both branches the server message
                    // replaces the default text when one is present.
                    if ("REPLAY_DELETEED".equals(response.responseCode)) {
                        if (TextUtils.isEmpty(response.responseMessage)) {
                            ToastUtil.showToast(ReplayActivity.this, "来晚了，该视频已经被删除");
                        } else {
                            ToastUtil.showToast(ReplayActivity.this, response.responseMessage);
                        }
                        ReplayActivity.this.finish();
                    } else {
                        if (TextUtils.isEmpty(response.responseMessage)) {
                            ToastUtil.showToast(ReplayActivity.this, "请求回放数据失败");
                        } else {
                            ToastUtil.showToast(ReplayActivity.this, response.responseMessage);
                        }
                        ReplayActivity.this.finish();
                    }
                }
            }

            @Override
            public void onException(final LFHttpClient.OkHttpResponse<ReplayInfo> error) {
                // A negative code counts as a connectivity failure and is retried; any other code
                // ends the screen, showing the server message if there is one.
                if (error.code < 0) {
                    ToastUtil.showToast(ReplayActivity.this, "网络连接失败");
                    retry(10000);
                } else {
                    if (!TextUtils.isEmpty(error.responseMessage)) {
                        ToastUtil.showToast(ReplayActivity.this, error.responseMessage);
                    }
                    ReplayActivity.this.finish();
                }
            }
        });
    }

    /**
     * Turns on touch interception on both root groups and shows the loading view, so touches are
     * blocked until onPlaying calls hideLoading; the null check covers calls made before the panel
     * page is bound.
     */
    private void showLoading() {
        if (mInterceptRoot != null && mReplayChildRoot != null) {
            mInterceptRoot.setIntercept(true);
            mReplayChildRoot.setIntercept(true);
        }
        UIUtil.setGone(false, mLoadingView);
    }

    /**
     * Reverses showLoading; onPlaying calls it once the video starts.
     */
    private void hideLoading() {
        if (mInterceptRoot != null && mReplayChildRoot != null) {
            mInterceptRoot.setIntercept(false);
            mReplayChildRoot.setIntercept(false);
        }
        UIUtil.setGone(true, mLoadingView);
    }

    /**
     * Fills every part of the screen from mReplayInfo once it arrives; updateVideoView only
     * schedules playback 500 ms later, so the remaining views are set up before the stream is
     * opened.
     */
    private void updateView() {
        updateAnchorInfo();
        updateVideoView();

        updateWatcherView();
        updateGiftBoxViewController();

        updateBalloonLibGdx();
        updateChatBox();
        updateDanmuView();
        updateSlidingPanel();
    }

    /**
     * Re-enables swiping and shows the delete button only when the logged-in user's id string
     * equals the anchor's id, so only the anchor can reach delete().
     */
    private void updateSlidingPanel() {
        mSlidingPanel.setPagingEnabled(true);

        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getId()) && mUserInfo.getId().equals(String
                .valueOf(mReplayInfo.anchor.id))) {
            mIvDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Danmu is created disabled in initDammuView and switched on here once replay data is
     * available.
     */
    private void updateDanmuView() {
        DanmuHelper.getInstance().setEnable(true);
    }

    /**
     * Configures the chat box with anchor, self, room type and room id, makes it touchable, shows
     * it and loads the anchor's roll messages.
     */
    private void updateChatBox() {
        if (mReplayInfo != null) {
            mChatBox.init();
            mChatBox.setIntercept(false);
            mChatBox.setAnchorId(mReplayInfo.anchor.id);
            mChatBox.setMyselfId(mReplayInfo.user.id);
            mChatBox.setRoomType(mReplayInfo.room.type);
            mChatBox.setRoomId(mReplayInfo.replay.roomId);
            mChatBox.setVisibility(View.VISIBLE);
            mChatBox.setActorNoticeMesssagesForReplay(mReplayInfo.room.rollMsg);
        }
    }

    /**
     * The date is built as year.month.day without zero padding; Calendar.MONTH is zero-based, so a
     * month index of 2 prints as 3.
     */
    private void updateAnchorInfo() {
        UIUtil.setGone(false, mAnchorInfo);
        mAnchorId.setText(String.format("来疯号:%1$s", String.valueOf(mReplayInfo.anchor.id)));

        StringBuilder timeBuilder = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mReplayInfo.replay.startTime);
        timeBuilder.append(calendar.get(Calendar.YEAR)).append(".").append(calendar.get(Calendar.MONTH) + 1).append
                (".").append(calendar.get(Calendar.DAY_OF_MONTH));
        mReplayDate.setText(timeBuilder.toString());
    }

    /**
     * Passes viewer, anchor and counters to the watcher view only when anchor and user data are
     * both present.
     */
    private void updateWatcherView() {
        if (mReplayInfo != null && mReplayInfo.anchor != null && mReplayInfo.user != null) {
            mWatcherView.setRoomInfo(mReplayInfo.user.id, mReplayInfo.anchor.nickName, mReplayInfo.user.attention,
                    mReplayInfo.anchor.faceUrl, mReplayInfo.replay.roomId, mReplayInfo.anchor.id, mReplayInfo.replay.uv,
                    mReplayInfo.replay.hotNum, mReplayInfo.replay.popularNum);
        }
    }

    /**
     * Adds the libGDX fragment once, guarded by the null field, in replay mode with Box2D forced
     * off and balloons at 75 dp; a failure is only logged, so the replay continues without it.
     */
    private void updateBalloonLibGdx() {
        try {
            UIUtil.setGone(false, mLibgdxContainer);
            if (m_libgdxFragment == null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                m_libgdxFragment = new liveroomLibGDXFragment();
                m_libgdxFragment.setReplay(true);
                m_libgdxFragment.setBalloonPostionY(Utils.DpToPx(75.0f));
                m_libgdxFragment.forceCloseBox2D();
                fragmentTransaction.add(R.id.libgdxContainer, m_libgdxFragment).disallowAddToBackStack().commit();
                UIUtil.setViewFixFullScreen(mLibgdxContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the libGDX fragment during onDestroy; commitAllowingStateLoss is used because a
     * plain commit after the activity's state has been saved throws.
     */
    private void clearBox2DLibGdx() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (m_libgdxFragment != null && m_libgdxFragment.isAdded()) {
            fragmentTransaction.remove(m_libgdxFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Schedules another metadata request; the exit-flag check stops a retry that fires after
     * finish(), and onDestroy drops any that are still pending.
     */
    private void retry(int delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mExitFlag.get()) {
                    requestReplayInfo();
                }
            }
        }, delay);
    }

    /**
     * Binds the activity layout's views. initSlidingPanel then binds the controls on the panel
     * page, and initDammuView runs after it because it needs mDanmuView from that page.
     */
    private void initView() {
        mUVideoView = (LFPlayerView) findViewById(R.id.uVideoView);
        mInterceptRoot = (InterceptableViewGroup) findViewById(R.id.interceptRoot);
        mSlidingPanel = (TabViewPager) findViewById(R.id.slidingPanel);
        mLibgdxContainer = (FrameLayout) findViewById(R.id.libgdxContainer);
        mProgressBarVideoLoading = (ShadowMovingLoadingView) findViewById(R.id.progressBarVideoLoading);

        mReplayCompleteRoot = (ScrollView) findViewById(R.id.replayCompleteRoot);
        mImageViewAvatar = (CircleImageView) findViewById(R.id.imageViewAvatar);
        mTextViewNickName = (TextView) findViewById(R.id.textViewNickName);
        mTextViewComplete = (TextView) findViewById(R.id.textViewComplete);
        mTextViewComplete2 = (TextView) findViewById(R.id.textViewComplete2);

        mLabel1 = (TextView) findViewById(R.id.label1);
        mLabel1Value = (TextView) findViewById(R.id.label1Value);
        mLabel2 = (TextView) findViewById(R.id.label2);
        mLabel2Value = (TextView) findViewById(R.id.label2Value);

        mAnchorId = (TextView) findViewById(R.id.anchorId);
        mReplayDate = (TextView) findViewById(R.id.replayDate);

        mAnchorInfo = (LinearLayout) findViewById(R.id.anchorInfo);
        mLoadingView = (FrameLayout) findViewById(R.id.loadingView);
        ImageView imageViewExit = (ImageView) findViewById(R.id.imageViewExit);
        imageViewExit.setOnClickListener(this);

        initSlidingPanel();
        initDammuView();
    }

    /**
     * Creates the gift box controller once with the room type; the big-gift controller is created
     * anew on each call and bound to the frame animation view.
     */
    private void updateGiftBoxViewController() {
        if (mGiftBoxViewController == null) {
            mGiftBoxViewController = new GiftBoxViewController(this, mShowGiftLayout, mBottomShowGiftLayout,
                    mTopShowGiftLayout, mReplayInfo.room.type);
        }
        mBigGiftEffectController = new BigGiftEffectController(this);
        mBigGiftEffectController.setmFrameAnimatorView(mFrameAnimationView);
    }

    /**
     * Danmu is set up only when LFBaseWidget.getCpuLevel() is above 0, and it starts disabled
     * until updateDanmuView.
     */
    private void initDammuView() {
        if (LFBaseWidget.getCpuLevel() > 0) {
            DanmuHelper.getInstance().initLiveDanmu(mDanmuView);
            DanmuHelper.getInstance().setEnable(false);
        }
    }

    /**
     * Builds the two panel pages: page 0 is an empty transparent view, and page 1 holds the player
     * controls, chat and gift layers. The panel starts on the last page, and swiping to page 0
     * clears the screen through onPageSelected. The seek bar thumb is scaled by 0.6, so a 50 px
     * icon becomes 30 px. The play button's tag starts as "Play", the state that playOrPause
     * reads.
     */
    private void initSlidingPanel() {
        List<View> childs = new ArrayList<>();
        View v1 = new View(this);
        v1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT));
        UIUtil.setBackground(v1, UIUtil.getColorDrawable(R.color.lf_transparent));
        childs.add(v1);

        View v2 = View.inflate(this, R.layout.layout_replay_child, null);
        childs.add(v2);

        mReplayChildRoot = (InterceptableViewGroup) v2.findViewById(R.id.replayChildRoot);
        mWatcherView = (WatcherViewForReplay) v2.findViewById(R.id.watcherView);

        mDanmuView = (IDanmakuView) v2.findViewById(R.id.danmuLayout);

        mShowGiftLayout = (RelativeLayout) v2.findViewById(R.id.showGiftLayout);
        mTopShowGiftLayout = (LinearLayout) v2.findViewById(R.id.topShowGiftLayout);
        mBottomShowGiftLayout = (LinearLayout) v2.findViewById(R.id.bottomShowGiftLayout);
        mFrameAnimationView = (FrameAnimatorView) v2.findViewById(R.id.frameAnimationView);

        mChatBox = (ChatBox) v2.findViewById(R.id.chatBox);
        mChatBox.setReplay(true);

        mPlayerSeekBar = (SeekBar) v2.findViewById(R.id.sb_player_progress);
        mTvPlayerProcess = (TextView) v2.findViewById(R.id.tv_player_process);

        mIvPlayPauseSwitch = (ImageView) v2.findViewById(R.id.iv_play_pause_switch);
        mIvPlayPauseSwitch.setOnClickListener(this);

        mIvComment = (ImageView) v2.findViewById(R.id.iv_comment);
        mIvComment.setOnClickListener(this);

        mIvShare = (ImageView) v2.findViewById(R.id.iv_share);
        mIvShare.setOnClickListener(this);

        mIvDelete = (ImageView) v2.findViewById(R.id.iv_delete);
        mIvDelete.setOnClickListener(this);

        findViewById(R.id.imageViewExit).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.bt_share_weixin).setOnClickListener(this);
        findViewById(R.id.bt_share_wchat).setOnClickListener(this);
        findViewById(R.id.bt_share_qq).setOnClickListener(this);
        findViewById(R.id.bt_share_qzone).setOnClickListener(this);
        findViewById(R.id.bt_share_sina).setOnClickListener(this);

        // With two pages, a limit of 1 keeps both alive, so the controls page is not destroyed
        // while the blank page is shown.
        mSlidingPanel.setOffscreenPageLimit(1);

        mPlayerSeekBar.setOnSeekBarChangeListener(this);
        mPlayerSeekBar.setPadding(0, 0, 0, 0);

        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_seekbar_thumb);
        Matrix matrix = new Matrix();
        matrix.postScale(0.6f, 0.6f); //长和宽放大缩小的比例
        Bitmap bitmap_scaled = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
        mPlayerSeekBar.setThumb(new BitmapDrawable(getResources(), bitmap_scaled));

        mPlayerSeekBar.setThumbOffset(0);

        mIvPlayPauseSwitch.setTag("Play");
        mTvPlayerProcess.setText("00:00:00");

        SlidingPanelAdapter slidingPanelAdapter = new SlidingPanelAdapter(this, childs);
        mSlidingPanel.setAdapter(slidingPanelAdapter);
        mSlidingPanel.addOnPageChangeListener(this);
        mSlidingPanel.setCurrentItem(childs.size() - 1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Page 0 is the blank page: selecting it hides the overlays, and any other page restores them.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            clearScreenOperation();
        } else {
            resumeScreenOperation();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Loads the IM message index for the room and screen. On success it anchors mScreenStartTime,
     * mCurrentTime and MessagePool.ST to screenStartTime. It then starts a download for every file
     * and queues the loader for the current file, which waits until that download lands. Empty ids
     * skip the request, and failures only show a toast, so the video plays without messages.
     */
    private void requestImInfo(String roomId, String screenId) {
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(screenId)) {

            LFHttpClient.getInstance().getAsync(this, String.format(RestAPI.getInstance().LF_GET_REPLAY_IM_INFO,
                    roomId, screenId), null, new LFHttpClient.RequestListener<ReplayMessageInfo>() {
                @Override
                public void onCompleted(LFHttpClient.OkHttpResponse<ReplayMessageInfo> response) {
                    if (response.isSuccess()) {

                        mReplayMessageInfo = response.response;
                        if (mReplayMessageInfo != null) {
                            mScreenStartTime.set(mReplayMessageInfo.screenStartTime);

                            mCurrentTime.set(mScreenStartTime.get());
                            MessagePool.ST.set(mScreenStartTime.get());

                            downloadImFile(mReplayMessageInfo);
                            loadFile2Memery(false);
                        }
                    } else {
                        ToastUtil.showToast(ReplayActivity.this, "请求IM数据流失败.");
                    }
                }

                @Override
                public void onException(final LFHttpClient.OkHttpResponse<ReplayMessageInfo> error) {
                    // Positive codes show the server message or a generic failure; zero or
                    // negative codes are reported as a lost network.
                    if (error.code > 0) {
                        if (TextUtils.isEmpty(error.responseMessage)) {
                            ToastUtil.showToast(ReplayActivity.this, "请求IM数据流失败");
                        } else {
                            ToastUtil.showToast(ReplayActivity.this, error.responseMessage);
                        }
                    } else {
                        ToastUtil.showToast(ReplayActivity.this, "网络已断开,请检查网络");
                    }
                }
            });
        }
    }

    /**
     * Resumes playback when the activity becomes visible again; onStop pauses it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mReplayerController != null) {
            mReplayerController.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mReplayerController != null) {
            mReplayerController.pause();
        }
    }

    /**
     * Builds the touch area around the seek bar: the left edge is widened by 10 dp, the right edge
     * sits at the bar's own right edge (left + width + 10 dp), and 20 dp is added above and below.
     * At density 3, a bar at (100, 1500) measuring 800 × 10 px gives left 70, right 900, top 1440
     * and bottom 1570. The area is recomputed each time focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && mPlayerSeekBar != null) {
            int extraAdd = UIUtil.dip2px(20);
            int[] locations = new int[2];
            mPlayerSeekBar.getLocationInWindow(locations);
            mOutRect = new RectF();
            mOutRect.left = locations[0] - UIUtil.dip2px(10);
            mOutRect.top = locations[1];
            mOutRect.right = mOutRect.left + mPlayerSeekBar.getWidth() + UIUtil.dip2px(10);
            mOutRect.bottom = mOutRect.top + mPlayerSeekBar.getHeight();
            mOutRect.top -= extraAdd;
            mOutRect.bottom += extraAdd;
        }
    }

    /**
     * A down inside the enlarged seek bar area disables swiping and dispatches a synthetic down at
     * the bar's vertical middle. Because top was lowered by 20 dp, mOutRect.top + 20 dp + height /
     * 2 equals the bar's top + height / 2: with top 1440, 20 dp = 60 px and height 10, the event
     * lands at y 1505. Later moves and ups pass through unchanged. A down elsewhere re-enables
     * paging. Nothing is changed while the screen is cleared or before replay data arrives.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchTouchEvent = false;
        int eventAction = ev.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:

                if (!ViewerLiveConstants.clearScreenFlag && mReplayInfo != null) {
                    float x = ev.getX();
                    float y = ev.getY();
                    if (mOutRect != null && mOutRect.contains(x, y)) {
                        mSlidingPanel.setPagingEnabled(false);
                        if (mPlayerSeekBar != null) {
                            MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock
                                    .uptimeMillis(), MotionEvent.ACTION_DOWN, x, mOutRect.top + UIUtil.dip2px(20) +
                                    mPlayerSeekBar.getHeight() / 2, 0);
                            dispatchTouchEvent = super.dispatchTouchEvent(downEvent);
                            downEvent.recycle();
                            return dispatchTouchEvent;
                        }
                    } else {
                        mSlidingPanel.setPagingEnabled(true);
                    }
                }
                break;
        }
        dispatchTouchEvent = super.dispatchTouchEvent(ev);
        return dispatchTouchEvent;
    }

    /**
     * Starts one asynchronous download per file entity; a null or empty list does nothing.
     */
    private void downloadImFile(final ReplayMessageInfo replayMessageInfo) {
        if (replayMessageInfo.files != null && replayMessageInfo.files.size() > 0) {
            for (int i = 0; i < replayMessageInfo.files.size(); i++) {
                final ReplayMessageInfo.FilesEntity entity = replayMessageInfo.files.get(i);
                downloadImFile(entity);
            }
        }
    }

    /**
     * Downloads one message file into the cache directory; a success records it in
     * mFileEntity2FileMap, where the loader finds it by file order.
     */
    private void downloadImFile(final ReplayMessageInfo.FilesEntity entity) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("isDownload", true);
        builder.add("download_file_dir", getDir(FILE_CACHE_DIR, Context.MODE_PRIVATE).getAbsolutePath());

        LFHttpClient.getInstance().downloadFileAsync(this, entity.fileUrl, builder.build(), new LFHttpClient
                .RequestListener<File>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<File> response) {
                if (response.isSuccess()) {
                    mFileEntity2FileMap.put(entity, response.response);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<File> error) {
                // On failure, the partial file named md5(url) + url extension + ".tmp" is removed
                // and the same entity is requested again after 10 s while the screen is open.
                String postFix = error.url.substring(error.url.lastIndexOf("."));
                String fileName = SecurityMD5.ToMD5(error.url) + postFix + ".tmp";
                File downloadTempFile = new File(getDir(FILE_CACHE_DIR, Context.MODE_PRIVATE), fileName);
                if (downloadTempFile != null && downloadTempFile.exists()) {
                    downloadTempFile.delete();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mExitFlag.get()) {
                            downloadImFile(entity);
                        }
                    }
                }, 10000);
            }
        });
    }

    /**
     * Builds the controller with an IjkPlayerCore bound to mUVideoView and this activity as its
     * state listener; init() runs last, after all the setters.
     */
    private void initPlayerController() {
        mReplayerController = new ReplayerController();
        mReplayerController.setPlayerCore(new IjkPlayerCore());
        mReplayerController.setPlayerView(mUVideoView);
        mReplayerController.setNeedDnsParse(true);
        mReplayerController.setOrientation(Orientation.PORTRAIT);
        mReplayerController.setStateListener(this);
        mReplayerController.init();
    }

    /**
     * Starts the stream 500 ms later on the main thread and checks the replay data again at that
     * point.
     */
    private void updateVideoView() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mReplayInfo != null && mReplayInfo.replay != null) {
                    mReplayerController.setPlayUrl(mReplayInfo.replay.replayUrl);
                    mReplayerController.play();
                }
            }
        }, 500);
    }

    @Override
    public void onOpening() {

    }

    /**
     * Hides the buffering and loading covers and shows the pause icon with tag "Stop". With a
     * known duration it sets the seek bar range and starts both timers. It then restores any
     * earlier position: with a total of 600000 ms and mProgress at 120000, the label shows 480000
     * ms remaining, and the player seeks back unless a seek is already in progress.
     */
    @Override
    public void onPlaying() {
        if (mReplayerController != null) {
            if (mProgressBarVideoLoading != null) {
                UIUtil.setGone(true, mProgressBarVideoLoading);
            }

            if (mIvPlayPauseSwitch != null) {
                mIvPlayPauseSwitch.setImageDrawable(UIUtil.getDrawable(R.drawable
                        .icon_replay_stop));
                mIvPlayPauseSwitch.setTag("Stop");
            }

            hideLoading();

            if (mReplayerController.getDuration() > 0) {
                mTotalDuration.set(mReplayerController.getDuration());
                mPlayerSeekBar.setMax((int) mReplayerController.getDuration());

                launchTimer();
                lauchCacheProgressTimer();

                if (mProgress.get() > 0) {
                    mTvPlayerProcess.setText(computeRemainingTime(mTotalDuration.get() - mProgress.get()));
                    mPlayerSeekBar.setProgress((int) mProgress.get());

                    if (!mReplayerController.seekToFlag()) {
                        mReplayerController.seekTo(mProgress.get());
                    }
                } else {
                    mTvPlayerProcess.setText(computeRemainingTime(mTotalDuration.get()));
                }
            }
        }
    }

    @Override
    public void onLoading() {
        if (mProgressBarVideoLoading != null) {
            UIUtil.setGone(false, mProgressBarVideoLoading);
        }
    }

    @Override
    public void onEndLoading() {
        if (mProgressBarVideoLoading != null) {
            UIUtil.setGone(true, mProgressBarVideoLoading);
        }
    }

    /**
     * Routes completion through EventBus, so completeOperation runs in onEventMainThread on the
     * main thread.
     */
    @Override
    public void onComplete() {
        EventBus.getDefault().post(new ViewerLiveEvents.PlayerCompleteEvent());
    }

    /**
     * A stream error ends the screen.
     */
    @Override
    public void onError() {
        ToastUtil.showToast(ReplayActivity.this, "视频流解析失败");
        finish();
    }

    /**
     * Stops both timers when playback is interrupted; the next onPlaying starts them again.
     */
    @Override
    public void onInterrupt() {
        releaseTimer();
        releaseCacheProgressTimer();
    }

    /**
     * Every 200 ms, on its own thread, posts the buffered position to the seek bar's secondary
     * progress, capped at the duration: playable 700000 with duration 600000 shows 600000. It is
     * created only when absent or shut down, so repeated onPlaying calls do not stack timers.
     */
    private void lauchCacheProgressTimer() {
        if (mSecondScheduledExecutor == null || mSecondScheduledExecutor.isShutdown()) {
            mSecondScheduledExecutor = Executors.newSingleThreadScheduledExecutor();
            mSecondScheduledExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (mReplayerController != null && mPlayerSeekBar != null) {
                        if (mReplayerController.getPlayableDuration() <= mReplayerController.getDuration()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPlayerSeekBar != null && mReplayerController != null) {
                                        mPlayerSeekBar.setSecondaryProgress((int) mReplayerController
                                                .getPlayableDuration());
                                    }
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPlayerSeekBar != null && mReplayerController != null) {
                                        mPlayerSeekBar.setSecondaryProgress((int) mReplayerController
                                                .getDuration());
                                    }
                                }
                            });
                        }
                    }
                }
            }, 0, 200, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Shuts the buffer timer down without clearing the field; lauchCacheProgressTimer sees
     * isShutdown and builds a new one.
     */
    private void releaseCacheProgressTimer() {
        if (mSecondScheduledExecutor != null && !mSecondScheduledExecutor.isShutdown()) {
            mSecondScheduledExecutor.shutdownNow();
        }
    }

    /**
     * Formats the remaining time as "- " plus TimeUtil's text, and also acts as the end detector.
     * A value of 0 or less while playing and not dragging releases the player and shows the
     * completion view, so callers that pass total minus progress end the replay when the bar
     * reaches the end.
     */
    private String computeRemainingTime(long duration) {

        if (mReplayerController != null && duration <= 0 && !mSeekBarTouchFlag.get() && mReplayerController
                .isPlaying()) {
            releaseVideoPlayer();
            completeOperation();
        }

        return "- " + TimeUtil.millionSecondToTime(duration);
    }

    /**
     * Sets the exit flag first, so delayed retries, redownloads and the loader loops stop. It then
     * stops the timers and handler callbacks, schedules cache deletion, removes the libGDX
     * fragment, releases danmu, gifts and player, shuts down the loader and unregisters listeners.
     * MessagePool is cleared last, after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        iDiff.onDestroy();
        mExitFlag.set(true);
        ViewerLiveConstants.clearScreenFlag = false;
        releaseTimer();
        releaseCacheProgressTimer();
        mHandler.removeCallbacksAndMessages(null);
        clearCacheDir();
        clearBox2DLibGdx();
        closeImDanMuSurfaceView();
        releaseGiftBoxViewController();
        mReplayerController.release();

        // shutdownNow interrupts the loader. Its 50 ms sleep swallows the interrupt, so the loop
        // ends through mExitFlag, which finish() and onDestroy set.
        if (mLoadFile2MemeryExecutor != null && !mLoadFile2MemeryExecutor.isShutdown()) {
            mLoadFile2MemeryExecutor.shutdownNow();
        }

        mNetWorkEvents.unregister();
        EventBus.getDefault().unregister(this);

        super.onDestroy();

        clearMessagePool();
    }

    private void clearMessagePool() {
        MessagePool.clear();
    }

    private void closeImDanMuSurfaceView() {
        DanmuHelper.getInstance().release();
    }

    /**
     * Releases the gift box controller and nulls it, so gift events that arrive afterwards skip
     * it.
     */
    private void releaseGiftBoxViewController() {
        if (mGiftBoxViewController != null) {
            mGiftBoxViewController.release();
            mGiftBoxViewController = null;
        }
    }

    /**
     * IM --> 收到喇叭消息事件
     * @param event
     */
    public void onEventMainThread(ImDownEvents.HornMessageEvent event) {
        // When the sender id "i" equals the anchor id, the message gets type 1, which
        // getHornSpannable colours differently from other senders; horns appear as danmu only
        // while mIsScreenOn is set.
        MyLog.i(TAG, "<<<<<<<<<HornMessageEvent--event args = " + event.args);
        String horn = event.args;
        HornMessage hornMessage = new HornMessage(horn);
        long useId = Long.valueOf(hornMessage.getBodyValueByKey("i"));
        int type = 0;
        if (useId == mReplayInfo.anchor.id) { // 主播
            type = 1;
        }
        if (mIsScreenOn) {
            SpannableStringBuilder hornSpannable = getHornSpannable(hornMessage, type);
            DanmuHelper.getInstance().addDanmuSpannable(hornSpannable);
        }
    }

    /**
     * Colours the nickname with one colour for type 0 and the other for any other type, using an
     * inclusive-exclusive span, then appends a space and the content uncoloured.
     */
    private SpannableStringBuilder getHornSpannable(HornMessage hornMessage, int type) {
        String nickName = hornMessage.nickName;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(nickName);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(
                        type == 0 ? R.color.lf_color_f2ea6e : R.color.lf_color_9f8afb)), 0, nickName.length(),
                Spannable
                        .SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(" " + hornMessage.content);
        return spannableStringBuilder;
    }

    /**
     * 控制 IM 显示开关
     * @param event
     */
    public void onEventMainThread(LiveRoomEvents.ScreenActionEvent event) {
        // Only the flag is stored; horn danmu, star effects and big gift effects read it.
        mIsScreenOn = event.mScreenOn;
    }

    /**
     * IM --> 收到点亮星星消息事件
     * @param event
     */
    public void onEvent(ImDownEvents.SendStarImEvent event) {
        // Handled as onEvent, so it runs on the posting thread. isSelf is true when the sender "i"
        // matches the logged-in user id, and the count is parsed from the raw JSON; nothing is
        // posted while mIsScreenOn is false.
        MyLog.i(TAG, "<<<<<<<<<SendStarImEvent--event args = " + event.args);
        String star = event.args;
        StarMessage starm = new StarMessage(star);
        if (mIsScreenOn) {
            boolean isSelf = starm.getBodyValueByKey("i").equals(String.valueOf(UserInfo.getInstance().getUserID()));
            int count = getstarCount(star);
            EventBus.getDefault().post(new Box2DEvents.SendStarEvent(isSelf, count));
        }
    }

    /**
     * IM --> 收到礼物消息事件
     * @param event
     */
    public void onEvent(ImDownEvents.SendGiftEvent event) {
        // Needs replay data, and while the screen is cleared the gift is dropped entirely.
        // Otherwise it goes to the gift box, to the big effects only when mIsScreenOn is set, and
        // to the chat box.
        MyLog.i("ShowViewerFragment", "SendGiftEvent[]>>>> event args = " + event.args);
        if (mReplayInfo != null && mReplayInfo.anchor != null && mReplayInfo.user != null) {
            GiftMessage giftMsg = new GiftMessage(mUserInfo, event.args, mReplayInfo.anchor.id + "");

            if (!ViewerLiveConstants.clearScreenFlag) {
                if (mGiftBoxViewController != null) {
                    mGiftBoxViewController.addNewGiftMessage(giftMsg, mReplayInfo.anchor.id + "");
                }

                if (mIsScreenOn) {
                    mBigGiftEffectController.addGiftShowMessage(giftMsg, String.valueOf(mReplayInfo.anchor.id));
                }

                sendGiftEventToChatBox(event);
            }
        }

    }

    /**
     * 把礼物消息转发给聊天框
     * @param event
     */
    private void sendGiftEventToChatBox(ImDownEvents.SendGiftEvent event) {
        // Builds the chat-box gift message from the raw args, fills its name from the Gifts
        // catalogue by gift id and posts it on EventBus.
        String src = event.args;
        com.youku.laifeng.imareawidget.portrait.chatBox.message.normal.GiftMessage msg =
                new com.youku.laifeng.imareawidget.portrait.chatBox.message.normal.GiftMessage(src);
        msg.setGiftName(Gifts.getInstance().getGiftById(msg.getGiftId()).getName());
        EventBus.getDefault().post(msg);
    }

    /**
     * 解析点亮消息中的点亮数量
     */
    private int getstarCount(String starInfoStr) {
        // Defaults to 1, which is kept when parsing fails or body is missing, since the exception
        // is caught; a body without q gives optInt's 0. {"body":{"q":5}} gives 5.
        int count = 1;
        try {
            JSONObject root = new JSONObject(starInfoStr);
            if (root != null) {
                count = root.optJSONObject("body").optInt("q");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Any connectivity change shows a toast: connected for Wi-Fi or mobile, failed for anything
     * else.
     */
    public void onEventMainThread(ConnectivityChangedEvent event) {
        NetworkState.ConnectivityType connectivityType = event.getConnectivityType();
        if (connectivityType == NetworkState.ConnectivityType.WIFI) {
            ToastUtil.showToast(ReplayActivity.this, "网络连接成功");
        } else if (connectivityType == NetworkState.ConnectivityType.MOBILE) {
            ToastUtil.showToast(ReplayActivity.this, "网络连接成功");
        } else {
            ToastUtil.showToast(ReplayActivity.this, "网络连接失败");
        }
    }

    /**
     * Deletes the cache on a short-lived HandlerThread; its looper runs posts in order, so the
     * quit runnable executes only after ClearCacheTask finishes.
     */
    private void clearCacheDir() {
        final HandlerThread clearCacheHandler = new HandlerThread("clear-cache");
        clearCacheHandler.start();
        Handler handler = new Handler(clearCacheHandler.getLooper());
        handler.post(new ClearCacheTask(this));
        handler.post(new Runnable() {
            @Override
            public void run() {
                clearCacheHandler.quit();
            }
        });
    }

    /**
     * Queues a load on the single loader thread. isNext false loads the file whose time range
     * covers mCurrentTime, and true loads the file after it. The worker waits for the download,
     * parses each line into MessagePool, calls offerLast, records whether it was the last file and
     * clears mLoad2FileFlag. A replay whose files list is empty returns at once, and a shut-down
     * pool ignores the request.
     */
    private void loadFile2Memery(final boolean isNext) {
        if (mReplayMessageInfo != null && mReplayMessageInfo.files != null && mReplayMessageInfo.files.size() <= 0) {
            return;
        }

        if (mLoadFile2MemeryExecutor != null && !mLoadFile2MemeryExecutor.isShutdown()) {
            mLoadFile2MemeryExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    int fileOrder = computeFileOrderByCurrentTime(mCurrentTime.get());
                    // Marked busy before waiting, so the timer does not queue another load in the
                    // meantime.
                    mLoad2FileFlag.set(true);

                    if (isNext) {
                        fileOrder++;
                        // The order is compared with the file count: with 3 files, a current order
                        // of 3 becomes 4 and the load stops.
                        if (fileOrder > mReplayMessageInfo.files.size()) {
                            return;
                        }
                    }

                    while (true) {
                        // This order's file is not downloaded yet. It polls every 50 ms until it
                        // arrives or the activity is finishing.
                        if (mFileEntity2FileMap.size() == 0 || findFileByFileOrder(fileOrder) == null) {
                            if (mExitFlag.get()) {
                                break;
                            }

                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }

                        File file = findFileByFileOrder(fileOrder);
                        if (file != null) {
                            BufferedReader br = null;
                            try {
                                MyLog.d(TAG, "loadFile2Memery::fileOrder:" + fileOrder);
                                br = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset
                                        .defaultCharset()));

                                String line;
                                while ((line = br.readLine()) != null) {
                                    // Checking the exit flag per line stops parsing a long file as
                                    // soon as the screen closes.
                                    if (mExitFlag.get()) {
                                        break;
                                    }

                                    // 每行格式：时间戳 + JSON 消息体
                                    int middleIndex = line.indexOf("{");
                                    // A line with no brace, or one that starts with a brace, has
                                    // no stamp and is skipped; "1000 {...}" gives stamp 1000 and
                                    // the JSON from the brace onward.
                                    if (middleIndex > 0) {
                                        long stamp = Long.parseLong(line.substring(0, middleIndex).trim());
                                        String json = line.substring(middleIndex);
                                        MessagePool.offer(stamp, json);
                                    }
                                }

                                // Called once per file, after all of its lines have been offered.
                                MessagePool.offerLast();

                                // Orders are treated as running from 1 to the file count, so an
                                // order equal to the count marks the last file.
                                if (fileOrder == mReplayMessageInfo.files.size()) {
                                    mLastFileLoadFlag.set(true);
                                } else {
                                    mLastFileLoadFlag.set(false);
                                }

                                mLoad2FileFlag.set(false);
                                return;
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                // A missing file on disk triggers a fresh download of its entity.
                                downloadImFile(findEntityByFileOrder(fileOrder));
                                mLoad2FileFlag.set(false);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            } finally {
                                if (br != null) {
                                    try {
                                        br.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Deletes every file in the cache directory and then the directory itself. It holds the
     * context through a WeakReference, so if the activity has been collected before the task runs,
     * nothing is deleted.
     */
    private static class ClearCacheTask implements Runnable {
        WeakReference<Context> mContextRef;

        public ClearCacheTask(Context context) {
            mContextRef = new WeakReference<Context>(context);
        }

        @Override
        public void run() {
            MyLog.d("MMM", "---- clear cache --- start ---");

            if (mContextRef != null && mContextRef.get() != null) {
                File cacheDir = mContextRef.get().getDir(FILE_CACHE_DIR, Context.MODE_PRIVATE);
                if (cacheDir != null && cacheDir.exists()) {
                    File[] list = cacheDir.listFiles();
                    if (list != null && list.length > 0) {
                        for (int i = 0; i < list.length; i++) {
                            list[i].delete();
                        }
                    }
                }
                cacheDir.delete();
                MyLog.d("MMM", "---- clear cache -- done --");
            }
        }
    }

    /**
     * Linear scan over the downloaded entries for a matching fileOrder; it returns null while that
     * file has not been downloaded. Iterating the ConcurrentHashMap key set is fine alongside puts
     * from download callbacks. With duplicate orders, the first match in iteration order wins.
     */
    private File findFileByFileOrder(int fileOrder) {
        File file = null;
        Set<ReplayMessageInfo.FilesEntity> keySet = mFileEntity2FileMap.keySet();
        Iterator<ReplayMessageInfo.FilesEntity> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            ReplayMessageInfo.FilesEntity entry = iterator.next();
            if (fileOrder == entry.fileOrder) {
                file = mFileEntity2FileMap.get(entry);
                break;
            }
        }
        return file;
    }

    /**
     * Same scan, returning the entity. Only downloaded entities are in the map, so this serves the
     * redownload after a cached file has gone missing.
     */
    private ReplayMessageInfo.FilesEntity findEntityByFileOrder(int fileOrder) {
        ReplayMessageInfo.FilesEntity entity = null;
        Set<ReplayMessageInfo.FilesEntity> keySet = mFileEntity2FileMap.keySet();
        Iterator<ReplayMessageInfo.FilesEntity> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            ReplayMessageInfo.FilesEntity entry = iterator.next();
            if (fileOrder == entry.fileOrder) {
                entity = entry;
                break;
            }
        }
        return entity;
    }

    /**
     * Picks the first file whose inclusive startTime..endTime range holds the time and defaults to
     * order 1. With file 1 covering 0..999 and file 2 covering 1000..1999, a time of 1500 gives 2
     * and 2500 gives 1.
     */
    private int computeFileOrderByCurrentTime(long currentTime) {
        int reuslt = 1;

        for (int i = 0; i < mReplayMessageInfo.files.size(); i++) {
            ReplayMessageInfo.FilesEntity entity = mReplayMessageInfo.files.get(i);
            if (currentTime <= entity.endTime && currentTime >= entity.startTime) {
                reuslt = entity.fileOrder;
                break;
            }
        }
        return reuslt;
    }

    /**
     * ScreenActionEvent sets it; it gates horn danmu, star effects and big gift effects, but not
     * the gift box or chat.
     */
    private boolean mIsScreenOn = true;

    /**
     * Timer body, run every 500 ms on the scheduler thread and skipped while dragging or before IM
     * data arrives. If the 500 ms bucket has not moved, it only checks for the end. Otherwise it
     * updates mCurrentTime and the seek bar, keeps MessagePool in step and dispatches the messages
     * stored for this time. Any exception is caught and logged, because an uncaught one would
     * cancel the repeating task.
     */
    @Override
    public void run() {
        try {
            MyLog.d(TAG, "----timer running ---");
            if (!mSeekBarTouchFlag.get() && mReplayMessageInfo != null && mReplayerController != null) {
                MyLog.d(TAG, String.format("播放进度:duration:%1$s;currentPosition:%2$s", String.valueOf(mReplayerController
                        .getDuration()), String.valueOf(mReplayerController.getCurrentPosition())));

                // 播放位置按 500ms 取整后换算成绝对时间
                long currentTime = mScreenStartTime.get() + (mReplayerController.getCurrentPosition() / 500) * 500;
                if (currentTime == mCurrentTime.get()) {
                    // The end handling is posted to the main thread because computeRemainingTime
                    // touches views.
                    if (mReplayerController.getCurrentPosition() >= mTotalDuration.get()) {
                        //已播放到结尾但未收到完成回调时，手动触发结束处理
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                computeRemainingTime(0);
                            }
                        });
                    }
                } else {
                    mCurrentTime.set(currentTime);

                    if (mUVideoView != null) {
                        mPlayerSeekBar.setProgress((int) mReplayerController.getCurrentPosition());
                    }

                    // Without message files there is nothing to sync after the seek bar update.
                    if (mReplayMessageInfo.files != null && mReplayMessageInfo.files.size() <= 0) {
                        return;
                    }

                    // When the time is in the pool and near its middle, with more than one file,
                    // no load running and the last file not yet loaded, the older half is dropped
                    // and the next file appended.
                    if (MessagePool.isInPool(mCurrentTime.get())) {
                        MyLog.d(TAG, "--- isInPool ---");
                        if (MessagePool.isInPostMiddle(mCurrentTime.get())) {
                            MyLog.d(TAG, "--- isInPostMiddle --1--");
                            if (mReplayMessageInfo.files.size() > 1 && !mLoad2FileFlag.get() && !mLastFileLoadFlag.get
                                    ()) {
                                MyLog.d(TAG, "--- isInPostMiddle --2--");
                                MessagePool.removeHeadHalf();
                                loadFile2Memery(true);
                            }
                        }
                    } else {
                        if (!mLoad2FileFlag.get() && mReplayMessageInfo.files.size() > 1) { // 如果不再加载数据阶段，跳着看
                            MyLog.d(TAG, "--- MessagePool.clear ---");
                            // After a jump outside the pool, it is emptied, MessagePool.ST is set
                            // to the new time and the file covering that time is loaded.
                            MessagePool.clear();
                            MessagePool.ST.set(mCurrentTime.get());
                            loadFile2Memery(false);
                        }
                    }

                    // Each stored message is JSON with "name" and an "args" array; the first args
                    // element, serialized again, is passed with the name to
                    // SocketIOClient.postEvent2Bussiness. Messages missing either part are
                    // skipped, and a failing post does not stop the rest.
                    List<String> list = MessagePool.peek(mCurrentTime.get());
                    if (list != null && list.size() > 0) {
                        MyLog.d(TAG, "--- MessagePool.peek ---" + list.size());

                        for (int i = 0; i < list.size(); i++) {
                            String json = list.get(i);
                            com.alibaba.fastjson.JSONObject jObject = com.alibaba.fastjson.JSONObject.parseObject(json);

                            String event = jObject.getString("name");
                            String response = "";

                            JSONArray jsonArray = jObject.getJSONArray("args");
                            if (jsonArray != null && jsonArray.size() > 0) {
                                com.alibaba.fastjson.JSONObject object = jsonArray.getJSONObject(0);
                                response = object.toJSONString();
                            }

                            if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(event)) {
                                try {
                                    SocketIOClient.getInstance().postEvent2Bussiness(event, response);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Share service obtained in onCreate and used by share() and shareByType().
     */
    private IShare iShare;

    /**
     * Notifies iDiff, then opens the detail screen for this replay, built by
     * ToDynamicWallDetailUtil, with the user's saved role and right; nothing happens before replay
     * data loads.
     */
    public void comment() {
        if (mReplayInfo != null) {
            iDiff.comment();
            FansWallGraphicObject object = ToDynamicWallDetailUtil.buildFansWallGraphicObject(mReplayInfo);
            AccessRightAndRoleUtilNew.launchDynamicDetailActivity(ReplayActivity.this, SaveRoleAndRightUtil
                    .getInstance().getRole(), SaveRoleAndRightUtil
                    .getInstance().getRight(), 6, object,
                    null, 2,
                    String.valueOf(mReplayInfo.replay.roomId), true);
        }
    }

    /**
     * Shows a waiting dialog and asks ShareUtils for share data with live type 8, or 7 when the
     * viewer is the anchor. On success it hands IShare a title with the anchor's nickname, the
     * shareTopic text, the anchor face as cover and the raw map in the extras. Both callbacks
     * close the dialog.
     */
    public void share() {
        if (mReplayInfo != null) {

            WaitingProgressDialog.show(ReplayActivity.this, "请稍后", true, true);
            int liveType = 8; // 观众版
            if (mReplayInfo.anchor.id == mReplayInfo.user.id) {
                liveType = 7; // 主播版
            }

            ShareUtils.get(liveType, mReplayInfo.room.id, mReplayInfo.replay.screenId, new ShareUtils
                    .GetResultListener() {
                @Override
                public void onSuc(HashMap<String, String> hashMap) {
                    WaitingProgressDialog.close();
                    if (hashMap != null) {
                        String title = String.format("%1s的直播回放", mReplayInfo.anchor.nickName);
                        String shareContent = hashMap.get("shareTopic");
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("replay_share_data", hashMap);
                            bundle.putString("replay_type", "0");

                            LFShare data = new LFShare();
                            data.title = title;
                            data.content = shareContent;
                            data.coverUrl = mReplayInfo.anchor.faceUrl;
                            data.extra = bundle;

                            iShare.share(ReplayActivity.this, 7, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onErr(String err) {
                    WaitingProgressDialog.close();
                    if (!TextUtils.isEmpty(err)) {
                        ToastUtil.showToast(ReplayActivity.this, err);
                    }
                }
            });
        }
    }

    /**
     * The tag records the state, and "Play" means paused. The tag is read once, so after the first
     * branch sets it to "Stop", the second branch does not run in the same click. Pausing stops
     * the message timer and resuming restarts it.
     */
    public void playOrPause(View v) {

        String tagValue = (String) v.getTag();
        if (tagValue.equals("Play")) {
            if (mReplayerController != null && !mReplayerController.isPlaying()) {
                mReplayerController.start();
            }
            launchTimer();
            mIvPlayPauseSwitch.setImageDrawable(UIUtil.getDrawable(R.drawable.icon_replay_stop));
            mIvPlayPauseSwitch.setTag("Stop");
        }

        if (tagValue.equals("Stop")) {
            if (mReplayerController != null && mReplayerController.isPlaying()) {
                mReplayerController.pause();
                releaseTimer();
            }
            mIvPlayPauseSwitch.setImageDrawable(UIUtil.getDrawable(R.drawable.icon_replay_play));
            mIvPlayPauseSwitch.setTag("Play");
        }
    }

    /**
     * Routes clicks: each share button passes its own numeric type to shareByType, and both exit
     * buttons call finish().
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_comment) {
            comment();
        } else if (id == R.id.iv_share) {
            share();
        } else if (id == R.id.iv_delete) {
            delete();
        } else if (id == R.id.iv_play_pause_switch) {
            playOrPause(view);
        } else if (id == R.id.imageViewExit || id == R.id.btnClose) {
            finish();
        } else if (id == R.id.bt_share_weixin) {
            shareByType(4);
        } else if (id == R.id.bt_share_wchat) {
            shareByType(5);
        }else if (id == R.id.bt_share_qq) {
            shareByType(3);
        }else if (id == R.id.bt_share_qzone) {
            shareByType(2);
        }else if (id == R.id.bt_share_sina) {
            shareByType(1);
        }
    }

    /**
     * Works like share() but with live type 9, the button's shareType stored under SHARE_TYPE and
     * no replay_type extra; it reads mReplayInfo directly, so it expects replay data to be loaded.
     */
    private void shareByType(final int shareType) {
        WaitingProgressDialog.show(ReplayActivity.this, "请稍后", true, true);
        final int liveTypeMonments = 9;
        ShareUtils.get(liveTypeMonments, mReplayInfo.room.id, mReplayInfo.replay.screenId, new ShareUtils
                .GetResultListener() {
            @Override
            public void onSuc(HashMap<String, String> hashMap) {
                WaitingProgressDialog.close();
                if (hashMap != null) {
                    String title = String.format("%1s的综娱节目回放", mReplayInfo.anchor.nickName);
                    String shareContent = hashMap.get("shareTopic");
                    try {
                        Bundle bundle = new Bundle();
                        /*指定分享平台*/
                        bundle.putInt("SHARE_TYPE", shareType);
                        bundle.putSerializable("replay_share_data", hashMap);

                        LFShare data = new LFShare();
                        data.title = title;
                        data.content = shareContent;
                        data.coverUrl = mReplayInfo.anchor.faceUrl;
                        data.extra = bundle;

                        iShare.share(ReplayActivity.this, 7, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErr(String err) {
                WaitingProgressDialog.close();
                if (!TextUtils.isEmpty(err)) {
                    ToastUtil.showToast(ReplayActivity.this, err);
                }
            }
        });
    }

    /**
     * Opens a confirm dialog, and confirming posts bid and type to the feed delete API. A SUCCESS
     * code posts DelFeedBodyEvent keyed "bid*type", sets result 153 and finishes. Any other code
     * or an exception shows a failure toast, and the cancel listener does nothing.
     */
    private void delete() {
        ReplayDeleteOptionBottomDialog dialog = new ReplayDeleteOptionBottomDialog(this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WaitingProgressDialog.show(ReplayActivity.this, "正在删除,请稍等...", true, true);
                        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
                        builder.add("bid", mReplayInfo.replay.bid).add("type", mReplayInfo.replay.type);
                        LFHttpClient.getInstance().post(ReplayActivity.this, RestAPI.getInstance().FANS_WALL_DEL_FEED,
                                builder.build(), new LFHttpClient.RequestListener<String>() {

                                    @Override
                                    public void onCompleted(LFHttpClient
                                                                    .OkHttpResponse<String> response) {
                                        WaitingProgressDialog.close();
                                        if (response.responseCode.equals("SUCCESS")) {
                                            EventBus.getDefault().post(new DynamicEvents.DelFeedBodyEvent(mReplayInfo
                                                    .replay.bid + "*" + mReplayInfo.replay.type, false));
                                            ReplayActivity.this.setResult(153);
                                            ReplayActivity.this.finish();
                                            ToastUtil.showToast(ReplayActivity.this, "删除成功");
                                        } else {
                                            ToastUtil.showToast(ReplayActivity.this, "删除失败");
                                        }
                                    }

                                    @Override
                                    public void onException(LFHttpClient
                                                                    .OkHttpResponse<String> error) {
                                        WaitingProgressDialog.close();
                                        ToastUtil.showToast(ReplayActivity.this, "删除失败");
                                    }
                                });
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    /**
     * Shuts the message timer down and nulls it; does nothing when it is already stopped.
     */
    private void releaseTimer() {
        if (mScheduledExecutor != null && !mScheduledExecutor.isShutdown()) {
            mScheduledExecutor.shutdownNow();
            mScheduledExecutor = null;
            MyLog.d(TAG, "--- releaseTimer ---");
        }
    }

    /**
     * Starts run() after 10 ms and then every 500 ms; the null/shutdown check prevents a second
     * schedule when onPlaying and playOrPause both call it.
     */
    private void launchTimer() {
        if (mScheduledExecutor == null || mScheduledExecutor.isShutdown()) {
            mScheduledExecutor = Executors.newSingleThreadScheduledExecutor();
            MyLog.d(TAG, "--- launchTimer ---");
            mScheduledExecutor.scheduleAtFixedRate(this, 10, 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Fires both for user drags and for the timer's own setProgress, and the label shows total
     * minus progress: 600000 − 450000 leaves 150000 ms. When progress equals total while playing
     * and not dragging, computeRemainingTime ends the replay.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mProgress.set(progress);

        mTvPlayerProcess.setText(computeRemainingTime(mTotalDuration.get() - progress));
    }

    /**
     * While this is set, run() skips its work and the end check in computeRemainingTime is off.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mSeekBarTouchFlag.set(true);
    }

    /**
     * Seeks to the last value recorded by onProgressChanged, then clears the flag so the timer
     * resumes its work.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        MyLog.d(TAG, "-- onStopTrackingTouch --");
        mReplayerController.seekTo(mProgress.get());
        mSeekBarTouchFlag.set(false);
    }

    /**
     * Clears the overlays, blocks touches on both roots, releases the player and fills the
     * completion summary: label 1 shows hotNum, label 2 popularNum, plus the duration and uv
     * count. Without anchor and user data the summary stays hidden.
     */
    private void showReplayCompleteView() {
        MyLog.d(TAG, "-- showReplayCompleteView --");
        clearScreenOperation();
        mInterceptRoot.setIntercept(true);
        mReplayChildRoot.setIntercept(true);

        releaseVideoPlayer();

        mReplayCompleteRoot.setClickable(true);

        if (mReplayInfo != null && mReplayInfo.anchor != null && mReplayInfo.user != null) {
            ImageLoader.getInstance().displayImage(mReplayInfo.anchor.faceUrl, mImageViewAvatar);
            mTextViewNickName.setText(mReplayInfo.anchor.nickName);

            mLabel2.setText("人气值");
            mLabel1.setText("星币");
            mLabel1Value.setText(ShowNumberUtils.fixCoinsShow(mReplayInfo.replay.hotNum));
            mLabel2Value.setText(ShowNumberUtils.fixCoinsShow(mReplayInfo.replay.popularNum));
            mTextViewComplete.setText(String.format("TA的回放已结束,时长 %1s", TimeUtil.millionSecondToTime(mTotalDuration.get())));
            mTextViewComplete2.setText(String.format("%1s人观看", ShowNumberUtils.fixCoinsShow(mReplayInfo.replay.uv)));
            UIUtil.setGone(false, mReplayCompleteRoot);
        }

    }

    /**
     * Main-thread handler for the event that onComplete posts.
     */
    public void onEventMainThread(ViewerLiveEvents.PlayerCompleteEvent event) {
        MyLog.d(TAG, "--- onCompletion ---");
        completeOperation();
    }

    /**
     * Stops both timers, snaps the seek bar to the total duration and shows the completion view;
     * reached from the player's completion event and from computeRemainingTime.
     */
    private void completeOperation() {
        releaseTimer();
        releaseCacheProgressTimer();

        if (mPlayerSeekBar != null && mPlayerSeekBar.getProgress() != mTotalDuration.get()) {
            mPlayerSeekBar.setProgress((int) mTotalDuration.get());
        }

        showReplayCompleteView();
    }

    /**
     * Error, delete, back and button exits come here: it sets the exit flag, posts PreLeaveEvent,
     * detaches SocketIOClient from this room and releases the player before super.finish().
     */
    @Override
    public void finish() {
        mExitFlag.set(true);
        EventBus.getDefault().post(new ViewerLiveEvents.PreLeaveEvent());
        SocketIOClient.getInstance().setMessageInfo(null);
        releaseVideoPlayer();
        super.finish();
    }

    /**
     * Stops, then releases the player. Completion, finish() and the end check all call it, so it
     * can run more than once for one screen.
     */
    private void releaseVideoPlayer() {
        if (mReplayerController != null) {
            mReplayerController.stop();
            mReplayerController.release();
        }
    }

    /**
     * Consumes the back key's down event and leaves through checkQuit's double-press rule.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return checkQuit();
        }
        return super.dispatchKeyEvent(event);
    }

    private long nextClickTime;

    /**
     * Back exits only on a second press within 2000 ms. A press at 10000 shows the hint, a press
     * at 11500 (1500 later) finishes, and one at 12500 instead would show the hint again.
     */
    private boolean checkQuit() {
        if (SystemClock.elapsedRealtime() - nextClickTime > 2000) {
            Toast.makeText(this, R.string.main_exit_replay_tips, Toast.LENGTH_SHORT).show();
            nextClickTime = SystemClock.elapsedRealtime();
        } else {
            finish();
        }
        return true;
    }

    /**
     * Sets the shared clear-screen flag, disables danmu, posts ClearScreenEvent(1) and drops all
     * queued and shown gift animations; gifts that arrive while the flag is set are ignored in
     * onEvent.
     */
    private void clearScreenOperation() {
        ViewerLiveConstants.clearScreenFlag = true;
        DanmuHelper.getInstance().setEnable(false);
        EventBus.getDefault().post(new ViewerLiveEvents.ClearScreenEvent(1));

        if (mBigGiftEffectController != null) {
            mBigGiftEffectController.removeFrameAnimatorView();
            mBigGiftEffectController.clearShowMessage();
        }

        if (mGiftBoxViewController != null) {
            mGiftBoxViewController.removeAllGiftBoxViews();
            mGiftBoxViewController.clearGiftMessage();
        }
    }

    /**
     * Empty AndroidFragmentApplication.Callbacks hook.
     */
    @Override
    public void exit() {
    }

    /**
     * Undoes clearScreenOperation for the flag, danmu and event; gifts dropped while the screen
     * was cleared are not restored.
     */
    private void resumeScreenOperation() {
        ViewerLiveConstants.clearScreenFlag = false;
        DanmuHelper.getInstance().setEnable(true);
        EventBus.getDefault().post(new ViewerLiveEvents.ResumeScreenEvent(1));
    }

    /**
     * Finishes when a deleted feed's bid matches this replay and the viewer is the anchor or holds
     * delete authority; exceptions, such as missing replay data, are only logged.
     */
    public void onEventMainThread(UGCPublicEvents.PublicPictureUGC_Delete_Success_Event event) {
        try {
            if (mReplayInfo.anchor.id == mReplayInfo.user.id || RoleAndAuthorityUtil.haveAuthority
                    (SaveRoleAndRightUtil.getInstance().getRight(), RoleAndAuthorityUtil.authority_delete)) {
                if (event.bid == mReplayInfo.replay.bid) {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entering another room closes the replay.
     */
    public void onEventMainThread(EnterRoomLogicEvents.SingleEnterRoomEvent singleEnterRoomEvent) {
        MyLog.d(TAG, "EnterRoomLogicEvents.SingleEnterRoomEvent finish");
        finish();
    }

    /**
     * Pause and resume are forwarded to iDiff after the base class has run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        iDiff.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        iDiff.onResume(this);
    }
}
