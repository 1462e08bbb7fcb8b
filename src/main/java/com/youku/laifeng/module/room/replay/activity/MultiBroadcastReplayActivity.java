/*
 * Plays back a recorded multi-host broadcast and replays its recorded chat, gift and star messages
 * in step with the video. The replay id from the intent drives a request for replay info (message
 * type 48 on success, 49 on failure). A valid reply starts the video through ReplayerController
 * and requests message info (type 50). That reply downloads every message file into a private
 * cache directory, while a single daemon loader thread waits for the file covering the current
 * time and feeds its lines into the static MessagePool. running() maps the player position to a
 * message timestamp, asks for the next file or a full reload when needed, and forwards due
 * messages to SocketIOClient; the ImDownEvents handlers below draw danmu, gifts and stars.
 * mCurrentTime, mScreenStartTime, the file map and the three atomic flags are shared between the
 * main thread and the loader thread, and finish() or onDestroy() set mExitFlag so the loader and
 * download retries stop.
 */
package com.youku.laifeng.module.room.replay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.base.activity.BaseActivity;
import com.youku.laifeng.baselib.constant.ViewerLiveConstants;
import com.youku.laifeng.baselib.event.effect.BalloonEffectEvents;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.room.EnterRoomLogicEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.ReplayInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.chatdata.GiftMessage;
import com.youku.laifeng.baselib.support.model.chatdata.StarMessage;
import com.youku.laifeng.baselib.support.msg.DataSet;
import com.youku.laifeng.baselib.support.msg.MReceiver;
import com.youku.laifeng.baselib.support.msg.MessageSender;
import com.youku.laifeng.baselib.support.msg.Receiver;
import com.youku.laifeng.baselib.utils.ShareUtils;
import com.youku.laifeng.baselib.utils.SmartBarUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetworkEvents;
import com.youku.laifeng.baseutil.networkevent.NetworkState;
import com.youku.laifeng.baseutil.networkevent.event.ConnectivityChangedEvent;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.SecurityMD5;
import com.youku.laifeng.baseutil.widget.CircleImageView;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.imareawidget.common.danmu.deprecated.DanmuHelper;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.events.Box2DEvents;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.widget.liveroomLibGDXFragment;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.lib.diff.service.replayroom.IMultiBroadcastReplayActivity;
import com.youku.laifeng.lib.gift.show.GiftBoxViewController;
import com.youku.laifeng.lib.gift.showframe.controller.BigGiftEffectController;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.FrameAnimatorView;
import com.youku.laifeng.lib.roomwidgets.common.model.MultiBroadcastRoomInfo;
import com.youku.laifeng.lib.roomwidgets.multilive.actorlist.ActorListFragment;
import com.youku.laifeng.lib.roomwidgets.showlive.loading.LoadingViewLayout;
import com.youku.laifeng.lib.roomwidgets.showlive.loading.ShadowMovingLoadingView;
import com.youku.laifeng.module.room.replay.R;
import com.youku.laifeng.module.room.replay.api.MultiBroadcastApi;
import com.youku.laifeng.module.room.replay.fragment.MultiReplayToolBarFragment;
import com.youku.laifeng.module.room.replay.model.ReplayMessageInfo;
import com.youku.laifeng.module.room.replay.util.MessagePool;
import com.youku.laifeng.module.room.replay.util.TimeUtil;
import com.youku.laifeng.module.room.replay.util.ToDynamicWallDetailUtil;
import com.youku.laifeng.playerwidget.constant.Orientation;
import com.youku.laifeng.playerwidget.controller.ReplayerController;
import com.youku.laifeng.playerwidget.view.LFPlayerView;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;
import com.youku.laifeng.ugc.util.AccessRightAndRoleUtilNew;
import com.youku.laifeng.ugc.util.SaveRoleAndRightUtil;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own player state listener, toolbar control, MessageSender receiver, libgdx
 * fragment callback, thread factory for the loader executor and click listener for the five share
 * buttons.
 */
