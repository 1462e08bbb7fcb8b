/*
 * Runs a landscape live-room viewer. It reads the room id and fast-stream hints from the launching
 * Intent, starts playback through a PlayerController, and fetches room, activity and widget
 * configuration over LFHttpClient. The room-info response drives most of the screen: it chooses
 * between the live view and the end-of-broadcast view, sets the clear-screen state from the chat
 * switch, fills the top bar's more menu and opens the socket IM connection. IM traffic arrives as
 * EventBus events and becomes danmaku text, gift animations, coin updates, widget refreshes or
 * kick-outs, gated by the shared isClearFlag and isShowEffect flags. Teardown in finish, onStop
 * and onDestroy aborts pending requests, closes IM and stops the player.
 */
package com.youku.laifeng.module.room.multibroadcast.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badoo.mobile.util.WeakHandler;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.constant.ViewerLiveConstants;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.effect.BalloonEffectEvents;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.room.EnterRoomLogicEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.room.MultBroadCastEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.IMClientInfo;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.chatdata.GiftMessage;
import com.youku.laifeng.baselib.support.model.chatdata.RoomKickOutMessage;
import com.youku.laifeng.baselib.support.model.chatdata.RoomKickOutMessageNewV30;
import com.youku.laifeng.baselib.support.model.mic.MicInfo;
import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;
import com.youku.laifeng.baselib.support.storagedata.SPUtils;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFFilePathUtils;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.ShareUtils;
import com.youku.laifeng.baselib.utils.SmartBarUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baselib.utils.blur.Blur;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.networkevent.NetworkEvents;
import com.youku.laifeng.baseutil.networkevent.NetworkState;
import com.youku.laifeng.baseutil.networkevent.event.ConnectivityChangedEvent;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.dialog.LFDialog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.popupwindow.ArrowPopupWindow;
import com.youku.laifeng.baseutil.widget.popupwindow.ArrowTiedPopupWindow;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.imareawidget.common.danmu.deprecated.DanmuHelper;
import com.youku.laifeng.imareawidget.landscape.input.EditBoxView4BroadCast;
import com.youku.laifeng.imareawidget.landscape.input.InputDialog;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.widget.liveroomLibGDXFragment;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.lib.diff.service.multibroadcast.IMultiBroadcastActivity;
import com.youku.laifeng.lib.gift.panel.util.GiftConfigRequestUtil2;
import com.youku.laifeng.lib.gift.show.GiftBoxViewController;
import com.youku.laifeng.lib.gift.showframe.controller.BigGiftEffectController;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.FrameAnimatorView;
import com.youku.laifeng.lib.roomwidgets.common.events.CommonEvents;
import com.youku.laifeng.lib.roomwidgets.common.model.MultiBroadcastRoomInfo;
import com.youku.laifeng.lib.roomwidgets.multilive.bottombar.MultiBroadcastBottomBar;
import com.youku.laifeng.lib.roomwidgets.multilive.end.BroadcastEndInfoView;
import com.youku.laifeng.lib.roomwidgets.multilive.interact.ActiveDialogFragment;
import com.youku.laifeng.lib.roomwidgets.multilive.interact.InteractFragment;
import com.youku.laifeng.lib.roomwidgets.multilive.micorder.InteractMicOrderFragment;
import com.youku.laifeng.lib.roomwidgets.multilive.notice.PublicNoticeView;
import com.youku.laifeng.lib.roomwidgets.multilive.topbar.MultiBroadcastTopBar;
import com.youku.laifeng.lib.roomwidgets.showlive.loading.LoadingViewLayout;
import com.youku.laifeng.lib.roomwidgets.showlive.loading.ShadowMovingLoadingView;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.giftEffect.activity.giftParticleActivity;
import com.youku.laifeng.module.room.livehouse.service.OldServiceProxy;
import com.youku.laifeng.module.room.livehouse.viewer.helper.PraiseHelper;
import com.youku.laifeng.module.room.livehouse.widget.extra.LuckyGiftWinTip;
import com.youku.laifeng.module.room.livehouse.widget.extra.LuckyStampWinTip;
import com.youku.laifeng.module.room.multibroadcast.fragment.SelectActorFragment;
import com.youku.laifeng.module.room.multibroadcast.model.ButtonBean;
import com.youku.laifeng.module.room.multibroadcast.model.WidgetBean;
import com.youku.laifeng.module.room.multibroadcast.model.WidgetSocketBean;
import com.youku.laifeng.module.room.multibroadcast.widget.CustomDrawerLayout;
import com.youku.laifeng.module.room.multibroadcast.widget.LfInteractWidget;
import com.youku.laifeng.playerwidget.constant.Orientation;
import com.youku.laifeng.playerwidget.controller.PlayerController;
import com.youku.laifeng.playerwidget.view.LFPlayerView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import master.flame.danmaku.controller.IDanmakuView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AndroidFragmentApplication.Callbacks so the libgdx balloon fragment can be hosted
 * here, and View.OnClickListener for the exit button, whose click simply finishes the activity.
 */
public class MultiBroadcastActivity extends FragmentActivity implements AndroidFragmentApplication.Callbacks, View.OnClickListener {
    private static final String TAG = "MultiBroadcastActivity";
    /**
     * Width in dp used when effects are hidden: the LibgdxFragmentCanShow handler narrows the
     * frame animation view by dip2px(X). It has the same value as the 245 dp drawer offset used in
     * initDrawerLayout.
     */
    public static final int X = 245;

    CustomDrawerLayout mDrawerLayout;
    RelativeLayout mShowGiftLayout;
    LinearLayout mBottomShowGiftLayout;
    LinearLayout mTopShowGiftLayout;

    LfInteractWidget mLfInteractWidget;
    LoadingViewLayout mLoadingViewLayout;
    private MultiBroadcastBottomBar bottomBar;
    private InputDialog inputDialog;
    /**
     * Set by the drawer listener's open and close callbacks; doScreenClick reads it to decide
     * whether a video tap closes the drawer or toggles the top bar.
     */
    private boolean isOpenInteract;
    private LuckyStampWinTip mLuckyStampWinTip;
    private LuckyGiftWinTip mLuckyGiftWinTip;
    PublicNoticeView mPublicNoticeView;
    LFPlayerView mUVideoView;
    ImageView mUVideoMaskView;
    ShadowMovingLoadingView mUVideoLoadingView;

    IDanmakuView mDanmuView;
    FrameLayout mFrameLayoutInteract;
    RelativeLayout mLayoutLiveBroadcast;
    BroadcastEndInfoView mBroadcastEndInfoView;
    MultiBroadcastTopBar mTopBar;

    // 动画显示礼物
    FrameAnimatorView mFrameAnimatorView;

    // libgdx
    private BigGiftEffectController mBigGiftEffectController;
    private GiftBoxViewController mGiftBoxViewController;
    FrameLayout mlibGDXContainer; // 气球效果父对象
    public liveroomLibGDXFragment m_libgdxFragment = null;

    private BeanUserInfo mUserInfo;
    ImageView mExitBtn;    //退出按钮

    private float screenWidth;
    private float screenHeight;

    private DanmuHelper danmuHelper;
    private WeakReference<MultiBroadcastActivity> mActivityReference;
    private FragmentManager mFragmentManager = null;

    private ActiveDialogFragment mActiveDialogFragment;//节目详情Fragment

    private InteractMicOrderFragment mMicOrderFragment;

    private InteractFragment mInteractFragment;//互动Fragment

    /**
     * Filled from the "intent.room.ekey" extra; a SingleEnterRoomEvent carrying a different key
     * finishes this screen, but only while this key is non-empty.
     */
    private String m_OnlyKey = "";// 标识为第几个频道进来

    /**
     * Built from Intent extras in getIntentData; its roomId keys every HTTP request, the player,
     * the praise helper and the web widget, so most setup code reads it without a null check.
     */
    private RecommendRoomInfo mRecommendRoomInfo = null;

    /**
     * Replaced on each successful room-info response and null until the first one arrives, which
     * is why onStart, createIMConnection and several menu actions test it first.
     */
    private MultiBroadcastRoomInfo mRoomInfo = null;
    private WeakReference<MultiBroadcastRoomInfo> mRoomInfoReference = null;

    /**
     * Set true by SocketIMConnectedEvent and never reset in this class; EnterRoomEvent marks the
     * room entered only after it is set.
     */
    private boolean mSocketImConnected = false;

    /**
     * Timestamp used as the key of the current socket connection; 0 means no connection, and
     * closeIMConnection destroys the socket with this key and then zeroes it.
     */
    private long mIMThreadID = 0;

    private boolean mIsEnterRoom;

    /**
     * Main-looper handler for delayed UI work such as tip and popup dismissal and the kick-out
     * finish; onDestroy removes all of its callbacks, so pending tasks are dropped once the
     * activity is destroyed.
     */
    private WeakHandler mWeakHandler = new WeakHandler(Looper.getMainLooper());

    /**
     * Type of the first interaction module, or -1 when the room has none; -1 hides the bottom-bar
     * toggle, and 0 lets toggleInteract post the select-actor tip.
     */
    private int firstType = -1;

    /**
     * Ids of HTTP requests in flight: each listener adds its id in onStart and removes it in
     * onCompleted or onException, and releaseWhenLeaveRoom aborts whatever is left before clearing
     * the set.
     */
    private Set<Long> mRequestIds = Collections.synchronizedSet(new HashSet<Long>());

    private NetworkEvents mNetworkEvents;
    private String returnUrl;
    private Blur mBlur;
    /**
     * Video scale factor when the drawer is fully open, computed in initDrawerLayout from the
     * landscape width.
     */
    private Float scaleNum;
    /**
     * Drawer width in pixels; the bottom-bar buttons slide left by up to this many pixels as the
     * drawer opens.
     */
    private int btnOffset;
    private Bitmap mBlurBitmap;
    private PopupWindow mPopWindow;
    /**
     * True between onPlaying and the next onConnecting or onStop; while true, room-info reloads
     * skip the loading layout and the video mask so a reload does not cover a stream that is
     * already playing.
     */
    private boolean mPlayerPlayedFlag;
    private PlayerController mPlayerController;
    /**
     * Separate handler used for the 3-second delayed start of the libgdx balloon fragment.
     */
    private WeakHandler m_weakHandler = new WeakHandler();

    /**
     * Entries of the top bar's more popup: requestActiveInfo adds id 3 and assembleBtList adds ids
     * 1, 2 and 4. showMoreList sorts by id, so the order in which the two responses arrive does
     * not change the menu order.
     */
    private List<ButtonBean> btList = new ArrayList<ButtonBean>();
    private PraiseHelper mPraiseHelper;

    /**
     * Becomes true inside initBalloonLibGdx; the room-info callbacks and initView schedule the
     * delayed libgdx start only while it is still false.
     */
    private boolean m_bLibGDXInited = false;// 是否已经初始化气球