public class MultiBroadcastReplayActivity extends BaseActivity implements ReplayerController.OnStateListener,
        MultiReplayToolBarFragment.IToolBarControl,
        MReceiver, AndroidFragmentApplication.Callbacks,
        ThreadFactory, View.OnClickListener {
    private static String TAG = "MultiBroadcastReplayActivity";
    /**
     * Name passed to getDir for the private folder that message files download into;
     * ClearCacheTask empties and deletes the same folder when the page is destroyed.
     */
    private static final String FILE_CACHE_DIR = "multi_replay_files";
    /**
     * Bundle key under which the share data map is passed to IShare by share() and shareByType().
     */
    public static final String REPLAY_SHARE_DATA = "replay_share_data";


    /**
     * Completion panel, made visible only by showReplayCompleteView after releasePlayer.
     */
    RelativeLayout mReplayCompleteRoot;

    /*** libgdx ****/
    private liveroomLibGDXFragment m_libgdxFragment;
    /**
     * Host for the libgdx fragment; initBalloonLibGdx makes it visible before adding the fragment.
     */
    FrameLayout mLibgdxContainer;

    /**
     * danmu
     */
    DanmakuView mDanmu;
    /**大礼物**/
    LinearLayout mTopShowGiftLayout;
    /**
     * Together with mTopShowGiftLayout and mShowGiftLayout, handed to GiftBoxViewController when
     * replay info arrives.
     */
    LinearLayout mBottomShowGiftLayout;
    RelativeLayout mShowGiftLayout;
    /**
     * Big-gift animation view; setFrameAnimatorViewParams resizes it to the screen width minus an
     * offset.
     */
    FrameAnimatorView mFrameAnimationView;



    /**
     * Full-page loading view shown from initView until onPlaying; showReplayCompleteView resets
     * and shows it again behind the completion panel.
     */
    LoadingViewLayout mLoadingView;
    View mBtnClose;

    LFPlayerView mReplayVideoView;
    private ReplayerController mReplayerController;

    /**
     * Buffering indicator, separate from mLoadingView; onLoading shows it, while onPlaying and
     * onEndLoading hide it.
     */
    ShadowMovingLoadingView mReplayVideoLoading;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private NetworkEvents mNetWorkEvents;
    CircleImageView mImageViewAvatar;
    TextView mTextViewNickName;
    TextView mTextViewDescription;
    TextView mTextViewComplete;
    /**
     * Main-thread handler for delayed play, finish and retry tasks; onDestroy removes all its
     * callbacks so none of them runs after the page is gone.
     */
    Handler mHandler;

    /**
     * Absolute message timestamp matching the playback position, set in steps of 500 ms by
     * running() and read by the loader thread to choose a file, so it is atomic.
     */
    private AtomicLong mCurrentTime = new AtomicLong(0);
    /**
     * Start time of the recorded screen from the message info; running() adds the player position
     * to it to get mCurrentTime.
     */
    private AtomicLong mScreenStartTime = new AtomicLong(0);
    /**
     * Null until updateUI stores it; share, comment, shop, the anchor list and the IM handlers all
     * do nothing while it is null.
     */
    private ReplayInfo mReplayInfo;
    private BeanUserInfo mUserInfo;
    private GiftBoxViewController mGiftBoxViewController;
    private BigGiftEffectController mBigGiftEffectController;
    private ReplayMessageInfo mReplayMessageInfo;
    /**
     * One entry per downloaded message file, keyed by its FilesEntity; written by download
     * callbacks and read by the loader thread, hence the concurrent map.
     */
    private Map<ReplayMessageInfo.FilesEntity, File> mFileEntity2FileMap = new ConcurrentHashMap<>();
    /**
     * True while a file load is running. It starts as true so running() cannot start a reload or
     * next-file load before the first load from messageInfoSuccess has finished.
     */
    private AtomicBoolean mLoad2FileFlag = new AtomicBoolean(true);
    /**
     * Set by finish() and onDestroy(); the loader's wait loop, its line reading and the download
     * retries all check it and stop.
     */
    private AtomicBoolean mExitFlag = new AtomicBoolean(false);
    /**
     * True after the file whose order equals the file count has been read; running() then asks for
     * no further next file.
     */
    private AtomicBoolean mLastFileLoadFlag = new AtomicBoolean(false);
    private String replayId;
    /**
     * Updated from ScreenActionEvent; star and gift effects are only posted while it is true.
     */
    private boolean mIsScreenOn = true;
    /**
     * Created with a single thread by initExecutor, so file loads run one at a time in the order
     * they are queued.
     */
    ExecutorService mLoadFile2MemeryExecutor;
    /**
     * Player duration captured in onPlaying; stays 0 if playback never started, which then shows
     * as the duration on the completion panel.
     */
    private volatile long mTotalProgressValue = 0;
    /**
     * Elapsed-realtime of the last back press that showed the exit tip; used by checkQuit.
     */
    private long nextClickTime = 0;
    private DanmuHelper danmuHelper;
    /**
     * IShare and iDiffThis are looked up from GarbetoService at the end of onCreate and stay null
     * when the replay id is empty.
     */
    IShare iShare;
    IMultiBroadcastReplayActivity iDiffThis;

    /**
     * Reads the replay id and, when it is present, sets things up in a required order: the
     * executor exists before any load can be queued, the MessageSender and EventBus registrations
     * exist before the request so its reply can be received, and the views exist before the player
     * controller, which is given the player view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            throw new IllegalStateException("MultiBroadcastReplayActivity' getIntent() must not be null.");
        }
        replayId = intent.getExtras().getString("intent.replay.data.id");
        // With an empty id the page finishes at once and nothing below runs, so no receiver, bus
        // subscription, executor or player is created.
        if(TextUtils.isEmpty(replayId)){
            ToastUtil.showToast(this,"房间数据有误!");
            finish();
        }else{
            mUserInfo = UserInfo.getInstance().getUserInfo();
            initExecutor();
            // Registers the @Receiver methods (types 48, 49 and 50) before the request below is
            // sent.
            MessageSender.getInstance().addReceiver(this);
            EventBus.getDefault().register(this);
            mNetWorkEvents = new NetworkEvents(this);
            mNetWorkEvents.register();
            mHandler = new Handler();
            initView();
            initPlayerController();
            // The reply arrives at success (type 48) or failed (type 49).
            MultiBroadcastApi.requestReplayInfo(this, replayId);
            iDiffThis = GarbetoService.getService(IMultiBroadcastReplayActivity.class);
            iDiffThis.onCreate();
            iShare =GarbetoService.getService(IShare.class);
        }
    }



    /**
     * The null check keeps a single executor; its thread comes from this activity's newThread.
     */
    private void initExecutor() {
        if (mLoadFile2MemeryExecutor == null) {
            mLoadFile2MemeryExecutor = Executors.newFixedThreadPool(1, this);
        }
    }

    /**
     * The loader thread is marked daemon so a loader still waiting in its sleep loop does not keep
     * the VM alive.
     */
    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    }

    /**
     * Binds the views, routes the five share buttons to onClick and shows the page loading view,
     * then adds the toolbar fragment, the danmu view and the libgdx fragment in that order.
     */
    private void initView() {
        mLibgdxContainer = (FrameLayout)findViewById(R.id.libgdxContainer);
        mReplayVideoView = (LFPlayerView) findViewById(R.id.replayVideoView);
        mReplayVideoLoading = (ShadowMovingLoadingView) findViewById(R.id.replayVideoLoading);
        mDanmu = (DanmakuView) findViewById(R.id.danmu);
        mFrameAnimationView = (FrameAnimatorView) findViewById(R.id.frameAnimationView);
        mTopShowGiftLayout = (LinearLayout) findViewById(R.id.topShowGiftLayout);
        mBottomShowGiftLayout = (LinearLayout) findViewById(R.id.bottomShowGiftLayout);
        mShowGiftLayout = (RelativeLayout) findViewById(R.id.showGiftLayout);

        mImageViewAvatar = (CircleImageView) findViewById(R.id.imageViewAvatar);
        mTextViewNickName = (TextView) findViewById(R.id.textViewNickName);
        mTextViewDescription = (TextView) findViewById(R.id.textViewDescription);
        mTextViewComplete = (TextView) findViewById(R.id.textViewComplete);
        mReplayCompleteRoot = (RelativeLayout) findViewById(R.id.replayCompleteRoot);
        mLoadingView = (LoadingViewLayout) findViewById(R.id.loadingView);
        mBtnClose = findViewById(R.id.btnClose);

        findViewById(R.id.bt_share_weixin).setOnClickListener(this);
        findViewById(R.id.bt_share_wchat).setOnClickListener(this);
        findViewById(R.id.bt_share_qq).setOnClickListener(this);
        findViewById(R.id.bt_share_qzone).setOnClickListener(this);
        findViewById(R.id.bt_share_sina).setOnClickListener(this);
        showLoading();
        initToolBarView();
        initDammuView();
        initBalloonLibGdx();
    }

    /**
     * Adds the toolbar only when the fragment manager holds no fragments, so a page recreated from
     * saved state reuses the restored fragment instead of adding a second one. It runs before
     * initBalloonLibGdx, so the libgdx fragment is not yet counted here.
     */
    private void initToolBarView() {
        if(getSupportFragmentManager().getFragments() == null || getSupportFragmentManager().getFragments().size() == 0) {
            getSupportFragmentManager().beginTransaction().
                    add(R.id.toolBarHolder, new MultiReplayToolBarFragment(), MultiReplayToolBarFragment.class.getName()).
                    commit();
        }
    }


    /**
     * Configures an IjkPlayerCore-backed controller on the player view in landscape, with this
     * activity as state listener; no URL is set here, playback starts later in updateUI.
     */
    private void initPlayerController() {
        mReplayerController = new ReplayerController();
        mReplayerController.setPlayerCore(new IjkPlayerCore());
        mReplayerController.setPlayerView(mReplayVideoView);
        mReplayerController.setNeedDnsParse(true);
        mReplayerController.setOrientation(Orientation.LANDSCAPE);
        mReplayerController.setStateListener(this);
        mReplayerController.init();
    }

    private void initDammuView() {
        danmuHelper = new DanmuHelper();
        danmuHelper.initDanmu(mDanmu);
    }

    /**
     * Runs before the layout is set: uses a translucent window format and, on devices with a smart
     * bar at API 14 or above, hides the navigation bar.
     */
    @Override
    protected void beforeSetContentViewOperation() {
        super.beforeSetContentViewOperation();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (SmartBarUtils.hasSmartBar() && Build.VERSION.SDK_INT >= 14) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // 隐藏虚拟键
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    @Override
    protected int currentActivityLayoutId() {
        return R.layout.lf_activity_multibroadcast_replay;
    }

    /**
     * Handles message type 48. Only a room of type 9 goes on: it asks for the message info
     * (answered as type 50) with the room id and screen id, then fills the page. A null model
     * shows a toast and closes the page.
     */
    @Receiver(type = 48)
    public void success(DataSet ds) {
        final ReplayInfo replayInfo = ds.get(ReplayInfo.class, "model");
        if(replayInfo != null) {
            if(replayInfo.room.type == 9) {
                MultiBroadcastApi.requestReplayMessageInfo(this, String.valueOf(replayInfo.room.id), String.valueOf(replayInfo.replay.screenId));
                updateUI(replayInfo);
            }else{
                ToastUtil.showToast(this,"房间类型不正确!");
            }
        }else{
            ToastUtil.showToast(this,"回放数据为空!");
            // The 1 s delay leaves the toast on screen while the page is still open; onDestroy's
            // handler cleanup drops it if the page closes first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    }

    /**
     * Stores the replay info, which unlocks the toolbar actions and IM handlers, loads the anchor
     * face into the loading view, schedules playback, builds the gift controllers and turns danmu
     * on.
     */
    private void updateUI(final ReplayInfo replayInfo) {
        mReplayInfo = replayInfo;
        if(!TextUtils.isEmpty(replayInfo.anchor.faceUrl))
            mLoadingView.asyncBitmapLoad(replayInfo.anchor.faceUrl);
        // Playback starts 500 ms later on the main thread; if the page closes first, onDestroy
        // removes this task.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(replayInfo != null && replayInfo.replay != null) {
                    mReplayerController.setPlayUrl(replayInfo.replay.replayUrl);
                    mReplayerController.play();
                }
            }
        } , 500);
        updateGiftBoxViewController(replayInfo);
        if(danmuHelper != null) {
            danmuHelper.setEnable(true);
        }
    }


    /**
     * The gift box controller is created once, but a new BigGiftEffectController replaces the old
     * one on every call; the frame view is then sized to the full width.
     */
    private void updateGiftBoxViewController(ReplayInfo replayInfo) {
        if(mGiftBoxViewController == null) {
            mGiftBoxViewController = new GiftBoxViewController(this, mShowGiftLayout, mBottomShowGiftLayout, mTopShowGiftLayout, replayInfo.room.type);
        }
        mBigGiftEffectController = new BigGiftEffectController(this);
        mBigGiftEffectController.setmFrameAnimatorView(mFrameAnimationView);
        setFrameAnimatorViewParams(0);
    }
    /**
     * Width is the real display width (getRealSize from API 17, which includes system bars,
     * otherwise the metrics width) minus offsetX, height is three quarters of the width, and the
     * top margin puts the view's bottom at heightPixels. Example: real width 1920, offsetX 735
     * gives width 1185, height 888 (integer division) and, with heightPixels 1080, top margin 192.
     */
    private void setFrameAnimatorViewParams(int offsetX){
        if(mFrameAnimationView != null){
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int width;
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point ptSize = new Point();
                wm.getDefaultDisplay().getRealSize(ptSize);
                width = ptSize.x;
            }else {
                width = dm.widthPixels;
            }
            ViewGroup.MarginLayoutParams frameAnimViewLayoutParams
                    = (ViewGroup.MarginLayoutParams) mFrameAnimationView.getLayoutParams();
            frameAnimViewLayoutParams.width = width - offsetX;
            frameAnimViewLayoutParams.height = frameAnimViewLayoutParams.width * 3 / 4;
            frameAnimViewLayoutParams.topMargin = dm.heightPixels - frameAnimViewLayoutParams.height;
            mFrameAnimationView.setLayoutParams(frameAnimViewLayoutParams);
        }
    }
    /**
     * Full width when the libgdx fragment may show, otherwise narrowed by 245 dp converted to
     * pixels.
     */
    public void onEventMainThread(BalloonEffectEvents.LibgdxFragmentCanShow event) {
        setFrameAnimatorViewParams((event.isShow() ? 0 :UIUtil.dip2px(245)));
    }

    /**
     * Adds the libgdx fragment once, in replay mode with the balloon 12 dp up and Box2D forced
     * closed; it is kept off the back stack so back does not pop it. Any exception is printed and
     * the page goes on without it.
     */
    private void initBalloonLibGdx() {
        try{
            UIUtil.setGone(false, mLibgdxContainer);

            if(m_libgdxFragment == null){
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                m_libgdxFragment = new liveroomLibGDXFragment();
                m_libgdxFragment.setReplay(true);
                m_libgdxFragment.setBalloonPostionY(Utils.DpToPx(12.0f));
                m_libgdxFragment.forceCloseBox2D();
                fragmentTransaction.add(R.id.libgdxContainer, m_libgdxFragment)
                        .disallowAddToBackStack()
                        .commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Handles message type 49. A negative response code shows a network toast and retries with the
     * id from "extra" after 10 s. A REPLAY_DELETEED code shows the server message, or a default
     * when it is empty, and closes the page 1 s later. Any other failure only shows a toast and is
     * not retried.
     */
    @Receiver(type = 49)
    public void failed(DataSet ds) {
        LFHttpClient.OkHttpResponse response = ds.get(LFHttpClient.OkHttpResponse.class, "model");
        if(response.code < 0) {
            ToastUtil.showToast(this,"网络异常, 请检查网络");
            retry(ds.getString("extra"));
        } else if("REPLAY_DELETEED".equals(response.responseCode)) {
            if(TextUtils.isEmpty(response.responseMessage)) {
                ToastUtil.showToast(MultiBroadcastReplayActivity.this, "来晚了，该视频已经被删除");
            } else {
                ToastUtil.showToast(MultiBroadcastReplayActivity.this, response.responseMessage);
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        } else if(TextUtils.isEmpty(response.responseMessage)) {
            ToastUtil.showToast(this,"请求回放数据失败");
        } else {
            ToastUtil.showToast(this, response.responseMessage);
        }
    }
    /**
     * Each failure with a negative code schedules another attempt, so requests repeat every 10 s
     * until one gets a different answer or the page is destroyed.
     */
    private void retry(final String replayId) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MultiBroadcastApi.requestReplayInfo(MultiBroadcastReplayActivity.this, replayId);
            }
        }, 10000);
    }
    /**
     * mLoadingView covers the page until playback starts; mReplayVideoLoading below only marks
     * buffering.
     */
    private void showLoading() {
        UIUtil.setGone(false, mLoadingView);
    }
    private void hideLoading() {
        UIUtil.setGone(true, mLoadingView);
    }
    private void showVideoLoading() {
        UIUtil.setGone(false, mReplayVideoLoading);
    }
    private void hideVideoLoading() {
        UIUtil.setGone(true, mReplayVideoLoading);
    }




    /**
     * Handles message type 50. On success it stores the message info, sets the screen start time
     * as the base for mCurrentTime and MessagePool.ST, starts every file download and queues the
     * first load, which then waits for its file to arrive. On failure it shows a toast, logs the
     * body or message, and retries after 10 s only when the extra Bundle carries both a room id
     * and a screen id.
     */
    @Receiver(type = 50)
    public void messageInfoSuccess(DataSet ds) {
        final boolean result = ds.getBoolean("result");
        if(result) {
            mReplayMessageInfo = ds.get(ReplayMessageInfo.class, "model");
            if(mReplayMessageInfo != null) {
                // mCurrentTime must be set before loadFile2Memery, because the loader picks its
                // file from it.
                mScreenStartTime.set(mReplayMessageInfo.screenStartTime);
                mCurrentTime.set(mScreenStartTime.get());
                MessagePool.ST.set(mScreenStartTime.get());
                downloadImFile(mReplayMessageInfo);
                loadFile2Memery(false);
            }
        } else {
            LFHttpClient.OkHttpResponse response = ds.get(LFHttpClient.OkHttpResponse.class, "model");
            if(TextUtils.isEmpty(response.responseMessage)){
                ToastUtil.showToast(this,"请求IM数据流失败.");
                MyLog.e(TAG, response.responseBody);
            }else{
                ToastUtil.showToast(this, response.responseMessage);
                MyLog.e(TAG, response.responseMessage);
            }
            String roomId = null;
            String screenId = null;
            Bundle bundle = ds.get(Bundle.class, "extra");
            if(bundle != null) {
                roomId = bundle.getString("roomId");
                screenId = bundle.getString("screenId");
            }
            if(!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(screenId)) {
                retryMessageInfo(roomId, screenId);
            }
        }
    }

    /**
     * WIFI and MOBILE give the same success toast; any other connectivity type gives the failure
     * toast.
     */
    public void onEventMainThread(ConnectivityChangedEvent event) {
        NetworkState.ConnectivityType connectivityType = event.getConnectivityType();
        if (connectivityType == NetworkState.ConnectivityType.WIFI) {
            ToastUtil.showToast(this, "网络连接成功");
        } else if (connectivityType == NetworkState.ConnectivityType.MOBILE) {
            ToastUtil.showToast(this, "网络连接成功");
        } else {
            ToastUtil.showToast(this, "网络连接失败");
        }
    }

    /**
     * Queues a load of one message file into MessagePool on the loader thread: the file covering
     * mCurrentTime, or the one after it when isNext is true. It returns without queuing when the
     * files list is empty or the executor is missing or shut down.
     */
    private void loadFile2Memery(final boolean isNext) {
        if(mReplayMessageInfo != null && mReplayMessageInfo.files != null && mReplayMessageInfo.files.size() <= 0){
            return;
        }
        if(mLoadFile2MemeryExecutor == null || mLoadFile2MemeryExecutor.isShutdown()) {
            return;
        }
        mLoadFile2MemeryExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Example: files 1 (0 to 999) and 2 (1000 to 1999) with current time 1500 give
                // order 2; with isNext it becomes 3, which is greater than the file count 2, so
                // the task ends here.
                int fileOrder = computeFileOrderByCurrentTime(mCurrentTime.get());
                // Marks a load as running. A complete read or a missing file clears this flag; any
                // other failed read leaves it set, so running() starts no further loads.
                mLoad2FileFlag.set(true);
                if(isNext) {
                    fileOrder ++;
                    if(fileOrder > mReplayMessageInfo.files.size()) {
                        return;
                    }
                }
                for(; ;) {
                    // Downloads start at the same time as this task. This waits in 50 ms steps
                    // until this order's file has arrived, or until finish() sets mExitFlag.
                    if(mFileEntity2FileMap.size() == 0 || findFileByFileOrder(fileOrder) == null) {
                        if(mExitFlag.get()) {
                            break;
                        } else {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                    }
                    // Looked up again because the wait loop above only ends once this order has a
                    // downloaded file.
                    File file = findFileByFileOrder(fileOrder);
                    BufferedReader br = null;
                    try {
                        MyLog.d(TAG, "loadFile2Memery::fileOrder:" + fileOrder);
                        br = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.defaultCharset()));
                        String str;
                        // Each line is a timestamp followed by a JSON object: the text before the
                        // first '{' is parsed as a long and the rest is offered to MessagePool
                        // under it. For "1500 {...}" the brace is at index 5, giving time 1500.
                        // Lines with no brace, or starting with one (index 0), are skipped.
                        while ((str = br.readLine()) != null) {
                            if(mExitFlag.get()) {
                                break;
                            }
                            str.trim();
                            int i = str.indexOf("{");
                            if(i > 0){
                                long startTime = Long.parseLong(str.substring(0, i).trim().toString());
                                String info = str.substring(i);
                                MessagePool.offer(startTime, info);
                            }
                        }
                        // Runs once after all lines are offered, also when mExitFlag cut the
                        // reading short.
                        MessagePool.offerLast();
                        // The last-file flag is true only when the order just read equals the
                        // number of files; any other order clears it again.
                        if(fileOrder == mReplayMessageInfo.files.size()) {
                            mLastFileLoadFlag.set(true);
                        } else {
                            mLastFileLoadFlag.set(false);
                        }
                        mLoad2FileFlag.set(false);
                        break;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        downloadImFile(findEntityByFileOrder(fileOrder));
                        mLoad2FileFlag.set(false);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    } finally {
                        if(br != null) {
                            try {
                                br.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the order of the first entry whose inclusive range [startTime, endTime] holds the
     * time, or 1 when none does. A time equal to one file's end and the next file's start goes to
     * whichever comes first in the list.
     */
    private int computeFileOrderByCurrentTime(long currentTime) {
        int reuslt = 1;
        for(int i =0; i < mReplayMessageInfo.files.size(); i ++) {
            ReplayMessageInfo.FilesEntity entiry = mReplayMessageInfo.files.get(i);
            if(currentTime <= entiry.endTime && currentTime >= entiry.startTime) {
                reuslt = entiry.fileOrder;
                break;
            }
        }
        return reuslt;
    }

    /**
     * Searches only downloaded entries (the map keys), so an order whose file has not arrived yet
     * yields null.
     */
    private ReplayMessageInfo.FilesEntity findEntityByFileOrder(int fileOrder) {
        ReplayMessageInfo.FilesEntity resultEntity = null;
        Set<ReplayMessageInfo.FilesEntity> entitySet = mFileEntity2FileMap.keySet();
        for(ReplayMessageInfo.FilesEntity entry : entitySet) {
            if(fileOrder == entry.fileOrder) {
                resultEntity = entry;
                break;
            }
        }
        return resultEntity;
    }
    /**
     * Retries the message info request after 10 s; onDestroy removes it if the page closes first.
     */
    private void retryMessageInfo(final String roomId, final String screenId) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MultiBroadcastApi.requestReplayMessageInfo(MultiBroadcastReplayActivity.this, roomId, screenId);
            }
        }, 10000);
    }
    /**
     * Scans the downloaded entries and returns null until a file with this order has arrived. If
     * two entries share an order, whichever the map iterates first is returned.
     */
    private File findFileByFileOrder(int fileOrder) {
        File resultFile = null;
        Set<ReplayMessageInfo.FilesEntity> entitySet = mFileEntity2FileMap.keySet();
        for(ReplayMessageInfo.FilesEntity entry : entitySet) {
            if(fileOrder == entry.fileOrder) {
                resultFile = mFileEntity2FileMap.get(entry);
                break;
            }
        }
        return resultFile;
    }

    /**
     * Starts one asynchronous download per file entity, all at once; a null or empty list starts
     * none.
     */
    private void downloadImFile(ReplayMessageInfo info){
        if(info.files == null || info.files.size() <= 0){
            return;
        }
        for(int i = 0;i < info.files.size(); i ++){
            ReplayMessageInfo.FilesEntity entity = info.files.get(i);
            downloadImFile(entity);
        }
    }

    /**
     * Downloads into the private cache folder; on success the file is stored under its entity,
     * replacing any earlier file for it, which is what the loader's wait loop looks for.
     */
    private void downloadImFile(final ReplayMessageInfo.FilesEntity entity) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("isDownload", true);
        builder.add("download_file_dir", getDir(FILE_CACHE_DIR, Context.MODE_PRIVATE).getAbsolutePath());
        LFHttpClient.getInstance().downloadFileAsync(this, entity.fileUrl,
                builder.build(), new LFHttpClient.RequestListener<File>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<File> response) {
                        if(response.isSuccess()) {
                            mFileEntity2FileMap.put(entity, response.response);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<File> error) {
                        // The temp name is the MD5 of the URL, then the URL's extension, then
                        // ".tmp"; for a URL ending in "a.log" it is the hash followed by
                        // ".log.tmp". An existing temp file is deleted before the retry.
                        String postFix = error.url.substring(error.url.lastIndexOf("."));
                        String fileName = SecurityMD5.ToMD5(error.url) + postFix + ".tmp";
                        File downloadTempFile = new File(getDir(FILE_CACHE_DIR, Context.MODE_PRIVATE), fileName);
                        if (downloadTempFile != null && downloadTempFile.exists()) {
                            downloadTempFile.delete();
                        }
                        // Retries 10 s later, and again on every later failure, until the download
                        // succeeds or the page closes.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!mExitFlag.get()) {
                                    downloadImFile(entity);
                                }
                            }
                        }, 10000);
                    }
                });

    }

    /**
     * Static and holding only a weak reference, so a queued task does not keep the activity alive;
     * if the context is already collected it does nothing.
     */
    private static class ClearCacheTask implements Runnable {
        WeakReference<Context> mContextRef;
        public ClearCacheTask(Context context) {
            this.mContextRef = new WeakReference<Context>(context);
        }
        @Override
        public void run() {
            MyLog.d("MMM", "---- clear cache -- start --");
            if(mContextRef == null || mContextRef.get() == null){
                return;
            }
            // Deletes each entry in the folder, then the folder itself; File.delete fails on a
            // directory that is not empty.
            File cacheDir = mContextRef.get().getDir(FILE_CACHE_DIR, Context.MODE_PRIVATE);
            if(cacheDir != null && cacheDir.exists()){
                File[] list = cacheDir.listFiles();
                if(list != null && list.length > 0){
                    for(int i =0; i< list.length; i ++){
                        list[i].delete();
                    }
                }
            }
            cacheDir.delete();
            MyLog.d("MMM", "---- clear cache -- done --");
        }
    }

    @Override
    public boolean loadingRetrySupport() {
        return false;
    }

    @Override
    public void onOpening() {

    }

    /**
     * Hides both loading views, captures the duration for the completion panel and sends message
     * 51 through MessageSender. Nothing happens while the controller or the buffering view is
     * null.
     */
    @Override
    public void onPlaying() {
        if(mReplayerController == null || mReplayVideoLoading == null){
            return;
        }
        hideVideoLoading();
        mTotalProgressValue = mReplayerController.getDuration();
        hideLoading();
        MessageSender.getInstance().sendMessage(51);
    }

    @Override
    public void onLoading() {
        if(mReplayerController == null || mReplayVideoLoading == null){
            return;
        }
        UIUtil.setGone(false, mReplayVideoLoading);
    }

    @Override
    public void onEndLoading() {
        if(mReplayerController == null || mReplayVideoLoading == null){
            return;
        }
        hideVideoLoading();
    }

    /**
     * Only posts an event; the completion panel appears when releasePlayer is called.
     */
    @Override
    public void onComplete() {
        EventBus.getDefault().post(new ViewerLiveEvents.PlayerCompleteEvent());
    }

    /**
     * Goes through the overridden finish(), so the exit flag is set and the player released.
     */
    @Override
    public void onError() {
        ToastUtil.showToast(this, "视频流解析失败");
        finish();
    }

    @Override
    public void onInterrupt() {
        EventBus.getDefault().post(new ViewerLiveEvents.PlayerInterruptEvent());
    }

    /**
     * Pauses while the page is hidden; onStart resumes playback.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(mReplayerController != null) {
            mReplayerController.pause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mReplayerController != null) {
            mReplayerController.start();
        }
    }

    /**
     * Only the back key's down action is intercepted and consumed by checkQuit; every other key
     * event, including back up, takes the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return checkQuit();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A press more than 2000 ms after the last tip shows the tip again; a press within 2000 ms
     * closes the page. Example: a tip at 10000 ms, then a press at 11500 ms (1500 apart) finishes;
     * a press at 12500 ms (2500 apart) shows the tip again. With nextClickTime at 0, the first
     * press shows the tip once more than 2 s have passed since boot.
     */
    private boolean checkQuit() {
        if ((SystemClock.elapsedRealtime() - nextClickTime) > 2000) {
            Toast.makeText(this, R.string.main_exit_replay_tips, Toast.LENGTH_SHORT).show();
            nextClickTime = SystemClock.elapsedRealtime();
        } else {
            finish();
        }
        return true;
    }
    /**
     * Acts only when the player is playing, so a second pause call does nothing; play() below
     * likewise starts only a stopped player.
     */
    @Override
    public void pause() {
        if(mReplayerController != null && mReplayerController.isPlaying()) {
            mReplayerController.pause();
        }
    }

    @Override
    public void play() {
        if(mReplayerController != null && !mReplayerController.isPlaying()) {
            mReplayerController.start();
        }
    }

    @Override
    public void clearScreen() {
        clearScreenOperation();
    }

    @Override
    public void resumeScreen() {
        resumeScreenOperation();
    }

    /**
     * The millisecond duration is cast to int, so values above Integer.MAX_VALUE (about 24.8 days)
     * wrap.
     */
    @Override
    public int getMaxProgress() {
        return (int)mReplayerController.getDuration();
    }

    @Override
    public int getCurrentProgress() {
        int progress =  (int)mReplayerController.getCurrentPosition();
        MyLog.e("MMM", "--progress-->"+progress );
        return progress;
    }

    /**
     * Returns the playable (buffered) duration, used as the secondary progress.
     */
    @Override
    public int getSecondaryProgress() {
        return (int)mReplayerController.getPlayableDuration();
    }

    /**
     * After a seek, the next running() call derives mCurrentTime from the new position; a jump
     * outside the pool takes its clear-and-reload branch.
     */
    @Override
    public void setProgressForVideo(int progress) {
        mReplayerController.seekTo(progress);
    }

    /**
     * Returns false until the controller and message info exist, or when the file list is empty;
     * otherwise it syncs the message pool to the playback position and forwards the messages due
     * now, then returns true.
     */
    @Override
    public boolean running() {
        if(mReplayerController == null || mReplayMessageInfo == null){
            return false;
        }
        if(mReplayMessageInfo.files != null && mReplayMessageInfo.files.size() <= 0){
            return false;
        }
        MyLog.d("MMM", String.format("播放进度:duration:%1$s;currentPosition:%2$s",
                String.valueOf(mReplayerController.getDuration()),
                String.valueOf(mReplayerController.getCurrentPosition())));

        // The position is floored to 500 ms before adding the start time. Example: start 1,000,000
        // and position 12,345 give 12,345 / 500 = 24, times 500 = 12,000, so mCurrentTime is
        // 1,012,000.
        long tempTime = mScreenStartTime.get() + (mReplayerController.getCurrentPosition() / 500) * 500;
        mCurrentTime.set( tempTime);

        if (MessagePool.isInPool(mCurrentTime.get())) {
            MyLog.d("MMM", "--- isInPool ---");
            if (MessagePool.isInPostMiddle(mCurrentTime.get())) {
                MyLog.d("MMM", "--- isInPostMiddle --1--");
                if (mReplayMessageInfo.files.size() > 1
                        && !mLastFileLoadFlag.get() && mLoad2FileFlag.compareAndSet(false, true)) {
                    MyLog.d("MMM", "--- isInPostMiddle --2--");
                    MessagePool.removeHeadHalf();
                    loadFile2Memery(true);
                }
            }
        } else {
            // 说明时间相差已经超过一个文件了
            if (!mLoad2FileFlag.get() && mReplayMessageInfo.files.size() > 1) {
                MyLog.d("MMM", "--- MessagePool.clear ---");
                MessagePool.clear();
                // The pool restarts at the position just reached, and the loader then picks the
                // file covering the mCurrentTime set above.
                MessagePool.ST.set(mCurrentTime.get());
                loadFile2Memery(false);
            }
        }
        // Messages MessagePool holds for the current 500 ms step.
        List<String> msgList = MessagePool.peek(mCurrentTime.get());
        if(msgList != null && msgList.size() > 0){
            MyLog.d("MMM", "--- MessagePool.peek ---"+msgList.size());
            for(int i= 0; i< msgList.size(); i++){
                String jsonStr = msgList.get(i);
                com.alibaba.fastjson.JSONObject jObject = com.alibaba.fastjson.JSONObject.parseObject(jsonStr);
                String name = jObject.getString("name");
                String args = "";
                // Only the first element of "args" is forwarded, as a JSON string; a missing or
                // empty array leaves args empty and the message is skipped.
                com.alibaba.fastjson.JSONArray jsonArray = jObject.getJSONArray("args");
                if(jsonArray != null && jsonArray.size() > 0){
                    com.alibaba.fastjson.JSONObject ob = jsonArray.getJSONObject(0);
                    args = ob.toJSONString();
                }
                if(!TextUtils.isEmpty(args) && !TextUtils.isEmpty(name)){
                    try{
                        // Each message is posted inside its own try, so one failing post does not
                        // stop the rest.
                        SocketIOClient.getInstance().postEvent2Bussiness(name, args);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }
        return true;
    }

    /**
     * Works only once replay info is loaded. It shows a waiting dialog, fetches share data for
     * type 9 with the room and screen ids, and on success builds an LFShare from the anchor name,
     * the returned "shareTopic" and the anchor face, with the map and replay_type "1" in its
     * Bundle. The dialog closes on both outcomes, and a non-empty error is shown as a toast.
     */
    @Override
    public void share() {
        if(mReplayInfo != null) {
            WaitingProgressDialog.show(this, "请稍后", true, true);
            ShareUtils.get(9, mReplayInfo.room.id, mReplayInfo.replay.screenId, new ShareUtils.GetResultListener() {
                @Override
                public void onSuc(HashMap<String, String> map) {
                    WaitingProgressDialog.close();
                    if(map != null) {
                        String currentTitle = String.format("%1s的综娱节目回放", mReplayInfo.anchor.nickName);
                        String shareTopic = map.get("shareTopic");
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(REPLAY_SHARE_DATA, map);
                            bundle.putString("replay_type","1");
                            LFShare data = new LFShare();
                            data.title = currentTitle;
                            data.content = shareTopic;
                            data.coverUrl = mReplayInfo.anchor.faceUrl;
                            data.extra = bundle;
                            iShare.share(MultiBroadcastReplayActivity.this, 7, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onErr(String err) {
                    WaitingProgressDialog.close();
                    if(!TextUtils.isEmpty(err)) {
                        ToastUtil.showToast(MultiBroadcastReplayActivity.this, err);
                    }
                }
            });
        }
    }

    /**
     * Notifies iDiffThis, then opens the dynamic detail page for a FansWallGraphicObject built
     * from the replay, with the stored role and right and the replay's room id.
     */
    @Override
    public void comment() {
        if(mReplayInfo != null) {
            iDiffThis.comment();
            FansWallGraphicObject object = ToDynamicWallDetailUtil.buildFansWallGraphicObject(mReplayInfo);
            AccessRightAndRoleUtilNew.launchDynamicDetailActivity(this, SaveRoleAndRightUtil.getInstance().getRole(),
                    SaveRoleAndRightUtil.getInstance().getRight(),
                    6,
                    object, null, 2,
                    String.valueOf(mReplayInfo.replay.roomId), true);
        }
    }

    @Override
    public void shop() {
        if(mReplayInfo != null) {
            // Passes the room master id and the screen id, both as strings.
            iDiffThis.shop(this,String.valueOf(mReplayInfo.room.masterId),String.valueOf(mReplayInfo.replay.screenId));
        }
    }

    /**
     * Builds a MultiBroadcastRoomInfo holding only the room id and shows the actor list in replay
     * mode with the replay id.
     */
    @Override
    public void anchorList() {
        if(mReplayInfo == null) {
            return;
        }
        MultiBroadcastRoomInfo roomInfo = new MultiBroadcastRoomInfo();
        MultiBroadcastRoomInfo.RoomBean roomBean = new MultiBroadcastRoomInfo.RoomBean();
        roomBean.setId(mReplayInfo.room.id);
        roomInfo.setRoom(roomBean);
        ActorListFragment.showInReplay(this, roomInfo, replayId);
    }

    /**
     * Stops and releases the player, then shows the completion panel.
     */
    @Override
    public void releasePlayer() {
        if(mReplayerController != null) {
            mReplayerController.stop();
            mReplayerController.release();
            showReplayCompleteView();
        }
    }

    /**
     * Clears the screen effects first, even when the data below is missing. The panel then shows
     * the anchor face, nickname, the duration captured in onPlaying, the replay's uv count and the
     * description when it is not empty; the close button finishes the page.
     */
    private void showReplayCompleteView() {
        MyLog.d("MMM", "<-- showReplayCompleteView -->");
        clearScreenOperation();
        if(mReplayInfo == null || mReplayInfo.anchor == null || mReplayInfo.user == null) {
            return;
        }
        mLoadingView.reset();
        UIUtil.setGone(false, mLoadingView);
        mLoadingView.asyncBitmapLoad(mReplayInfo.anchor.faceUrl);
        ImageLoader.getInstance().displayImage(mReplayInfo.anchor.faceUrl, mImageViewAvatar);
        mTextViewNickName.setText(mReplayInfo.anchor.nickName);
        String formatString = String.format("直播回放已结束,时长 %1$s  %2$s人看过", TimeUtil.millionSecondToTime(mTotalProgressValue), String.valueOf(mReplayInfo.replay.uv));
        mTextViewComplete.setText(formatString);
        if(!TextUtils.isEmpty(mReplayInfo.replay.content)) {
            UIUtil.setGone(false, mTextViewDescription);
            mTextViewDescription.setText(mReplayInfo.replay.content);
        } else {
            UIUtil.setGone(true, mTextViewDescription);
        }
        UIUtil.setGone(false, mReplayCompleteRoot);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each share button maps to its own share type code, passed on to shareByType unchanged.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_share_weixin) {
            shareByType(4);
        } else if (id == R.id.bt_share_wchat) {
            shareByType(5);
        } else if (id == R.id.bt_share_qq) {
            shareByType(3);
        } else if (id == R.id.bt_share_qzone) {
            shareByType(2);
        } else if (id == R.id.bt_share_sina) {
            shareByType(1);
        }
    }
    /**
     * Like share(), but puts the chosen type under "SHARE_TYPE" in the Bundle instead of
     * replay_type, and reads mReplayInfo directly.
     */
    private void shareByType(final int shareType) {
        WaitingProgressDialog.show(this, "请稍后", true, true);
        ShareUtils.get(9, mReplayInfo.room.id, mReplayInfo.replay.screenId, new ShareUtils.GetResultListener() {
            @Override
            public void onSuc(HashMap<String, String> map) {
                WaitingProgressDialog.close();
                if(map != null) {
                    String currentTitle = String.format("%1s的综娱节目回放", mReplayInfo.anchor.nickName);
                    String shareTopic = map.get("shareTopic");
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putInt("SHARE_TYPE", shareType);
                        bundle.putSerializable(REPLAY_SHARE_DATA, map);

                        LFShare data = new LFShare();
                        data.title = currentTitle;
                        data.content = shareTopic;
                        data.coverUrl = mReplayInfo.anchor.faceUrl;
                        data.extra = bundle;
                        iShare.share(MultiBroadcastReplayActivity.this, 7, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErr(String err) {
                WaitingProgressDialog.close();
                if(!TextUtils.isEmpty(err)) {
                    ToastUtil.showToast(MultiBroadcastReplayActivity.this, err);
                }
            }
        });
    }

    public void pageClose(View v){
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Sets the exit flag first so the loader thread and any download retry stop, then clears the
     * cache on a background thread, removes the libgdx fragment, releases danmu, gifts and player,
     * stops the executor and unregisters the listeners; the handler is cleared last so pending
     * retries, plays and finishes are dropped.
     */
    @Override
    protected void onDestroy() {
        mExitFlag.set(true);
        // A static flag that clearScreenOperation sets; resetting it keeps a later page from
        // starting with its screen cleared.
        ViewerLiveConstants.clearScreenFlag = false;
        clearCacheDir();
        clearBox2DLibGdx();
        closeImDanMuSurfaceView();
        releaseGiftBoxViewController();
        if(mReplayerController != null) {
            mReplayerController.release();
        }
        // The loader thread stops on mExitFlag, set in finish() or here, not on this interrupt.
        if(mLoadFile2MemeryExecutor != null && !mLoadFile2MemeryExecutor.isShutdown()) {
            mLoadFile2MemeryExecutor.shutdownNow();
        }
        if(mNetWorkEvents != null) {
            mNetWorkEvents.unregister();
        }
        super.onDestroy();
        // MessagePool is static, so its messages would outlive this page unless cleared here.
        clearMessagePool();
        MessageSender.getInstance().removeReceiver(this);
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }


    /**
     * Nulling the field after release keeps a second call from releasing it again.
     */
    private void releaseGiftBoxViewController() {
        if (mGiftBoxViewController != null) {
            mGiftBoxViewController.release();
            mGiftBoxViewController = null;
        }
    }

    private void clearMessagePool() {
        MessagePool.clear();
    }

    /**
     * commitAllowingStateLoss is used because onDestroy can run after the state is saved, when
     * commit() would throw IllegalStateException.
     */
    private void clearBox2DLibGdx() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if(m_libgdxFragment != null && m_libgdxFragment.isAdded()) {
            fragmentTransaction.remove(m_libgdxFragment).commitAllowingStateLoss();
        }
    }
    /**
     * Sets the static flag, which makes the gift handler drop new gifts, turns danmu off, posts
     * ClearScreenEvent(1) and removes big-gift and gift-box views with their queued messages.
     */
    private void clearScreenOperation() {
        ViewerLiveConstants.clearScreenFlag = true;
        if(danmuHelper != null) {
            danmuHelper.setEnable(false);
        }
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
     * Gifts cleared by clearScreenOperation are not restored; only new danmu and gift events show
     * again.
     */
    private void resumeScreenOperation() {
        ViewerLiveConstants.clearScreenFlag = false;
        if(danmuHelper != null) {
            danmuHelper.setEnable(true);
        }
        EventBus.getDefault().post(new ViewerLiveEvents.ResumeScreenEvent(1));
    }
    private void closeImDanMuSurfaceView() {
        if (danmuHelper != null) {
            danmuHelper.release();
        }
    }

    /**
     * A one-off HandlerThread runs ClearCacheTask and then a task that quits its looper; the
     * looper runs them in order, so it quits only after the deletion.
     */
    private void clearCacheDir(){
        //异步删除缓存文件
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

    @Override
    public void exit() {

    }

    /**
     * Sets the exit flag before anything else so the loader and download retries stop, posts
     * PreLeaveEvent, clears SocketIOClient's message info and releases the player. onDestroy later
     * sets the flag and releases the player again.
     */
    @Override
    public void finish() {
        mExitFlag.set(true);
        EventBus.getDefault().post(new ViewerLiveEvents.PreLeaveEvent());
        SocketIOClient.getInstance().setMessageInfo(null);
        releaseVideoPlayer();
        super.finish();
    }

    private void releaseVideoPlayer() {
        if(mReplayerController != null) {
            // currentThreadTimeMillis measures this thread's CPU time, not wall-clock time, so the
            // logged value is how long stop and release kept the main thread busy.
            long startTime = SystemClock.currentThreadTimeMillis();
            mReplayerController.stop();
            mReplayerController.release();
            long stoptime = SystemClock.currentThreadTimeMillis();
            MyLog.e("MMM", "--- during ---"+ (stoptime - startTime));
        }
    }
    /**
     * Ignored until replay info arrives. Reads text "m", nickname "n" and id "i" from the body; a
     * message whose id equals the replay's user id is marked as not from others. It is shown as
     * "nickname : text" in the lf_color_ffd855 colour.
     */
    public void onEventMainThread(ImDownEvents.HornMessageEvent event) {
        String args = event.args;
        try {
            if (mReplayInfo == null)
                return;
            JSONObject object = new JSONObject(args);
            JSONObject body = object.optJSONObject("body");
            String m = body.optString("m");
            String nickName = body.optString("n");
            Long id = body.optLong("i");
            boolean isOther = true;
            if (mReplayInfo.user.id == id) {
                isOther = false;
            } else {
                isOther = true;
            }
            if(danmuHelper != null) {
                danmuHelper.addDanmuText(nickName + " : " + m, getResources().getColor(R.color.lf_color_ffd855), 1, isOther);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Parses the body the same way as horn messages and differs only in using the lf_color_ffffff
     * colour.
     */
    public void onEventMainThread(ImDownEvents.ChatMessageEvent event) {
        String args = event.args;
        try {
            if (mReplayInfo == null)
                return;
            JSONObject object = new JSONObject(args);
            JSONObject body = object.optJSONObject("body");
            String m = body.optString("m");
            String nickName = body.optString("n");
            Long id = body.optLong("i");
            boolean isOther = true;
            if (mReplayInfo.user.id == id) {
                isOther = false;
            } else {
                isOther = true;
            }
            if(danmuHelper != null) {
                danmuHelper.addDanmuText(nickName + " : " + m, getResources().getColor(R.color.lf_color_ffffff), 1, isOther);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(LiveRoomEvents.ScreenActionEvent event) {
        mIsScreenOn = event.mScreenOn;
    }
    /**
     * Plain onEvent runs on the posting thread. While the screen is on, it marks the star as the
     * user's own when body "i" equals the current user id, and posts a SendStarEvent with the
     * count from getstarCount.
     */
    public void onEvent(ImDownEvents.SendStarImEvent event) {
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
     * Returns body "q": {"body":{"q":5}} gives 5, a body without "q" gives 0, and JSON that fails
     * to parse or has no body throws inside the try, so the default 1 is returned.
     */
    private int getstarCount(String starInfoStr) {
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
     * Runs on the posting thread and drops the gift when the screen is cleared, replay info is
     * missing or the screen is off. mReplayInfo is only set through updateUI, which success calls
     * only for room type 9, so the type check passed here is true; both gift controllers were
     * built in that same updateUI.
     */
    public void onEvent(ImDownEvents.SendGiftEvent event) {
        MyLog.i(TAG, "SendGiftEvent[]>>>> event args = " + event.args);
        if (ViewerLiveConstants.clearScreenFlag) {
            return;
        }
        if (mReplayInfo == null)
            return;

        if (mIsScreenOn) {
            long anchorId = mReplayInfo.anchor.id;
            long masterId = mReplayInfo.room.masterId;
            GiftMessage giftMsg = new GiftMessage(mUserInfo, event.args, ""+anchorId);
            mGiftBoxViewController.addNewGiftMessage(giftMsg, ""+anchorId, (mReplayInfo.room.type == 9), true);
            mBigGiftEffectController.addGiftShowMessage(giftMsg, String.valueOf(mReplayInfo.anchor.id),String.valueOf(masterId),true);
        }
    }

    /**
     * Calls the overridden finish(), so the exit flag, PreLeaveEvent and player release all apply.
     */
    public void onEventMainThread(EnterRoomLogicEvents.SingleEnterRoomEvent event) {
        MyLog.d(TAG, "EnterRoomLogicEvents.SingleEnterRoomEvent finish");
        this.finish();
    }

    /**
     * Forwards the pause to iDiffThis and pauses danmu; onResume below does the reverse.
     */
    @Override
    protected void onPause(){
        super.onPause();
        iDiffThis.onPause(this);
        if(danmuHelper != null) {
            danmuHelper.pause();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        iDiffThis.onResume(this);
        if(danmuHelper != null) {
            danmuHelper.resume();
        }
    }


}