    /**
     * Whether gift, balloon and praise effects may show. It follows the chat switch, the
     * clear-screen switch, the web widget and the drawer, and SendGiftEvent and onPraise check it
     * before producing any effect.
     */
    private boolean isShowEffect = true;
    private ArrowTiedPopupWindow mArrowTiedPopupWindow;

    /**
     * When true the talk, share and praise buttons stay hidden; most paths that close the drawer
     * check it before making those buttons visible again.
     */
    private boolean isClearFlag = false;//是否清屏
    private SelectActorFragment selectActorFragment;
    /**
     * Top bar callbacks: back finishes the activity, more opens the popup menu and the activity
     * toggle opens the program detail dialog; the shop and mic-order callbacks here have empty
     * bodies.
     */
    private MultiBroadcastTopBar.OnTopBarClickListener mOnTopBarClick = new MultiBroadcastTopBar.OnTopBarClickListener() {
        @Override
        public void onBackClick(View v) {
            finish();
        }

        @Override
        public void onShopClick(View v) {

        }

        @Override
        public void onMicOrderClick() {

        }

        @Override
        public void onMoreClick() {
            showMoreList();
        }

        @Override
        public void toggleActivity() {
            toggleActive();
        }

        //弹幕开启与关闭
        @Override
        public void onSwitchCheckedChanged(View buttonView, boolean isChecked) {
            // Acts as the clear-screen switch. Unchecked hides the talk, share and praise buttons,
            // disables danmaku and talk clicks, sets the global clearScreenFlag and drops queued
            // gift animations and lucky tips; checked reverses the flags and posts
            // ResumeScreenEvent. isShowEffect follows the switch so later gifts and praises
            // respect it.
            if (!isChecked) {
                isClearFlag = true;
                UIUtil.setGone(true, bottomBar.getTalkView(), bottomBar.getShareView(), bottomBar.getPraiseView());
            } else {
                isClearFlag = false;
                UIUtil.setGone(false, bottomBar.getTalkView(), bottomBar.getShareView(), bottomBar.getPraiseView());
            }
            if (danmuHelper != null) {
                danmuHelper.setEnable(isChecked);
            }
            bottomBar.getTalkView().setClickable(isChecked);
            isShowEffect = isChecked;
            // Lets the libgdx fragment and the frame-animation sizing handler in this class follow
            // the new state.
            EventBus.getDefault().post(new BalloonEffectEvents.LibgdxFragmentCanShow(isShowEffect));
            if (!isShowEffect) {
                ViewerLiveConstants.clearScreenFlag = true;
                EventBus.getDefault().post(new ViewerLiveEvents.ClearScreenEvent(1));
                hideGiftEffect();
                hideLuckyGiftTipViews();
            } else {
                ViewerLiveConstants.clearScreenFlag = false;
                EventBus.getDefault().post(new ViewerLiveEvents.ResumeScreenEvent(1));
            }
        }
    };

    /**
     * Keeps mPlayerPlayedFlag and the video mask in step with the stream: connecting and waiting
     * show the blurred mask, playing hides the mask and both loading views, and stop clears the
     * flag and the global living state.
     */
    private PlayerController.OnStateListener mPlayerStateListener = new PlayerController.OnStateListener() {

        @Override
        public void onWaiting() {
            MyLog.i(TAG, "mPlayerStateListener[]>>>>>>onWaiting");
            showVideoMask();
        }

        @Override
        public void onReconnecting() {
            MyLog.i(TAG, "mPlayerStateListener[]>>>>>>onReconnecting");
        }

        @Override
        public void onPlaying() {
            MyLog.i(TAG, "mPlayerStateListener[]>>>>>>onPlaying");
            mPlayerPlayedFlag = true;
            UIUtil.setGone(true, mUVideoLoadingView);
            hideVideoMask();
            hideLoadingViewLayout();
            // The interaction tip shows only on the first successful playback: the preference is
            // written false right after, so later rooms and later reconnects skip it.
            if (SPUtils.getBoolean(mActivityReference.get(), "isShowInteractTip", true)) {
                showTip();
                SPUtils.saveBoolean(mActivityReference.get(), "isShowInteractTip", false);
            }
        }

        @Override
        public void onGetStreamListFail(int errorCode) {

        }

        @Override
        public void onGetMicInfoFail(int errorCode) {

        }

        @Override
        public void onConnecting() {
            MyLog.i(TAG, "mPlayerStateListener[]>>>>>>onConnecting");
            showVideoMask();
            mPlayerPlayedFlag = false;
        }

        @Override
        public void onReopenStreamFail(int errorCode) {

        }

        @Override
        public void onStop(int errorCode) {
            MyLog.e(TAG, "onStop[]>>>>>>");
            mPlayerPlayedFlag = false;
            // Pairs with onResume, which sets the living state back to true.
            LFBaseWidget.setIsLiving(false);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters here: views are bound first, the Intent is parsed before any request
        // because requestActiveInfo, requestRoomInfo and initPlayerController all read
        // mRecommendRoomInfo.roomId, and the fragment manager is fetched before initView commits
        // the interaction fragment. The HTTP callbacks run later, after initView has created the
        // fragments they use.
        super.onCreate(savedInstanceState);
        mActivityReference = new WeakReference<>(this);
        mBlur = new Blur(LFBaseWidget.getApplicationContext());
        screenWidth = UIUtil.getScreenWidth(mActivityReference.get());
        screenHeight = UIUtil.getScreenHeight(mActivityReference.get());
        // Forces landscape dimensions by swapping without a temporary. Example: width 1080 and
        // height 1920 give width 3000, then height 3000 - 1920 = 1080, then width 3000 - 1080 =
        // 1920.
        if (screenWidth < screenHeight) {
            screenWidth = screenWidth + screenHeight;
            screenHeight = screenWidth - screenHeight;
            screenWidth = screenWidth - screenHeight;
        }

        // A translucent window format lets the video surface and the overlaid effect views blend.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        //隐藏导航栏
        if (SmartBarUtils.hasSmartBar()) {
            if (Build.VERSION.SDK_INT >= 14) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }

        setContentView(R.layout.lf_activity_multi_broadcast);
        // Registered here and unregistered in teardown; every onEventMainThread and onEvent
        // handler below depends on this registration.
        EventBus.getDefault().register(this);
        bottomBar = (MultiBroadcastBottomBar) findViewById(R.id.bottomBar);
        // Bottom-bar buttons route to talk, share, praise and the interaction drawer toggle.
        bottomBar.setBottomClickListener(new MultiBroadcastBottomBar.IBottomBarClickListener() {
            @Override
            public void onTalkClick() {
                talk();
            }

            @Override
            public void onShareClick() {
                share();
            }

            @Override
            public void onPraiseClick() {
                onPraise();
            }

            @Override
            public void onToggleClick() {
                toggleInteract();
            }
        });
        initViews();
        initLoadingView();
        initVideoMaskView();
        getIntentData();

        requestRoomInfo();
        requestActiveInfo();
        mFragmentManager = getSupportFragmentManager();

        mUserInfo = UserInfo.getInstance().getUserInfo();
        mNetworkEvents = new NetworkEvents(mActivityReference.get());
        mNetworkEvents.register();
        initView();
        initPlayerController();

        new GiftConfigRequestUtil2().request();
    }


    /**
     * Binds the layout views; the exit button reuses this activity's onClick, which finishes.
     */
    private void initViews() {
        mDrawerLayout = (CustomDrawerLayout) findViewById(R.id.drawerLayoutLive);
        mFrameLayoutInteract = (FrameLayout) findViewById(R.id.frameLayoutInteract);
        mUVideoView = (LFPlayerView) findViewById(R.id.uVideoView);
        mUVideoMaskView = (ImageView) findViewById(R.id.uVideoMaskView);
        mDanmuView = (IDanmakuView) findViewById(R.id.danmu);
        mLayoutLiveBroadcast = (RelativeLayout) findViewById(R.id.layoutLiveBroadcast);
        mShowGiftLayout = (RelativeLayout) findViewById(R.id.showGiftLayout);
        mTopShowGiftLayout = (LinearLayout) findViewById(R.id.topShowGiftLayout);
        mBottomShowGiftLayout = (LinearLayout) findViewById(R.id.bottomShowGiftLayout);
        mFrameAnimatorView = (FrameAnimatorView) findViewById(R.id.frameAnimationView);
        mBroadcastEndInfoView = (BroadcastEndInfoView) findViewById(R.id.broadcastEndInfoView);
        mLoadingViewLayout = (LoadingViewLayout) findViewById(R.id.loadingView);
        mPublicNoticeView = (PublicNoticeView) findViewById(R.id.layoutNotice);
        mUVideoLoadingView = (ShadowMovingLoadingView) findViewById(R.id.progressBarVideoLoading);
        mTopBar = (MultiBroadcastTopBar) findViewById(R.id.topbar);
        mlibGDXContainer = (FrameLayout) findViewById(R.id.libgdxContainer);
        mLfInteractWidget = (LfInteractWidget) findViewById(R.id.mutiBroadcastInteractWebview);
        mExitBtn = (ImageView) findViewById(R.id.exitBtn);
        mExitBtn.setOnClickListener(this);

    }

    /**
     * Asks the configuration endpoint whether a program-detail activity is open for this room. On
     * a SUCCESS code with data.open true, a program-detail entry with id 3 joins btList and
     * returnUrl is kept for toggleActive, which passes it to ActiveDialogFragment. Parse failures
     * are only printed.
     */
    private void requestActiveInfo() {
        final LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("roomId", mRecommendRoomInfo.roomId);
        LFHttpClient.getInstance().get(mActivityReference.get(), RestAPI.getInstance().LF_CONF,
                builder.build(), new LFHttpClient.RequestListener<String>() {

                    @Override
                    public void onStart(long requestId) {
                        super.onStart(requestId);
                        // Tracked so releaseWhenLeaveRoom can abort the request if the screen
                        // closes before it completes.
                        mRequestIds.add(requestId);
                    }

                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        mRequestIds.remove(response.requestId);
                        JSONObject rspObject;
                        try {
                            // Expects a body shaped like {"response":{"code":...,"data":{...}}}; a
                            // missing response key makes get throw JSONException, which the catch
                            // below absorbs.
                            rspObject = (JSONObject) new JSONObject(response.responseBody).get("response");
                            if (rspObject != null && rspObject.getString("code").equals("SUCCESS")) {
                                JSONObject rspData = rspObject.optJSONObject("data");
                                boolean open = rspData.optBoolean("open");
                                if (open) {
                                    if (mTopBar != null) {
                                        btList.add(new ButtonBean(3, R.drawable.icon_detail, "节目详情"));
                                    }
                                    mTopBar.setMoreBtVisable(false);
                                    returnUrl = rspData.optString("returnUrl");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> error) {
                        mRequestIds.remove(error.requestId);
                    }
                });
    }

    /**
     * Rebuilds the arrow popup over the toggle button each time and, if it is not already showing,
     * shows it and schedules a dismiss 5 seconds later on mWeakHandler.
     */
    private void showTip() {
        initFreePassionPopupWindow();
        if (mArrowTiedPopupWindow != null) {
            if (!mArrowTiedPopupWindow.isShowing()) {
                mArrowTiedPopupWindow.show();
                mWeakHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mArrowTiedPopupWindow.isShowing()) {
                            mArrowTiedPopupWindow.dismiss();
                        }
                    }
                }, 5000);
            }
        }
    }

    // 添加动态气球效果
    private void initBalloonLibGdx() {
        // Adds the libgdx balloon fragment to its container at most once, guarded by the null
        // check. Box2D is forced off before the add, the transaction stays off the back stack, the
        // container is stretched full screen and m_bLibGDXInited is set. Any exception from the
        // transaction is printed rather than thrown.
        FragmentTransaction fragmentTransaction = null;
        try {
            if (m_libgdxFragment == null) {
                fragmentTransaction = mFragmentManager.beginTransaction();
                m_libgdxFragment = new liveroomLibGDXFragment();
                m_libgdxFragment.forceCloseBox2D();
                fragmentTransaction.add(R.id.libgdxContainer, m_libgdxFragment).disallowAddToBackStack().commit();
                UIUtil.setViewFixFullScreen(mlibGDXContainer);
                m_bLibGDXInited = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a RecommendRoomInfo from Intent extras. The room id arrives as a string and is parsed
     * to int, so a missing or non-numeric value makes parseInt throw; the anchor cover URL doubles
     * as the 16:9 cover, and isActor is forced false because this is the viewer side. With no
     * extras the method returns and mRecommendRoomInfo stays null.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                RecommendRoomInfo info = new RecommendRoomInfo();
                info.roomId = Integer.parseInt(bundle.getString("intent.room.id"));
                info.coverSourceUrl = bundle.getString("intent.data.come.in.room.anchor.url");
                info.url_list = bundle.getString("intent.data.come.in.room.video.list");
                info.definition = bundle.getInt("intent.data.come.in.room.video.definition");
                info.cover_w400_h225_16to9 = info.coverSourceUrl;
                info.isActor = false;
                mRecommendRoomInfo = info;
                m_OnlyKey = bundle.getString("intent.room.ekey");
            }
        }

    }

    /**
     * Loads the cover into the loading layout only when the layout, the room info and the cover
     * URL all exist; otherwise the layout keeps its default look.
     */
    private void initLoadingView() {
        if ((null != mLoadingViewLayout) && (null != mRecommendRoomInfo) && (StringUtils.isNotEmpty(mRecommendRoomInfo.cover_w400_h225_16to9))) {
            mLoadingViewLayout.asyncBitmapLoad(mRecommendRoomInfo.cover_w400_h225_16to9);
        }
    }

    /**
     * Stretches the mask over the whole screen, ignoring the status bar, and starts it with the
     * default image; asyncBitmapLoad later replaces it with a blurred head picture.
     */
    private void initVideoMaskView() {
        UIUtil.setViewFixFullScreenIgnoreStateBar(mUVideoMaskView);
        mUVideoMaskView.setImageBitmap(BitmapFactory.decodeResource(
                LFBaseWidget.getApplicationContext().getResources(), R.drawable.lf_viewer_nohead_default));
    }

    /**
     * Puts the interaction fragment into the drawer container, using commitAllowingStateLoss so
     * the commit does not throw after state has been saved, then wires danmaku, gift controllers,
     * the praise counter and the web widget callbacks. The libgdx block runs only if room info has
     * already arrived; otherwise the room-info callbacks schedule it.
     */
    private void initView() {
        mInteractFragment = InteractFragment.newInstance();
        mMicOrderFragment = new InteractMicOrderFragment();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.frameLayoutInteract, mInteractFragment, "InteractFragment");
        transaction.commitAllowingStateLoss();
        initDrawerLayout();


        danmuHelper = new DanmuHelper();
        danmuHelper.initDanmu(mDanmuView);
        initGiftBoxViewController();
        initPraiseHelper();

        if (mRoomInfo != null && !m_bLibGDXInited) {
            // Chat switch 1 enables effects; any other value starts with them hidden.
            isShowEffect = mRoomInfo.getLivehouseConfView().getChatSwitch() != 1 ? false : true;
            // After 3 seconds, posts the current visibility if the fragment already exists, then
            // lets initBalloonLibGdx add it when it is missing.
            m_weakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MultiBroadcastActivity.this.m_libgdxFragment != null) {
                        EventBus.getDefault().post(new BalloonEffectEvents.LibgdxFragmentCanShow(isShowEffect));
                    }
                    initBalloonLibGdx();
                }
            }, 3000);
        }

        mLfInteractWidget.setActivity(this);
        mLfInteractWidget.setRoomId(mRecommendRoomInfo.roomId);
        mLfInteractWidget.setLfInteractWidgetListener(new LfInteractWidget.LfInteractWidgetListener() {
            @Override
            public void onClickIcon() {
                // Tapping the widget icon closes an open drawer. With clear-screen on it returns
                // there; otherwise it restores the bottom buttons and then closes the input
                // dialog.
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFrameLayoutInteract)) {
                    mDrawerLayout.closeDrawer(mFrameLayoutInteract);
                    if (isClearFlag) {
                        return;
                    }
                    UIUtil.setGone(false, bottomBar.getTalkView(), bottomBar.getShareView(), bottomBar.getPraiseView());
                }
                closeInputDialog();
            }

            @Override
            public void onWebShow() {
                // While the web widget is shown, the screen is cleared the way the clear-screen
                // switch does it, but isClearFlag is left untouched, so onWebClose can bring
                // effects back without changing the bottom buttons.
                isShowEffect = false;
                EventBus.getDefault().post(new BalloonEffectEvents.LibgdxFragmentCanShow(isShowEffect));
                ViewerLiveConstants.clearScreenFlag = true;
                EventBus.getDefault().post(new ViewerLiveEvents.ClearScreenEvent(1));
                hideGiftEffect();
                hideLuckyGiftTipViews();
            }

            @Override
            public void onWebClose() {
                isShowEffect = true;
                EventBus.getDefault().post(new BalloonEffectEvents.LibgdxFragmentCanShow(isShowEffect));
                ViewerLiveConstants.clearScreenFlag = false;
                EventBus.getDefault().post(new ViewerLiveEvents.ResumeScreenEvent(1));
            }
        });
    }

    private void initPraiseHelper() {
        // Counts praises for this room with type 1; it is started here, fed by self
        // BalloonAddEvents and stopped in onDestroy.
        mPraiseHelper = new PraiseHelper(String.valueOf(mRecommendRoomInfo.roomId));
        mPraiseHelper.setType(1);
        mPraiseHelper.start();
    }

    public void shopClick() {

    }

    /**
     * Creates a new mic-order dialog each time, passing the room info as a parcel and tagging it
     * with the room id; does nothing until room info has loaded.
     */
    public void micOrderClick() {
        if (mRoomInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("room_info", mRoomInfo);
            mMicOrderFragment = InteractMicOrderFragment.newInstance(bundle);
            mMicOrderFragment.show(getSupportFragmentManager(), String.valueOf(mRoomInfo.getRoom().getId()));
        }
    }

    /**
     * Clears both the big-gift frame animation with its queue and all gift boxes with their queue,
     * so nothing queued plays after the screen is cleared.
     */
    private void hideGiftEffect() {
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
     * The gift box controller is created once, with the layouts it draws into and the argument 9;
     * the big-gift controller is rebuilt on every call and attached to the frame view. When the
     * user setting disables gift animations its queue is cleared at once, and the frame view then
     * starts at full width.
     */
    private void initGiftBoxViewController() {
        if (mGiftBoxViewController == null) {
            mGiftBoxViewController = new GiftBoxViewController(this, mShowGiftLayout, mBottomShowGiftLayout, mTopShowGiftLayout, 9);
        }
        mBigGiftEffectController = new BigGiftEffectController(this);
        mBigGiftEffectController.setmFrameAnimatorView(mFrameAnimatorView);
        // 检测是否显示礼物动画，设置状态同步
        if (!CommonSettingRecode.getInstance().isPlayAnimation()) {
            mBigGiftEffectController.clearShowMessage();
        }
        setFrameAnimatorViewParams(0);
    }

    /**
     * 设置帧动画控件的参数
     *
     * @param moveRight 右移距离
     */
    private void setFrameAnimatorViewParams(int moveRight) {
        // Sizes the big-gift frame view as a 4:3 box aligned to the bottom of the screen, narrowed
        // by moveRight. Example: real width 1920, heightPixels 1080 and moveRight 735 give width
        // 1185, height 1185 * 3 / 4 = 888 and topMargin 1080 - 888 = 192.
        if (mFrameAnimatorView != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int width;
            // On API 17 and above the real display width, including system bar space, is used;
            // older versions fall back to DisplayMetrics.widthPixels.
            if (Build.VERSION.SDK_INT >= 17) {
                Point ptSize = new Point();
                wm.getDefaultDisplay().getRealSize(ptSize);
                width = ptSize.x;
            } else {
                width = dm.widthPixels;
            }
            RelativeLayout.LayoutParams frameAnimViewLayoutParams = (RelativeLayout.LayoutParams) mFrameAnimatorView.getLayoutParams();
            frameAnimViewLayoutParams.width = (width - moveRight);
            frameAnimViewLayoutParams.height = frameAnimViewLayoutParams.width * 3 / 4;
            frameAnimViewLayoutParams.topMargin = dm.heightPixels - frameAnimViewLayoutParams.height;
            mFrameAnimatorView.setLayoutParams(frameAnimViewLayoutParams);
        }
    }

    /**
     * Makes the drawer scrim transparent and leaves the interaction drawer locked closed, since
     * the second lock call replaces the first, so the drawer opens only through openDrawer in
     * toggleInteract.
     */
    private void initDrawerLayout() {
        mDrawerLayout.setScrimColor(getResources().getColor(R.color.lf_transparent));
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, mFrameLayoutInteract);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mFrameLayoutInteract);
        btnOffset = Utils.DpToPx(245);
        // Example: screenWidth 1920 and 245 dp equal to 735 px give scaleNum (1920 - 735) / 1920,
        // about 0.617, the video scale with the drawer fully open.
        scaleNum = (float) (screenWidth - Utils.DpToPx(245)) / (float) screenWidth;
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (drawerView == mFrameLayoutInteract) {
                    // Interpolates linearly from 1 at slideOffset 0 to scaleNum at 1; with
                    // scaleNum 0.617 and slideOffset 0.5 the scale is 1 - 0.5 + 0.3085 = 0.8085.
                    float scale = 1 - slideOffset + scaleNum * slideOffset;
                    mPlayerController.setLandscapeScale(scale);
                    // The toggle, praise and share buttons move from -1 px at slideOffset 0 to
                    // -btnOffset at 1, following the drawer edge, while the three action buttons
                    // fade out.
                    ViewHelper.setTranslationX(bottomBar.getToggleView(), slideOffset - 1 - btnOffset * slideOffset);
                    ViewHelper.setTranslationX(bottomBar.getPraiseView(), slideOffset - 1 - btnOffset * slideOffset);
                    ViewHelper.setTranslationX(bottomBar.getShareView(), slideOffset - 1 - btnOffset * slideOffset);
                    ViewHelper.setAlpha(bottomBar.getTalkView(), 1 - slideOffset);
                    ViewHelper.setAlpha(bottomBar.getShareView(), 1 - slideOffset);
                    ViewHelper.setAlpha(bottomBar.getPraiseView(), 1 - slideOffset);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (drawerView == mFrameLayoutInteract) {
                    isOpenInteract = true;
                    // Hides the three action buttons only when all of them are visible.
                    if (UIUtil.isVisiable(bottomBar.getTalkView()) && UIUtil.isVisiable(bottomBar.getShareView()) && UIUtil.isVisiable(bottomBar.getPraiseView())) {
                        UIUtil.setGone(true, bottomBar.getTalkView(), bottomBar.getShareView(), bottomBar.getPraiseView());
                    }
                }
                // Effects are hidden while the drawer is open; the posted value is false in both
                // branches.
                EventBus.getDefault().post(new BalloonEffectEvents.LibgdxFragmentCanShow(isShowEffect ? false : false));
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (drawerView == mFrameLayoutInteract) {
                    isOpenInteract = false;
                }
                // On close, effects come back only if isShowEffect allows them.
                EventBus.getDefault().post(new BalloonEffectEvents.LibgdxFragmentCanShow(isShowEffect ? true : false));
            }

            @Override
            public void onDrawerStateChanged(int state) {
            }
        });
    }

    /**
     * Narrows the frame animation view by X dp when effects are hidden and restores full width
     * when they are shown.
     */
    public void onEventMainThread(BalloonEffectEvents.LibgdxFragmentCanShow event) {
        setFrameAnimatorViewParams(event.isShow() ? 0 : UIUtil.dip2px(X));
    }

    @Override
    protected void onStart() {
        // On a restart after room info has loaded, reopens the IM socket closed in onStop and
        // reloads room info. On the first start mRoomInfo is still null, and requestRoomInfo opens
        // IM itself when its response arrives.
        super.onStart();
        if (mRoomInfo != null) {
            createIMConnection();
            reGetRoomInfo();
        }
    }


    /**
     * Tip popup tied above the bottom-bar toggle button with a small arrow, touchable and
     * dismissed by outside touches.
     */
    private void initFreePassionPopupWindow() {
        mArrowTiedPopupWindow = new ArrowTiedPopupWindow(mActivityReference.get());
        mArrowTiedPopupWindow.setBackground(R.color.lf_color_b2000000, 5, 10, 10);
        mArrowTiedPopupWindow.setArrow(R.color.lf_color_b2000000, 1, ArrowPopupWindow.ArrowSize.SMALL);
        mArrowTiedPopupWindow.setOutsideTouchable(true);
        mArrowTiedPopupWindow.setFocusable(true);
        mArrowTiedPopupWindow.setTouchable(true);
        mArrowTiedPopupWindow.setTiedView(bottomBar.getToggleView(), ArrowTiedPopupWindow.TiedDirection.TOP);
        mArrowTiedPopupWindow.setCharText(null, 15);
        mArrowTiedPopupWindow.setOffset(0, -5);
        mArrowTiedPopupWindow.setText("点击开启更多互动", R.color.lf_color_ffffff, 15);
    }

    /**
     * Reload path used on restart and network changes. It handles the response like
     * requestRoomInfo but skips the widget request, the IM connect and btList assembly, and hides
     * the end view before rebuilding the live UI, so a room that went live again recovers.
     * Non-success responses exit with the server message; transport failures are only logged.
     */
    private void reGetRoomInfo() {
        if (!mPlayerPlayedFlag) {
            mLoadingViewLayout.setVisibility(View.VISIBLE);
        }
        String url = String.format(RestAPI.getInstance().LF_MULTI_BROADCAST_ROOM_INFO, mRecommendRoomInfo.roomId);
        MyLog.i(TAG, "requestRoomInfo[]>>>>>url = " + url);
        LFHttpClient.getInstance().get(mActivityReference.get(), url, null,
                new LFHttpClient.RequestListener<MultiBroadcastRoomInfo>() {

                    @Override
                    public void onStart(long requestId) {
                        super.onStart(requestId);
                        mRequestIds.add(requestId);
                    }

                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<MultiBroadcastRoomInfo> response) {
                        mRequestIds.remove(response.requestId);
                        if (response.isSuccess()) {
                            mRoomInfo = response.response;
                            // Recomputed on each reload, so the toggle is hidden again if the
                            // modules list became empty.
                            firstType = getFirstType();
                            if (firstType == -1) {
                                bottomBar.getToggleView().setVisibility(View.GONE);
                            }
                            MyLog.i(TAG, "requestRoomInfo[]>>>>>onCompleted = " + mRoomInfo.getOwner().getNickName());
                            mRoomInfoReference = new WeakReference<>(mRoomInfo);
                            mInteractFragment.setModulesInfo(mRoomInfo);
                            updateGiftTargetId();
                            // A kicked-out user leaves through exitRoom, and the loading layout is
                            // not hidden on that path.
                            if (mRoomInfo.getRoomUser() != null && mRoomInfo.getRoomUser().isRoomKickOut()) {
                                exitRoom(mRoomInfo.getRoomUser().getRoomKickOutMsg());
                            } else {
                                hideLoadingViewLayout();
                                // Status 1 means live: the live UI is rebuilt, the mask shows
                                // until playback resumes, and the player is pointed at the room's
                                // screen before play. Any other status shows the end view and
                                // stops the player.
                                if (mRoomInfo.getRoom().getStatus() == 1) {
                                    initViewStatus();
                                    asyncBitmapLoad(mRoomInfo.getLivehouseConfView().getHeadPic());
                                    if (!mPlayerPlayedFlag) {
                                        showVideoMask();
                                    }
                                    hideBroadcastEndView();
                                    initRoomInfoView();
                                    mPlayerController.setScreenId(mRoomInfo.getScreen().getId());
                                    mPlayerController.play();
                                } else {
                                    showBroadcastEndView();
                                    mPlayerController.stop();
                                }

                                // Schedules the libgdx start only if it has not been initialised
                                // yet, with the chat switch deciding the initial effect
                                // visibility.
                                if (!m_bLibGDXInited) {
                                    isShowEffect = mRoomInfo.getLivehouseConfView().getChatSwitch() != 1 ? false : true;
                                    m_weakHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (MultiBroadcastActivity.this.m_libgdxFragment != null) {
                                                EventBus.getDefault().post(new BalloonEffectEvents.LibgdxFragmentCanShow(isShowEffect));
                                            }
                                            initBalloonLibGdx();
                                        }
                                    }, 3000);
                                }
                            }
                        } else {
                            exitRoom(response.responseMessage);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<MultiBroadcastRoomInfo> error) {
                        mRequestIds.remove(error.requestId);
                        MyLog.i(TAG, "requestRoomInfo[]>>>>>onException = " + error.responseBody);
                    }
                });
    }

    /**
     * Derives the clear-screen state from the chat switch. Example: switch 1 makes the buttons
     * visible, enables danmaku and talk clicks and sets isShowEffect true; any other value hides
     * the buttons, disables both and sets it false. The result is posted so the effect layers
     * follow.
     */
    private void initViewStatus() {
        if (mRoomInfo.getLivehouseConfView().getChatSwitch() == 1) {
            isClearFlag = false;
            UIUtil.setGone(false, bottomBar.getTalkView(), bottomBar.getShareView(), bottomBar.getPraiseView());
        } else {
            isClearFlag = true;
            UIUtil.setGone(true, bottomBar.getTalkView(), bottomBar.getShareView(), bottomBar.getPraiseView());
        }
        if (danmuHelper != null) {
            danmuHelper.setEnable(!isClearFlag);
        }
        bottomBar.getTalkView().setClickable(!isClearFlag);
        isShowEffect = isClearFlag ? false : true;
        EventBus.getDefault().post(new BalloonEffectEvents.LibgdxFragmentCanShow(isShowEffect));
    }

    @Override
    protected void onResume() {
        // Restores the living state cleared by the player's onStop and resumes danmaku;
        // danmuHelper is created in onCreate, so it exists by this point.
        MyLog.e(TAG, "16842960onResume[]>>>>>>>");
        super.onResume();
        UTManager.LIVE_HOUSE.pv_onResume(this);
        GarbetoService.getService(IMultiBroadcastActivity.class).onResume(this);
        danmuHelper.resume();
        LFBaseWidget.setIsLiving(true);

    }

    @Override
    protected void onPause() {
        // Pauses danmaku so it does not advance while the screen is in the background.
        MyLog.e(TAG, "16842960onPause[]>>>>>>>");
        super.onPause();
        UTManager.LIVE_HOUSE.pv_onPause(this);
        GarbetoService.getService(IMultiBroadcastActivity.class).onPause(this);
        danmuHelper.pause();
    }

    /**
     * Returns the type of the first module in the room configuration. Example: modules [type 0,
     * type 2] give 0; a null or empty list gives -1.
     */
    private int getFirstType() {
        int type = -1;
        List<MultiBroadcastRoomInfo.LivehouseConfViewBean.ModulesBean> modules = mRoomInfo.getLivehouseConfView().getModules();
        if (modules != null && modules.size() != 0) {
            MultiBroadcastRoomInfo.LivehouseConfViewBean.ModulesBean modulesBean = modules.get(0);
            type = modulesBean.getType();
        }
        return type;
    }

    /**
     * First room-info load. On success it stores the room, starts the widget request, computes
     * firstType, passes the modules to the interaction fragment and the mic user to gift targets,
     * then either exits when kicked out or builds the live or end view, opens IM, assembles btList
     * and schedules libgdx. This method is called only from onCreate in this class, so btList
     * gains ids 1, 2 and 4 at most once per screen.
     */
    private void requestRoomInfo() {
        if (!mPlayerPlayedFlag) {
            mLoadingViewLayout.setVisibility(View.VISIBLE);
        }
        String url = String.format(RestAPI.getInstance().LF_MULTI_BROADCAST_ROOM_INFO, mRecommendRoomInfo.roomId);
        MyLog.i(TAG, "requestRoomInfo[]>>>>>url = " + url);
        LFHttpClient.getInstance().get(mActivityReference.get(), url, null,
                new LFHttpClient.RequestListener<MultiBroadcastRoomInfo>() {

                    @Override
                    public void onStart(long requestId) {
                        super.onStart(requestId);
                        mRequestIds.add(requestId);
                    }

                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<MultiBroadcastRoomInfo> response) {
                        mRequestIds.remove(response.requestId);
                        if (response.isSuccess()) {
                            mRoomInfo = response.response;
                            requestLfInteractWidgetInfo();
                            firstType = getFirstType();
                            if (firstType == -1) {
                                bottomBar.getToggleView().setVisibility(View.GONE);
                            }
                            MyLog.i(TAG, "requestRoomInfo[]>>>>>onCompleted = " + mRoomInfo.getOwner().getNickName());
                            mRoomInfoReference = new WeakReference<>(mRoomInfo);
                            mInteractFragment.setModulesInfo(mRoomInfo);
                            updateGiftTargetId();
                            if (mRoomInfo.getRoomUser() != null && mRoomInfo.getRoomUser().isRoomKickOut()) {
                                exitRoom(mRoomInfo.getRoomUser().getRoomKickOutMsg());
                            } else {
                                hideLoadingViewLayout();
                                if (mRoomInfo.getRoom().getStatus() == 1) {
                                    initViewStatus();
                                    asyncBitmapLoad(mRoomInfo.getLivehouseConfView().getHeadPic());
                                    if (!mPlayerPlayedFlag) {
                                        showVideoMask();
                                    }
                                    initRoomInfoView();
                                    mPlayerController.setScreenId(mRoomInfo.getScreen().getId());
                                    mPlayerController.play();
                                } else {
                                    showBroadcastEndView();
                                    mPlayerController.stop();
                                }
                                // IM opens whether or not the room is live, so a later
                                // BroadcastEvent with status 1 can switch the screen back to the
                                // live view.
                                createIMConnection();

                                assembleBtList();
                                if (mRoomInfo != null && !m_bLibGDXInited) {
                                    isShowEffect = mRoomInfo.getLivehouseConfView().getChatSwitch() != 1 ? false : true;
                                    m_weakHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (MultiBroadcastActivity.this.m_libgdxFragment != null) {
                                                EventBus.getDefault().post(new BalloonEffectEvents.LibgdxFragmentCanShow(isShowEffect));
                                            }
                                            initBalloonLibGdx();
                                        }
                                    }, 3000);
                                }
                            }
                        } else {
                            exitRoom(response.responseMessage);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<MultiBroadcastRoomInfo> error) {
                        mRequestIds.remove(error.requestId);
                        MyLog.i(TAG, "requestRoomInfo[]>>>>>onException = " + error.responseBody);
                    }
                });
    }

    /**
     * Loads the web widget configuration for the room; a non-success response shows a toast, and a
     * transport failure only drops the tracked request id.
     */
    private void requestLfInteractWidgetInfo() {
        String url = String.format(RestAPI.getInstance().LF_WIDGET_GET, mRecommendRoomInfo.roomId);
        LFHttpClient.getInstance().get(mActivityReference.get(), url, null,
                new LFHttpClient.RequestListener<WidgetBean>() {

                    @Override
                    public void onStart(long requestId) {
                        super.onStart(requestId);
                        mRequestIds.add(requestId);
                    }

                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<WidgetBean> response) {
                        mRequestIds.remove(response.requestId);
                        if (response.isSuccess()) {
                            WidgetBean widgetBean = response.response;
                            mLfInteractWidget.setWidgetInfo(widgetBean);
                        } else {
                            ToastUtil.showToast(mActivityReference.get(), "组件信息拉取失败");
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<WidgetBean> error) {
                        mRequestIds.remove(error.requestId);
                    }
                });
    }

    /**
     * Adds menu entries from room switches. Example: rank switch on, mic switching off and
     * shopping cart on add ids 1 and 4. setMoreBtVisable receives false when the list has entries
     * and true when it is empty.
     */
    private void assembleBtList() {
        if (mRoomInfo.getLivehouseConfView().getRankSwitch() == 1)
            btList.add(new ButtonBean(1, R.drawable.lf_icon_multi_broadcast_rank, "排行榜"));
        if (mRoomInfo.getRoom().isSupportSwitchMic()) {
            btList.add(new ButtonBean(2, R.drawable.lf_icon_microphone, "麦序"));
        }
        if (mRoomInfo.getRoom().isShoppingCartSwitch()) {
            btList.add(new ButtonBean(4, R.drawable.lf_icon_buy, "购物车"));
        }
        if (btList.size() > 0) {
            mTopBar.setMoreBtVisable(false);
        } else {
            mTopBar.setMoreBtVisable(true);
        }
    }


    public void showRankList() {
        mTopBar.showRankListDialog();
    }

    /**
     * Posts a MicUserUpdateEvent carrying micInfo.mu.u, and only when the player already holds mic
     * info.
     */
    private void updateGiftTargetId() {
        if (mPlayerController != null && mPlayerController.getMicInfo() != null) {
            MicInfo micInfo = mPlayerController.getMicInfo();
            LiveRoomEvents.MicUserUpdateEvent userUpdateEvent = new LiveRoomEvents.MicUserUpdateEvent(micInfo.mu.u);
            EventBus.getDefault().post(userUpdateEvent);
        }
    }

    /**
     * Loads the head picture at 50 by 50, blurs it with radius 10 and uses the result as the video
     * mask, replacing the default image set in initVideoMaskView; a failed load leaves the current
     * mask.
     */
    private void asyncBitmapLoad(String url) {
        ImageLoader.getInstance().loadImage(url, new ImageSize(50, 50), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    mBlurBitmap = mBlur.doBlur(loadedImage, 10.0f);
                    if (mBlurBitmap != null && mUVideoView != null) {
                        mUVideoMaskView.setImageBitmap(mBlurBitmap);
                    }
                }
            }
        });
    }

    private void showVideoMask() {
        UIUtil.setGone(false, mUVideoMaskView);
    }

    private void hideVideoMask() {
        UIUtil.setGone(true, mUVideoMaskView);
    }

    /**
     * Same clearing as hideGiftEffect; finish calls this one before leaving.
     */
    private void hideEffectView() {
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
     * Shows the bottom bar and refreshes the notice text and the top bar from mRoomInfo, so it
     * requires room info to be loaded.
     */
    private void initRoomInfoView() {
        bottomBar.setVisibility(View.VISIBLE);
        initPublicNoticeView();
        initTopBar();
    }

    private void initTopBar() {
        // Hands the room info and the shared click listener to the top bar, then shows it.
        mTopBar.setRoomInfo(mRoomInfo, mOnTopBarClick);
        mTopBar.show();
    }

    /**
     * Video-tap handling: with the drawer open the tap closes it and, unless clear-screen is on,
     * restores the bottom buttons; otherwise it toggles the top bar.
     */
    private void doScreenClick() {
        if (isOpenInteract) {
            mDrawerLayout.closeDrawer(mFrameLayoutInteract);
            if (!isClearFlag) {
                UIUtil.setGone(false, bottomBar.getTalkView(), bottomBar.getShareView(), bottomBar.getPraiseView());
            }
        } else {
            if (mTopBar.isShowing()) {
                mTopBar.dismiss();
            } else {
                mTopBar.show();
            }
        }
    }

    /**
     * Configures the player before init: view, ijk core, landscape orientation, DNS parsing, the
     * Intent's fast-stream list and definition, room id and state listener. It then plays at once,
     * so video can start before room info arrives; the room-info responses later set the screen id
     * and call play again.
     */
    private void initPlayerController() {
        mPlayerController = new PlayerController();
        mPlayerController.setPlayerView(mUVideoView);
        mPlayerController.setPlayerCore(new IjkPlayerCore());
        mPlayerController.setOrientation(Orientation.LANDSCAPE);
        mPlayerController.setNeedDnsParse(true);
        mPlayerController.setFastStream(mRecommendRoomInfo.url_list, mRecommendRoomInfo.definition);
        mPlayerController.setRoomId("" + mRecommendRoomInfo.roomId);
        mPlayerController.setStateListener(mPlayerStateListener);
        mPlayerController.init();
        mPlayerController.play();
    }

    /**
     * Switches to the end-of-broadcast state: hides the loading layout, lucky tips, shop tips and
     * the top bar, and notifies the service. With room info loaded it also hides the exit button
     * and shows the end card with owner, room and follow state.
     */
    private void showBroadcastEndView() {
        hideLoadingViewLayout();
        hideLuckyGiftTipViews();
        mTopBar.hideShopTips();
        if (mTopBar.isShowing()) {
            mTopBar.dismiss();
        }
        GarbetoService.getService(IMultiBroadcastActivity.class).showBroadcastEndView();
        if (mRoomInfo != null) {
            mExitBtn.setVisibility(View.INVISIBLE);
            mBroadcastEndInfoView.show(mActivityReference.get(), mRoomInfo.getOwner().getId(), mRoomInfo.getRoom().getId(),
                    mRoomInfo.getLivehouseConfView().getHeadPic(), mRoomInfo.getOwner().getFaceUrl(),
                    mRoomInfo.getOwner().getNickName(), mRoomInfo.getRoom().getName(), mRoomInfo.getUser().isAttention());
        }
    }

    private void hideBroadcastEndView() {
        if (mBroadcastEndInfoView != null) {
            mBroadcastEndInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the loading layout only when it is currently visible.
     */
    private void hideLoadingViewLayout() {
        if (UIUtil.isVisiable(mLoadingViewLayout)) {
            mLoadingViewLayout.setVisibility(View.GONE);
        }
    }

    private void initPublicNoticeView() {
        if (mRoomInfo != null) {
            mPublicNoticeView.setContent(mRoomInfo.getRoom().getNotice());
        }
    }

    public void showPublicNoticeView() {
        // Animates alpha from its current value to fully opaque.
        ObjectAnimator.ofFloat(mPublicNoticeView, "alpha", 1.0F).start();
    }

    public void hidePublicNoticeView() {
        // Animates alpha from its current value to fully transparent.
        ObjectAnimator.ofFloat(mPublicNoticeView, "alpha", 0.0F).start();
    }

    private void createIMConnection() {
        // Keys the new socket with the current time, which closeIMConnection later uses, and
        // connects with the room's gate, id, token and type and the user id; without room info
        // nothing happens.
        if (mRoomInfo != null) {
            MyLog.d(TAG, "IM-Create");
            mIMThreadID = System.currentTimeMillis();
            IMClientInfo info = new IMClientInfo(mRoomInfo.getRoom().getGate(), String.valueOf(mRoomInfo.getRoom().getId()),
                    mRoomInfo.getRoom().getToken(), String.valueOf(mRoomInfo.getUser().getId()), mRoomInfo.getRoom().getType(), mIMThreadID);

            SocketIOClient.getInstance().newSocketIO(info);
        }
    }

    private void closeIMConnection() {
        MyLog.d(TAG, "IM-close");
        // A zero id means no socket is open, so repeated calls from onStop, network loss and
        // teardown are harmless.
        if (mIMThreadID != 0) {
            SocketIOClient.getInstance().destroySocketIO(mIMThreadID);
            mIMThreadID = 0;
        }
    }

    public void onEventMainThread(ConnectivityChangedEvent event) {
        // Both Wi-Fi and mobile connections reopen IM and reload room info; any other connectivity
        // type closes the socket.
        NetworkState.ConnectivityType connectivityType = event.getConnectivityType();
        if (connectivityType == NetworkState.ConnectivityType.WIFI) {
            createIMConnection();
            reGetRoomInfo();

        } else if (connectivityType == NetworkState.ConnectivityType.MOBILE) {
            createIMConnection();
            reGetRoomInfo();
        } else {
            closeIMConnection();
        }
    }

    public void onEventMainThread(ImEvents.SocketIMConnectedEvent event) {
        mSocketImConnected = true;
        MyLog.d(TAG, "---ImConnected---");
    }


    public void onEventMainThread(ImDownEvents.EnterRoomEvent event) {
        // Marks the room entered only once, and only after the IM socket has reported a
        // connection.
        if (!mIsEnterRoom) {
            if (mSocketImConnected) {
                mIsEnterRoom = true;
            }
        }
    }

    public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
        // Reacts to the live-status broadcast: st 1 rebuilds the live UI, while any other value
        // closes the drawer and the input dialog before showing the end view. Example: a body of
        // {"st":0} ends the broadcast on screen.
        MyLog.d(TAG, "Live House Broadcast");
        try {
            JSONObject obj = new JSONObject(event.responseArgs);
            JSONObject body = obj.optJSONObject("body");
            int st = body.optInt("st");
            body.optInt("sci");
            //直播状态1为直播中
            if (st == 1) {
                hideBroadcastEndView();
                initRoomInfoView();
            } else {
                if (mDrawerLayout.isDrawerOpen(mFrameLayoutInteract)) {
                    mDrawerLayout.closeDrawer(mFrameLayoutInteract);
                }
                closeInputDialog();
                showBroadcastEndView();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on a dialog that is showing, then releases it and clears the field so talk builds
     * a new one next time.
     */
    private void closeInputDialog() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
            inputDialog.release();
            inputDialog = null;
        }
    }

    /**
     * 被踢人 V3.0 使用
     **/
    public void onEventMainThread(ImDownEvents.UserRoomKickOutEventNewV30 event) {
        // V3.0 kick-out: only a message whose target id equals the current user id has any effect.
        // It closes the input dialog, warns with a toast, and 3 seconds later posts the login
        // protocol event with flag true and finishes.
        String userId = UserInfo.getInstance().getUserInfo().getId();
        String kick = event.args;
        RoomKickOutMessageNewV30 kickMsg = new RoomKickOutMessageNewV30(kick);
        if (String.valueOf(kickMsg.i).equals(userId)) {
            if (inputDialog != null && inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            ToastUtil.showToast(this, "被管理员踢出频道！3秒后自动退出频道");
            mWeakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<>();
                    params.put("flag", String.valueOf(true));
                    EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(MultiBroadcastActivity.this, "lf://login", params));
                    finish();
                }
            }, 3000);
        }
    }

    public void onEventMainThread(ImDownEvents.UserRoomKickOutEvent event) {
        // Older kick-out format: the same check against the message's target user id, but after
        // the 3-second delay it only finishes.
        String userId = UserInfo.getInstance().getUserInfo().getId();
        String kick = event.args;
        RoomKickOutMessage kickMsg = new RoomKickOutMessage(kick);
        if (kickMsg.getTargetUserId().equals(String.valueOf(userId))) {
            if (inputDialog != null && inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            ToastUtil.showToast(this, "被管理员踢出频道！3秒后自动退出频道");
            mWeakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);
        }
    }

    public void toggleInteract() {
        // Closing the drawer restores the action buttons unless clear-screen is on. Opening hides
        // effects and the top bar and, while the isShowSelectTip preference is still true and the
        // first module type is 0, posts the select-actor tip event; the preference is not written
        // here.
        if (mDrawerLayout.isDrawerOpen(mFrameLayoutInteract)) {
            mDrawerLayout.closeDrawer(mFrameLayoutInteract);
            if (!isClearFlag) {
                UIUtil.setGone(false, bottomBar.getTalkView(), bottomBar.getShareView(), bottomBar.getPraiseView());

            }

        } else {
            mDrawerLayout.openDrawer(mFrameLayoutInteract);
            EventBus.getDefault().post(new BalloonEffectEvents.LibgdxFragmentCanShow(isShowEffect ? false : false));
            mTopBar.dismiss();
            if (SPUtils.getBoolean(mActivityReference.get(), "isShowSelectTip", true)) {
                if (firstType == 0) {
                    EventBus.getDefault().post(new MultBroadCastEvents.showTipsEvents());
                }
            }
        }

    }

    private void toggleActive() {
        // Opens the program detail dialog with the returnUrl from requestActiveInfo; before that
        // response arrives the url argument is null.
        mTopBar.dismiss();
        mActiveDialogFragment = new ActiveDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", returnUrl);
        mActiveDialogFragment.setArguments(bundle);
        mActiveDialogFragment.show(getSupportFragmentManager(), "ActiveDialogFragment");

    }


    public void talk() {
        // Without a network only a toast shows. Otherwise the top bar is dismissed, the bottom bar
        // turns invisible until a showBottom event or initRoomInfoView shows it again, and the
        // input dialog is reused or created and bound to the room id, which requires loaded room
        // info.
        if (!NetWorkUtil.isNetworkConnected(mActivityReference.get())) {

            Toast.makeText(getApplicationContext(), "网络链接失败，请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            mTopBar.dismiss();
            bottomBar.setVisibility(View.INVISIBLE);
            if (inputDialog == null) {
                inputDialog = new InputDialog(mActivityReference.get(), R.style.lf_editbox_dialog);
            }
            if (!inputDialog.isShowing()) {
                inputDialog.show();
                EditBoxView4BroadCast editbox = inputDialog.getEditBoxView4BroadCast();
                inputDialog.setBottomLayout(bottomBar);
                editbox.setRoomId(mRoomInfo.getRoom().getId());
            }
        }
    }

    public void onPraise() {
        // Reports the praise click when room info is known, and posts a local balloon only while
        // effects are allowed.
        if (mRoomInfo != null) {
            UTManager.LIVE_ROOM.laifengperliveroomLaudButtonClick(String.valueOf(mRoomInfo.getScreen().getId()));
        }
        if (isShowEffect) {
            EventBus.getDefault().post(new BalloonEffectEvents.BalloonLocalAddEvent());
        }
    }

    public void share() {
        doShare();
    }

    public void showMoreList() {
        // Rebuilds the more popup on each call from btList sorted by id, with a divider between
        // items, and shows it under the exit button offset by -90 dp and 5 dp. Each item dismisses
        // the popup before dispatching by id: 1 rank, 2 mic order, 3 program detail, 4 shop. Any
        // exception is printed.
        try {
            Collections.sort(btList, new Comparator<ButtonBean>() {
                @Override
                public int compare(ButtonBean lhs, ButtonBean rhs) {
                    // Ids are small positive constants from 1 to 4, so subtraction cannot
                    // overflow.
                    return lhs.id - rhs.id;
                }
            });
            LinearLayout mPopWindowView = new LinearLayout(mActivityReference.get());
            mPopWindowView.setBackgroundResource(R.drawable.lf_bg_zongyu);
            mPopWindowView.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindowView.setLayoutParams(layoutParams);
            for (int i = 0; i < btList.size(); i++) {
                final ButtonBean buttonBean = btList.get(i);
                View item = getLayoutInflater().inflate(R.layout.lf_item_zongyu_bt, null);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPopWindow != null) {
                            mPopWindow.dismiss();
                        }
                        switch (buttonBean.id) {
                            case 1:
                                showRankList();
                                break;
                            case 2:
                                micOrderClick();
                                break;
                            case 3:
                                toggleActive();
                                break;
                            case 4:
                                shopClick();
                                break;
                        }
                    }
                });
                ImageView icon = (ImageView) item.findViewById(R.id.icon);
                icon.setImageResource(buttonBean.iconRes);
                TextView content = (TextView) item.findViewById(R.id.content);
                content.setText(buttonBean.content);
                mPopWindowView.addView(item);
                // No divider follows the last item; example: three entries get two 104 dp by 1 px
                // lines.
                if (i != btList.size() - 1) {
                    View line = new View(mActivityReference.get());
                    line.setBackgroundResource(R.color.lf_color_424448);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            UIUtil.dip2px(104), 1
                    );
                    line.setLayoutParams(params);
                    mPopWindowView.addView(line);
                }
            }


            mPopWindowView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, -1);
            mPopWindow = new PopupWindow(mPopWindowView);
            mPopWindow.setWidth(UIUtil.dip2px(110));
            mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setFocusable(true);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Removes a pending dismiss from an earlier popup so it cannot close this new one
            // before its own 3 seconds have passed.
            mWeakHandler.removeCallbacks(tips);

            mPopWindow.showAsDropDown(mExitBtn, -UIUtil.dip2px(90), UIUtil.dip2px(5));
            mWeakHandler.postDelayed(tips, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the icon and text views of the R.layout.lf_item_zongyu_bt item layout that
     * showMoreList inflates.
     */
    class BtHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView content;

        public BtHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            content = (TextView) itemView.findViewById(R.id.content);
        }
    }


    /**
     * Dismisses the more popup if it is still showing; it is posted only after showMoreList has
     * assigned mPopWindow.
     */
    Runnable tips = new Runnable() {
        @Override
        public void run() {
            if (mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
        }
    };

    @Override
    public void onClick(View v) {
        finish();
    }

    private void doShare() {
        // Reports the share click, then returns when room info is missing. Otherwise it asks for
        // share text of type 4 when the room has no theme and type 3 when it has one, fills the
        // anchor name and theme placeholders, and shares through IShare with channel 6, the room
        // id in the extras and the master's face as cover. The waiting dialog closes on both
        // success and error.
        GarbetoService.getService(IMultiBroadcastActivity.class).onEvent_LIVE_ROOM_SHARE_CLICK(this);
        final MultiBroadcastRoomInfo roomInfo = mRoomInfo;
        if (null == roomInfo) {
            return;
        }

        final String jumpUrl = "http://v.live.example/" + roomInfo.getRoom().getId() + "/m";
        final String faceUrl = roomInfo.getMaster().getFaceUrl();// face 链接
        final String nickName = roomInfo.getOwner().getNickName();// nick name
        WaitingProgressDialog.show(mActivityReference.get(), "请稍后", true, true);
        ShareUtils.get(TextUtils.isEmpty(mRoomInfo.getRoom().getTheme()) ? 4 : 3, roomInfo.getRoom().getId(), new ShareUtils.GetResultListener() {
            @Override
            public void onSuc(HashMap<String, String> pushTopic) {
                WaitingProgressDialog.close();
                String shareContent = pushTopic.get("shareTopic");
                if (TextUtils.isEmpty(mRoomInfo.getRoom().getTheme())) {
                    shareContent = shareContent.replace("%ANCHOR_NAME%", nickName);
                } else {
                    shareContent = shareContent.replace("%ANCHOR_NAME%", nickName);
                    shareContent = shareContent.replace("％LIVE_THEHE％", mRoomInfo.getRoom().getTheme());
                }
                String roomId = mRoomInfo.getRoom().getId() + "";

                LFShare lfShare = new LFShare();
                lfShare.title = nickName + "正在直播";
                lfShare.content = shareContent;
                lfShare.coverUrl = faceUrl;
                lfShare.jumpUrl = jumpUrl;
                Bundle bundle = new Bundle();
                bundle.putString("roomId", roomId);
                lfShare.extra = bundle;
                GarbetoService.getService(IShare.class).share(mActivityReference.get(), 6, lfShare);
            }

            @Override
            public void onErr(String err) {
                WaitingProgressDialog.close();
                ToastUtil.showToast(MultiBroadcastActivity.this, err);
            }
        });
    }

    /**
     * 送礼
     */
    public void onEventMainThread(ImDownEvents.SendGiftEvent event) {

        // Handles an IM gift only while effects are allowed. The gift is queued for the box view
        // and, when the animation setting allows, for the big-gift frame view, with the lhType 9
        // flag passed to both. A reward "r" above 0 from source 2 adds to the local coin balance
        // and, when the message carries a gift, builds a lucky-gift text that is shown as a tip on
        // the main thread.
        MyLog.i(TAG, "SendGiftEvent[]>>>> event args = " + event.args);
        if (isShowEffect) {
            long anchorId = mRoomInfo.getOwner().getId();
            long masterId = mRoomInfo.getMaster().getId();
            final GiftMessage giftMsg = new GiftMessage(mUserInfo, event.args, "" + anchorId);
            mGiftBoxViewController.addNewGiftMessage(giftMsg, "" + anchorId, mRoomInfo.getRoom().getLhType() == 9 ? true : false, true);
            if (CommonSettingRecode.getInstance().isPlayAnimation()) { // 检测是否显示礼物动画
                mBigGiftEffectController.addGiftShowMessage(giftMsg, "" + anchorId, String.valueOf(masterId), mRoomInfo.getRoom().getLhType() == 9 ? true : false);
            }

            // Example: "r" of 20 on a source-2 message with a balance of 100 stores 120 as the new
            // balance.
            if (Integer.valueOf(giftMsg.getBodyValueByKey("r")) > 0 &&
                    giftMsg.getMesasgeSource() == 2) {
                OldServiceProxy.updateUserCoins(String.valueOf(Long.valueOf(UserInfo.getInstance().getUserInfo().getCoins()) + Long.valueOf(giftMsg.getBodyValueByKey("r"))));

                if (giftMsg.hasGift()) {
                    String hornResult = String.format(UIUtil.getContext().getResources()
                            .getString(R.string.str_lucky_gift_dlg_msg), giftMsg.getBodyValueByKey("n"), "xingmeng_gift_" + giftMsg.getBodyValueByKey("g"), giftMsg.getBodyValueByKey("t"));

                    JSONArray tmp = giftMsg.getBodyArrayByKey("rd");
                    // Appends one line for each entry of "rd" whose "r" is non-zero, formatted
                    // with its "r" and "q" values.
                    for (int i = 0; i < tmp.length(); i++) {
                        JSONObject item = tmp.optJSONObject(i);
                        if (item.optInt("r") != 0) {
                            String hornResultItem = String.format(UIUtil.getContext().getResources()
                                    .getString(R.string.str_lucky_gift_dlg_add_msg), item.optString("r"), item.optString("q"));
                            hornResult += hornResultItem;
                        }
                    }
                    // Replaces the last character of the assembled text with "!".
                    hornResult = hornResult.substring(0, hornResult.length() - 1) + "!";
                    // Launches the particle activity only when the device does not report OpenGL
                    // 3.0 or above.
                    if (!LFBaseWidget.issOpenGL3_0Bigger()) {
                        giftParticleActivity.launchEmpty(this);
                    }
                    final String hornResultTemp = hornResult;
                    mWeakHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The pattern matches the gift token inserted into the text; a
                            // two-character gift id such as "12" needs the two-digit form so the
                            // whole id is replaced by the gift image.
                            String reg = "xingmeng_gift_[0-9]";
                            String resultId = giftMsg.getBodyValueByKey("g");
                            if (resultId.length() == 2) {
                                reg = "xingmeng_gift_[0-9]{2}";
                            }

                            SpannableString spannableString = RegularExpressionUtil.getExpressionString(hornResultTemp,
                                    reg, LFFilePathUtils.getInstance().getGiftsDirPath() + File.separator + "xingmeng_gift_" + resultId);
                            mLuckyGiftWinTip = LuckyGiftWinTip.makeToast(MultiBroadcastActivity.this, spannableString);
                            mLuckyGiftWinTip.show();
                        }
                    });
                }
            }
            // When the gift target "ti" is the current user, "e" is added to the local coin balance.
            if (giftMsg.getBodyValueByKey("ti").equals("" + mRoomInfo.getUser().getId())) {
                OldServiceProxy.updateUserCoins(String.valueOf(Long.valueOf(UserInfo.getInstance().getUserInfo().getCoins()) + Long.valueOf(giftMsg.getBodyValueByKey("e"))));
            }
        }
    }

    /**
     * 直播间内幸运印章拿奖（广播）
     */
    public void onEvent(ImDownEvents.EventLuckyGiftEvent eventLuckyGiftEvent) {
        // Delivered on the posting thread rather than the main thread, so the tip is shown through
        // mWeakHandler. A non-empty payload with a body that passes checkOPT for this room id
        // shows the lucky-stamp tip with the body's "nm" and "mm" values.
        String response = eventLuckyGiftEvent.responseArgs;
        if (!TextUtils.isEmpty(response)) {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject != null) {
                final com.alibaba.fastjson.JSONObject bodyObject = jsonObject.getJSONObject("body");
                if (bodyObject != null) {
                    if (eventLuckyGiftEvent.checkOPT(String.valueOf(mRoomInfo.getRoom().getId()))) {
                        mWeakHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mLuckyStampWinTip = LuckyStampWinTip.makeToast(MultiBroadcastActivity.this,
                                        bodyObject.getString("nm"), bodyObject.getString("mm"));
                                mLuckyStampWinTip.show();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Big-gift events are only logged here; SendGiftEvent already feeds the big-gift controller.
     */
    public void onEventMainThread(ImDownEvents.SendBigGiftEvent event) {
        MyLog.i(TAG, "<<<<<<<<<SendBigGiftEvent--event args = " + event.args);
    }

    public void showSelectActor() {
        // The fragment is kept and reused; if it is still added it is removed first so show can
        // add it again.
        if (selectActorFragment == null) {
            selectActorFragment = SelectActorFragment.newInstance();
        }
        if (selectActorFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(selectActorFragment).commit();
        }
        selectActorFragment.show(getSupportFragmentManager(), "SelectActorFragment");
    }

    @Override
    protected void onStop() {
        // Closes the IM socket and releases the input dialog while the screen is not visible;
        // onStart reopens IM once room info exists.
        super.onStop();
        closeIMConnection();
        releaseInputDialog();
    }


    /**
     * Releases the dialog even when it is not showing, unlike closeInputDialog, and clears the
     * field.
     */
    private void releaseInputDialog() {
        if (inputDialog != null) {
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            inputDialog.release();
            inputDialog = null;
        }
    }

    private void exitRoom(String msg) {
        // An empty message falls back to the kick-out text; the screen finishes 3 seconds later
        // through UIUtil.postDelayed rather than mWeakHandler.
        ToastUtil.showToast(this, TextUtils.isEmpty(msg) ? "被管理员踢出频道！3秒后自动退出频道" : msg);
        UIUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }

    /**
     * Required by AndroidFragmentApplication.Callbacks; this screen has nothing to do on that
     * callback.
     */
    @Override
    public void exit() {

    }

    @Override
    public void finish() {
        // Lets the libgdx fragment prepare for teardown and clears gift animations before
        // PreLeaveEvent is posted; the player is stopped and released after super.finish.
        if ((m_libgdxFragment != null)) {
            m_libgdxFragment.preDestory();
        }

        hideEffectView();
        EventBus.getDefault().post(new ViewerLiveEvents.PreLeaveEvent());
        super.finish();
        if (mPlayerController != null) {
            mPlayerController.stop();
            mPlayerController.release();
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down in order: blur resources and lucky tips, the global clear-screen flag, the
        // service hook, network listening, requests, IM and player through releaseWhenLeaveRoom,
        // the libgdx fragment, EventBus, danmaku, pending handler tasks and finally the praise
        // counter.
        super.onDestroy();
        mBlur.destroyBlur();
        hideLuckyGiftTipViews();
        ViewerLiveConstants.clearScreenFlag = false;
        GarbetoService.getService(IMultiBroadcastActivity.class).onDestroy();
        MyLog.e(TAG, "16842960onDestroy[]>>>>>>>");
        mNetworkEvents.unregister();
        releaseWhenLeaveRoom();
        clearlibGDX();
        EventBus.getDefault().unregister(this);
        danmuHelper.release();
        mWeakHandler.removeCallbacksAndMessages(null);
        if (mPraiseHelper != null) {
            mPraiseHelper.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the service so flows it started from this screen, such as sharing,
        // can finish.
        GarbetoService.getService(IMultiBroadcastActivity.class).onActivityResult(this, requestCode, resultCode, data);
    }

    private void hideLuckyGiftTipViews() {
        // Hides and recycles only tips that are currently shown.
        if (mLuckyGiftWinTip != null && mLuckyGiftWinTip.isShown()) {
            mLuckyGiftWinTip.hide();
            mLuckyGiftWinTip.recycle();
        }
        if (mLuckyStampWinTip != null && mLuckyStampWinTip.isShown()) {
            mLuckyStampWinTip.hide();
            mLuckyStampWinTip.recycle();
        }
    }

    private void clearlibGDX() {
        // Removes the libgdx fragment only when it exists and is added, allowing state loss since
        // this runs in onDestroy after state may have been saved.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if ((m_libgdxFragment != null) && (m_libgdxFragment.isAdded()))
        {
            fragmentTransaction.remove(m_libgdxFragment).commitAllowingStateLoss();
        }
    }

    private void releaseWhenLeaveRoom(){
        // Releases the gift box controller and the top bar, aborts every tracked HTTP request so
        // no callback touches the dying screen, then closes IM and stops and releases the player.
        releaseGiftBoxViewController();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mTopBar != null) {
            mTopBar.release();
        }
        if (mRequestIds != null && mRequestIds.size() > 0) {

            for (long id : mRequestIds) {
                LFHttpClient.getInstance().abort(id);
            }
            mRequestIds.clear();
        }
        closeIMConnection();
        mPlayerController.stop();
        mPlayerController.release();
    }

    private void releaseGiftBoxViewController() {
        // Clears the field after release so the controller is not used again.
        if (mGiftBoxViewController != null) {
            mGiftBoxViewController.release();
            mGiftBoxViewController = null;
        }
    }

    public void onEventMainThread(LiveRoomEvents.WidgetConfigEvent event) {
        // A widget configuration push first closes the drawer, the open dialogs and the input so
        // the widget is not hidden behind them, then applies the pushed body only when its roomid
        // matches this room. Example: roomid "1001" on room 1001 updates the widget; an empty or
        // different roomid leaves it unchanged.
        try {
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFrameLayoutInteract)) {
                mDrawerLayout.closeDrawer(mFrameLayoutInteract);
                if (!isClearFlag) {
                    UIUtil.setGone(false, bottomBar.getTalkView(), bottomBar.getShareView(), bottomBar.getPraiseView());
                }
            }
            try {
                dismissRankListFragment();
                if (mActiveDialogFragment != null) {
                    mActiveDialogFragment.dismiss();
                }
                if (mMicOrderFragment != null) {
                    mMicOrderFragment.dismiss();
                }
                if (selectActorFragment != null) {
                    selectActorFragment.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            closeInputDialog();
            JSONObject events = new JSONObject(event.args);
            String roomid = events.optString("roomid");
            String body = events.optString("body");

            if (!StringUtils.isEmpty(roomid)) {
                if (roomid.equals(String.valueOf(mRecommendRoomInfo.roomId))) {
                    WidgetSocketBean mWidgetSocketBean = FastJsonTools.deserialize(body, WidgetSocketBean.class);
                    mLfInteractWidget.setWidgetInfo(mWidgetSocketBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(LiveRoomEvents.WidgetCoinEvent event) {
        // A widget coin push closes the same overlays and, when "uid" is the current user, adds
        // "coin" to the stored balance and posts refreshCoinEvent. Example: a balance of 500 and
        // coin 30 store 530.
        try {
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFrameLayoutInteract)) {
                mDrawerLayout.closeDrawer(mFrameLayoutInteract);
                if (!isClearFlag) {
                    UIUtil.setGone(false, bottomBar.getTalkView(), bottomBar.getShareView(), bottomBar.getPraiseView());
                }
            }
            dismissRankListFragment();
            closeInputDialog();
            JSONObject obj = new JSONObject(event.args);
            JSONObject body = obj.optJSONObject("body");
            String uid = body.optString("uid");
            long coin = body.optLong("coin");
            String userID = UserInfo.getInstance().getUserID();
            if (uid != null && uid.equals(userID)) {
                UserInfo.getInstance().updateCoins(String.valueOf(Long.valueOf(UserInfo.getInstance().getUserInfo().getCoins()) + coin));
                EventBus.getDefault().post(new MultBroadCastEvents.refreshCoinEvent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onEventMainThread(ImDownEvents.HornMessageEvent event) {
        // Horn messages become highlighted danmaku as "nick : text"; isGuest is true when the
        // sender id "i" differs from the current user. Needs room info for the user id.
        String args = event.args;
        try {
            JSONObject obj = new JSONObject(args);
            JSONObject body = obj.optJSONObject("body");
            String m = body.optString("m");
            String nickName = body.optString("n");
            Long id = body.optLong("i");
            body.optString("f");
            boolean isGuest = (mRoomInfo.getUser().getId() != id);
            danmuHelper.addDanmuText(nickName + " : " + m, getResources().getColor(R.color.lf_color_ffd855), 1, isGuest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(ImDownEvents.ChatMessageEvent event) {
        // Chat messages with "r" equal to 1 are shown as administrator lines in their own colour
        // and never flagged as guest; other messages show the nickname and are flagged as guest
        // unless sent by the current user.
        String args = event.args;
        try {
            JSONObject obj = new JSONObject(args);
            JSONObject body = obj.optJSONObject("body");
            String m = body.optString("m");
            String nickName = body.optString("n");
            body.optString("f");
            Long id = body.optLong("i");
            boolean isGuan = body.optInt("r") == 1;
            boolean isGuest = (mRoomInfo.getUser().getId() != id);
            if (isGuan) {
                danmuHelper.addDanmuText("管理员 : " + m, getResources().getColor(R.color.lf_color_ffadeb),
                        1, false);

            } else {
                danmuHelper.addDanmuText(nickName + " : " + m, getResources().getColor(R.color.lf_color_ffffff),
                        1, isGuest);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getmRoomId() {
        // Requires loaded room info.
        return String.valueOf(mRoomInfo.getRoom().getId());
    }

    public PlayerController getPlayerController() {
        return mPlayerController;
    }


    public void onEventMainThread(MultBroadCastEvents.showBottom event) {
        // Makes the bottom bar visible again after talk set it invisible.
        bottomBar.setVisibility(View.VISIBLE);
    }


    public void onEventMainThread(MultBroadCastEvents.dismissEvent event) {
        // Dismisses and releases the input dialog whether or not it is showing, and clears the
        // field.
        if (inputDialog != null) {
            inputDialog.dismiss();
            inputDialog.release();
            inputDialog = null;
        }
    }

    public void onEventMainThread(MultBroadCastEvents.chargeEvents event) {
        showDialogCharge();
    }

    public void onEventMainThread(MultBroadCastEvents.dismissActEvent event) {
        toggleActive();
    }

    public void onEventMainThread(MultBroadCastEvents.dismissInteractEvent event) {
        toggleInteract();
    }

    public void onEventMainThread(ViewerLiveEvents.VideoViewClickEvent event) {
        doScreenClick();
    }

    private void showDialogCharge() {
        // Insufficient-balance dialog: cancel closes it, and the confirm button starts the
        // recharge flow.
        String title = "余额不足";
        String content = "当前星币不足,充值才能继续送礼,是否去充值?";
        new LFDialog(title, content, "取消", "充值", mActivityReference.get(), R.style.DialogStyle, new LFDialog.OnClickListener() {
            @Override
            public void onClick() {
                charge();
            }
        }).show();
    }

    private void charge() {
        // Starts recharge through an implicit action, so the Intent must resolve to some
        // registered activity.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.garbeto.dorecharge");
        startActivity(intent);
    }


    public void onEventMainThread(CommonEvents.UpdateAttentionStatus event) {
        // Applies the pushed follow state to room info and the top bar.
        if (event != null) {
            setAttentionStatus(event.IsAttented);
        }

    }

    public void onEventMainThread(CommonEvents.EnterUserPage event) {
        // Opens the owner's user page by posting the app protocol event built from OwnerId.
        if (event != null) {
            AppEvents.AppProtocolEvent event1 = new AppEvents.AppProtocolEvent(MultiBroadcastActivity.this, LFProtocolUtil.getEnterUserPageProtocol(String.valueOf(event.OwnerId)));
            EventBus.getDefault().post(event1);
        }
    }

    //设置关注状态
    public void setAttentionStatus(boolean isAttention) {
        // Updates the cached follow state when room info exists, and always asks the top bar to
        // refresh its follow button.
        if (mRoomInfo != null) {
            mRoomInfo.getUser().setAttention(isAttention);
        }
        mTopBar.updateFollowStatus();
    }

    public boolean getAttentionStatus() {
        // Returns false until room info has loaded.
        if (mRoomInfo != null) {
            return mRoomInfo.getUser().isAttention();
        }
        return false;
    }

    public MultiBroadcastRoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    public void onEventMainThread(ViewerLiveEvents.AttentionUserEvent event) {
        setAttentionStatus(true);
    }

    public void onEventMainThread(ViewerLiveEvents.UnAttentionUserEvent event) {
        setAttentionStatus(false);
    }

    public void onEventMainThread(BalloonEffectEvents.BalloonAddEvent event) {
        // 这个消息是自己点赞的
        if (mPraiseHelper != null && event.isSelf()) {
            mPraiseHelper.add();
        }
    }

    public void onEventMainThread(MultiBroadcastTopBar.TopBarStatusEvents event) {
        // The exit button is hidden while the top bar shows and shown again when it hides.
        if (event.isShowTopBar) {
            mExitBtn.setVisibility(View.INVISIBLE);
        } else {
            mExitBtn.setVisibility(View.VISIBLE);
        }
    }

    public void dismissRankListFragment() {
        // Closes the rank list dialog through the top bar, when the top bar exists.
        if (mTopBar != null) {
            mTopBar.dismissRankListFragment();
        }
    }

    /**
     * Time of the last back press that showed the exit hint, from elapsedRealtime.
     */
    private long nextClickTime;//退出

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-press back to exit: a press more than 2 seconds after the previous hint shows the
        // hint and consumes the key, while a second press within 2 seconds finishes. Example: hint
        // at 10000 ms, next press at 11500 ms gives a 1500 ms gap, so the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SystemClock.elapsedRealtime() - nextClickTime > 2 * 1000) {
                ToastUtil.showToast(this, getString(R.string.main_exit_room_tips));
                nextClickTime = SystemClock.elapsedRealtime();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MyLog.e(TAG, "16842960onConfigurationChanged[]>>>>>>>");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MyLog.e(TAG, "16842960onNewIntent[]>>>>>>>");
    }

    /**
     * 进入统一的"直播间跳转事件"逻辑(观众进入房间逻辑响应)
     **/
    public void onEventMainThread(EnterRoomLogicEvents.SingleEnterRoomEvent event) {

        // Another room entry with a different key finishes this screen; an empty own key never
        // triggers it.
        MyLog.d(TAG, "EnterRoomLogicEvents.SingleEnterRoomEvent finish");
        if (!event.key.equals(m_OnlyKey) && !TextUtils.isEmpty(m_OnlyKey)) {
            finish();
        }
    }

    public void onEventMainThread(MultBroadCastEvents.ShowCenterToastEvent event) {
        // Shows the pushed message as a centred toast.
        String msg = event.getMessage();
        ToastUtil.showCenterToast(this, msg);
    }

    public void closeDragView() {
        // Closes the rank, program detail, mic order and actor dialogs, ignoring dismiss errors,
        // then closes an open drawer and shows the talk, share and praise buttons.
        try {
            dismissRankListFragment();
            if (mActiveDialogFragment != null) {
                mActiveDialogFragment.dismiss();
            }
            if (mMicOrderFragment != null) {
                mMicOrderFragment.dismiss();
            }
            if (selectActorFragment != null) {
                selectActorFragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFrameLayoutInteract)) {
            mDrawerLayout.closeDrawer(mFrameLayoutInteract);
            UIUtil.setGone(false, bottomBar.getTalkView(), bottomBar.getShareView(), bottomBar.getPraiseView());
        }
    }
}
