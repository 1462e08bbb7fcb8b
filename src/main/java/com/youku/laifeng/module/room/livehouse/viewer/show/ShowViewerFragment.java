/*
 * Runs the viewer side of a live show room: it plays the stream, shows chat, gifts, danmaku, ads
 * and red packets, and lets the user swipe vertically to the previous or next room. onCreateView
 * builds the widgets and starts the player on the stream list already known for the room, and
 * onViewCreated asks the server for full room info. Each room-info result branches on room.status:
 * 1 builds the live widgets and plays, anything else shows the offline card. An IM socket
 * connection is opened in both cases. EventBus handlers then react to gifts, stars, horns, kicks,
 * broadcasts, prizes and unread counts, reading the shared mRoomInfo and mRecommendRoomInfo;
 * changeRoom resets this state and repeats the load for the new room.
 */
package com.youku.laifeng.module.room.livehouse.viewer.show;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badoo.mobile.util.WeakHandler;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.appmonitor.ut.UTAgent;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.commonwidget.keyboard.SoftKeyBoardViewGroup;
import com.youku.laifeng.baselib.constant.RoomType;
import com.youku.laifeng.baselib.constant.ViewerLiveConstants;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.effect.BalloonEffectEvents;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.http.LFHttpClientSpec;
import com.youku.laifeng.baselib.support.im.socketio.IMClientInfo;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.ActorRoomInfo;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.LivingStatisticsModel;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.chatdata.GiftMessage;
import com.youku.laifeng.baselib.support.model.chatdata.HornMessage;
import com.youku.laifeng.baselib.support.model.chatdata.RoomKickOutMessage;
import com.youku.laifeng.baselib.support.model.chatdata.RoomKickOutMessageNewV30;
import com.youku.laifeng.baselib.support.model.chatdata.StarMessage;
import com.youku.laifeng.baselib.support.msg.MReceiver;
import com.youku.laifeng.baselib.support.msg.MessageSender;
import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;
import com.youku.laifeng.baselib.support.storagedata.SPUtils;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.ActiveStageDictionaryV2;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFFilePathUtils;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.ShareUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baselib.utils.blur.BlurUtil;
import com.youku.laifeng.baseutil.networkevent.NetworkEvents;
import com.youku.laifeng.baseutil.networkevent.NetworkState;
import com.youku.laifeng.baseutil.networkevent.event.ConnectivityChangedEvent;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.SecurityMD5;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.popupwindow.ArrowPopupWindow;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.imareawidget.common.danmu.DanmaController;
import com.youku.laifeng.imareawidget.common.danmu.Danmu;
import com.youku.laifeng.imareawidget.portrait.chatBox.ChatBox;
import com.youku.laifeng.imareawidget.portrait.chatBox.UserRoleBean;
import com.youku.laifeng.imareawidget.portrait.chatBox.event.ShowUserEvent;
import com.youku.laifeng.imareawidget.portrait.input.EditBoxView;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.events.BalloonParticleEvents;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.events.Box2DEvents;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.widget.liveroomLibGDXFragment;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.lib.diff.service.livehouse.IShowViewerFragment;
import com.youku.laifeng.lib.gift.common.model.Gifts;
import com.youku.laifeng.lib.gift.panel.SendGiftPopWindow;
import com.youku.laifeng.lib.gift.panel.event.SendGiftEvents;
import com.youku.laifeng.lib.gift.panel.util.GiftConfigRequestUtil2;
import com.youku.laifeng.lib.gift.redpacket.helper.LuckeyMoneyPacketHelperV2;
import com.youku.laifeng.lib.gift.redpacket.model.BaseRedPacket;
import com.youku.laifeng.lib.gift.show.GiftBoxViewController;
import com.youku.laifeng.lib.gift.showframe.controller.BigGiftEffectController;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.FrameAnimatorView;
import com.youku.laifeng.lib.roomwidgets.common.events.CommonEvents;
import com.youku.laifeng.lib.roomwidgets.common.model.GuardGodModel;
import com.youku.laifeng.lib.roomwidgets.report.util.ReportUtil;
import com.youku.laifeng.lib.roomwidgets.showlive.ad.AdBannerView;
import com.youku.laifeng.lib.roomwidgets.showlive.ad.model.AdModel;
import com.youku.laifeng.lib.roomwidgets.showlive.anchornum.AnchorInfoLayout;
import com.youku.laifeng.lib.roomwidgets.showlive.bottombar.BottomBarLayout;
import com.youku.laifeng.lib.roomwidgets.showlive.bottombar.IBottomBarClickListener;
import com.youku.laifeng.lib.roomwidgets.showlive.end.SopCastInfoForViewerView;
import com.youku.laifeng.lib.roomwidgets.showlive.end.model.SopCastInfo;
import com.youku.laifeng.lib.roomwidgets.showlive.guide.PraiseGuideView;
import com.youku.laifeng.lib.roomwidgets.showlive.loading.LoadingViewLayout;
import com.youku.laifeng.lib.roomwidgets.showlive.loading.ShadowMovingLoadingView;
import com.youku.laifeng.lib.roomwidgets.showlive.slider.LiveHouseSlidingDrawer;
import com.youku.laifeng.lib.roomwidgets.showlive.watcher.MoreViewDialog;
import com.youku.laifeng.lib.roomwidgets.showlive.watcher.WatcherView;
import com.youku.laifeng.messagesupport.chat.activity.LivingRoomChatPopWindow;
import com.youku.laifeng.messagesupport.rongcloud.IM_Events;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.controller.viewer.ViewerLiveDataHandler;
import com.youku.laifeng.module.room.livehouse.fragment.LiveBaseFragment;
import com.youku.laifeng.module.room.livehouse.giftEffect.activity.giftParticleActivity;
import com.youku.laifeng.module.room.livehouse.model.UserPrizeModel;
import com.youku.laifeng.module.room.livehouse.service.OldServiceProxy;
import com.youku.lfvideo.app.components.utils.SaveTieFenDataUtil;
import com.youku.laifeng.module.room.livehouse.viewer.helper.PagerFlipDataHelperV2;
import com.youku.laifeng.module.room.livehouse.viewer.helper.PraiseHelper;
import com.youku.laifeng.module.room.livehouse.viewer.helper.ShareCommunityHelper;
import com.youku.laifeng.module.room.livehouse.widget.extra.LuckyGiftWinTip;
import com.youku.laifeng.module.room.livehouse.widget.extra.LuckyStampWinTip;
import com.youku.laifeng.module.room.livehouse.widget.prize.PrizeViewDialogFragment;
import com.youku.laifeng.playerwidget.constant.Orientation;
import com.youku.laifeng.playerwidget.controller.PlayerController;
import com.youku.laifeng.playerwidget.view.LFPlayerView;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;
import com.youku.laifeng.usercard.live.portrait.data.NewUserCardUserInfo;
import com.youku.laifeng.usercard.live.portrait.util.UserCardOperateUtil;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import master.flame.danmaku.controller.IDanmakuView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看秀直播间
 */
public class ShowViewerFragment extends LiveBaseFragment<ViewerLiveDataHandler> implements IBottomBarClickListener,
    MReceiver,
    View.OnClickListener, SoftKeyBoardViewGroup.SoftKeyBoardVisiablityChangedListener,
    AndroidFragmentApplication.Callbacks {
    /**
     * Preference key for the voice-input tip; showKeyBoardTips reads it with a default of true and
     * writes false once the tip has been shown, so the tip appears at most once per install.
     */
    public static final String IS_SHOW_KEY_BOARD_TIPS = "isShowKeyBoardTips";
    private static final String TAG = "ShowViewerFragment";

    public static long roominfodif = 0;
    /**
     * Start time of the current room-info request for the statistics record. It is static, so
     * every instance of this fragment shares one value. httpLoadRoomInfo(0) and reGetRoomInfo
     * overwrite it, while retries made with type 1 keep it.
     */
    public static long sRoominfoTimeStart = 0;

    /**
     * Failure count at which httpLoadRoomInfo writes its one failure statistics record. Retrying
     * does not stop at this count: each failure schedules another attempt as long as no room info
     * has loaded.
     */
    private final static int START_LOOP_GET_MAX = 3;
    RelativeLayout mShowGiftLayout;
    IDanmakuView mDanmuView;
    ShadowMovingLoadingView mUVideoLoadingView;
    LFPlayerView mUVideoView;
    ImageView mUVideoMaskView;
    BottomBarLayout mBottomBarLayout;
    WatcherView mWatcherView;
    ChatBox mChatBox;
    LoadingViewLayout mLoadingView;
    ImageView mImageViewExit;
    ImageView mRedPacketHolder;
    NetworkEvents mNetworkEvents;
    FrameLayout mlibGDXContainer;
    /**
     * Number of guardian slots. isFillPosition becomes true only when the guardian list holds
     * exactly this many entries, and it is then passed to the buy-guard screen.
     */
    private static final int MAX_NUM = 32;
    SoftKeyBoardViewGroup mLayoutWrapper;
    EditBoxView mEditBoxLayout;
    RelativeLayout mGuide_sopLayout;
    LinearLayout mTopShowGiftLayout;
    LinearLayout mBottomShowGiftLayout;
    /**
     * Set by changeRoom. While true, httpLoadRoomInfo skips the full-screen loading view and the
     * poster blur, because the swipe already supplied a blurred bitmap for the mask.
     */
    boolean isChangeRoom;
    private RecommendRoomInfo mRecommendRoomInfo;
    /**
     * True between onPlaying and the next onConnecting. While false, room-info results may show
     * the loading view, and a freshly blurred poster replaces the mask.
     */
    private boolean mPlayerPlayedFlag;
    private PlayerController mPlayerController;
    private ActorRoomInfo mRoomInfo;
    private int mStarLoopGet = 0;
    private Bitmap mBlurBitmap;
    private BeanUserInfo mUserInfo;
    /**
     * Ids of HTTP requests that are still running. Request callbacks add an id on start and remove
     * it on completion or exception. releaseWhenLeaveRoom aborts whatever ids remain. The set is
     * wrapped with Collections.synchronizedSet so each single add or remove is atomic.
     */
    private Set<Long> mRequestIds = Collections.synchronizedSet(new HashSet<Long>());
    private MoreViewDialog mMoreViewDialog = null;
    private AudioManager mAudioManager;
    /**
     * Follows LiveRoomEvents.ScreenActionEvent. When false, big gift effects, star animations and
     * horn danmaku are skipped.
     */
    private boolean mIsScreenOn = true;
    /**
     * Set by a ClearScreenEvent whose type is not 1 and cleared by a ResumeScreenEvent whose type
     * is not 1. While true, incoming gifts add neither gift boxes nor big effects.
     */
    private boolean mIsClearScreen = false;
    private liveroomLibGDXFragment m_libgdxFragment;
    /**
     * Becomes true on SocketIMConnectedEvent; changeRoom clears it so the new room's connection
     * has to report again.
     */
    private boolean mSocketImConnected = false;
    /**
     * Becomes true only when an EnterRoomEvent arrives after the socket has connected; changeRoom
     * resets it.
     */
    private boolean mIsEnter = false;
    FrameAnimatorView mFrameAnimatorView;
    ViewStub mViewStubGift2DViewContainer;
    private LinearLayout mGift2DViewContainer;
    private BigGiftEffectController mBigGiftEffectController;
    UserPrizeModel model;
    private int modelId;
    SopCastInfoForViewerView mSopCastInfoForViewerView;
    AdBannerView mAdViewHolder;
    private boolean mSoftKeyBoardShowFlag = false;
    /**
     * Identity of the latest socket connection this fragment created: the creation time in
     * milliseconds. destroyImConnection passes it back, so each destroy targets the connection
     * built by the most recent initCreateImConnection.
     */
    private long mIMThreadID = 0;
    /**
     * Handler used only for the delayed libGDX start in initLiveRoomView. onDestroy clears it, but
     * releaseWhenLeaveRoom does not.
     */
    private WeakHandler m_weakHandler = new WeakHandler();
    private LivingRoomChatPopWindow mChatPopWindow;
    private GiftBoxViewController mGiftBoxViewController;
    private SendGiftPopWindow mSendGiftPopWindow;
    private LuckyGiftWinTip mLuckyGiftWinTip;
    private LuckyStampWinTip mLuckyStampWinTip;
    /**
     * Guardian entries received from PurchaseGuardianUpdateEvent. The list object is replaced on
     * each update and cleared on a room change. The watcher view and the buy-guard screen read it.
     */
    private List<GuardGodModel> mGuardList = new ArrayList<>();
    private boolean isFillPosition = false;
    /**
     * Filled by isGuardGod from the guardian entry that matches the current user, and passed
     * unchanged as extras to the buy-guard activity.
     */
    private long ld, lh;
    /**
     * Unread totals from the two conversation queries. Each query sets its got flag when it
     * finishes, and handleUnreadCount only acts once both flags are set.
     */
    private int unAttentionUnReadCount = 0;
    private int attentionUnReadCount = 0;
    private boolean gotUnAttentionUnReadCount = false;
    private boolean gotAttentionUnReadCount = false;
    /**
     * Play session ids: onPlaying pushes one and onStop pops one, so every playStop report reuses
     * the id of its playStart. onDestroy clears the stack and then nulls it.
     */
    private Stack<String> mSessionIdStack = new Stack<>();
    /**
     * Start time of the current playback; onStop subtracts it from the current time to get the
     * played duration.
     */
    private long mPlayStartTime = 0;

    private long sRoominfoTimeEnd = 0;

    /**
     * Number of failed room-info attempts since the last fresh load. The success record caps it at
     * 3.
     */
    private int roomInfotimes = 0;
    LivingStatisticsModel roomInfoModel;

    /**
     * Retries with type 1, so roomInfotimes and sRoominfoTimeStart keep counting from the first
     * attempt and the statistics cover every retry.
     */
    private Runnable mRetryTask = new Runnable() {
        @Override
        public void run() {
            // retry to autoplay
            httpLoadRoomInfo(1);
        }
    };

    /**
     * Becomes true once room info for the current room has loaded. retry does nothing while it is
     * true, and changeRoom sets it back to false so the next room can retry again.
     */
    private AtomicBoolean mRoomInfoFlag = new AtomicBoolean(false);
    AnchorInfoLayout mAnchorInfoLayout;
    private WeakHandler mWeakHandler = new WeakHandler(Looper.getMainLooper());
    private ViewPropertyAnimator mWatcherViewAnimator;
    LiveHouseSlidingDrawer mLiveHouseSlidingDrawer;
    private PagerFlipDataHelperV2 pagerFlipDataHelper;
    private LuckeyMoneyPacketHelperV2 mLuckeyMoneyPacketHelper;

    private DanmaController danmaController;
    /**
     * Opens the more-actions dialog and slides the top bar out of the way while the dialog is
     * shown.
     */
    private WatcherView.ClickCallback mWatcherViewCallback = new WatcherView.ClickCallback() {
        @Override
        public void onMoreClick(View view) {
            // Sets the bottom bar to intercept its clicks while the dialog is up; nothing in this
            // callback clears it again.
            mBottomBarLayout.setIntercept(true);
            if (mMoreViewDialog == null) {
                // The dialog is built only once, using the room type, user and anchor ids held in
                // mRoomInfo at that moment. Later calls only show that same dialog again.
                mMoreViewDialog = new MoreViewDialog(getContext(), mRoomInfo.room.type, mRoomInfo.user.id,
                    mRoomInfo.anchor.id);
                mMoreViewDialog.setOnClickCallback(new MoreViewDialog.OnClickCallback() {

                    @Override
                    public void onRank() {

                    }

                    @Override
                    public void onClub() {

                    }

                    @Override
                    public void onMute() {
                        // Sets the device music stream to 0 rather than muting the player alone,
                        // so other audio on that stream also goes silent. The system volume UI and
                        // feedback sound are shown.
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                        ToastUtil.showToast(getActivity(),
                            "已将视频静音");
                        MobclickAgent.onEvent(getActivity(), "");
                    }

                    @Override
                    public void onUNMute() {
                        // Restores half of the stream maximum using integer division: for example,
                        // a maximum of 15 gives 7.
                        int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamMaxVolume / 2,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    }

                    @Override
                    public void onReport() {
                        // The size stays at -1 and the screenshot flag stays false when there is
                        // no player controller. Otherwise the current frame is saved as a PNG to
                        // the report file, and ReportUtil receives the path together with the
                        // flag.
                        int w = -1, h = -1;
                        boolean IsScreenShot = false;
                        String pngPath = ReportUtil.getScreenShotFile().getAbsolutePath();
                        if (mPlayerController != null) {
                            w = mPlayerController.getVideoWidth();
                            h = mPlayerController.getVideoHeight();
                            IsScreenShot = mPlayerController.screenShotPng(pngPath);
                        }
                        new ReportUtil(getActivity(), w, h,
                            IsScreenShot, pngPath,
                            mRoomInfo.anchor.id,
                            mRoomInfo.anchor.nickName, mRoomInfo.room.id).enter();
                        if (mLuckeyMoneyPacketHelper != null) {
                            mLuckeyMoneyPacketHelper.onStop();
                        }
                    }

                    @Override
                    public void onTreasury() {
                        if (mLuckeyMoneyPacketHelper != null) {
                            mLuckeyMoneyPacketHelper.onStop();
                        }
                    }

                });
                mMoreViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // When the dialog closes, the watcher bar and the exit button spring back
                        // to their rest position with an overshoot.
                        mWatcherViewAnimator = mWatcherView.animate().translationY(0).setDuration(400)
                            .setInterpolator(new OvershootInterpolator());

                        mImageViewExit.animate().translationY(0).setDuration(400)
                            .setInterpolator(new OvershootInterpolator());
                    }
                });
                mMoreViewDialog.show();
            } else {
                mMoreViewDialog.show();
            }
            // Slides the watcher bar up by its own height and the exit button up by 49dp, taking
            // 400 ms for both.
            mWatcherViewAnimator = mWatcherView.animate()
                .translationY(-mWatcherView.getHeight()).setDuration(400)
                .setInterpolator(new AccelerateDecelerateInterpolator());

            mImageViewExit.animate().translationY(-Utils.DpToPx(49.0F)).setDuration(400)
                .setInterpolator(new AccelerateDecelerateInterpolator());

        }
    };
    /**
     * Dismisses the voice-input tip. showKeyBoardTips posts it 3 s after showing the tip.
     */
    Runnable dismissKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            if (mArrowPopupWindow != null && mArrowPopupWindow.isShowing()) {
                mArrowPopupWindow.dismiss();
            }
        }
    };
    private ArrowPopupWindow mArrowPopupWindow;
    /**
     * Player lifecycle hooks. They drive the video mask, the loading views, the play-start and
     * play-stop statistics, and whether vertical room swiping is enabled.
     */
    private PlayerController.OnStateListener mPlayerStateListener = new PlayerController.OnStateListener() {
        @Override
        public void onWaiting() {
            showVideoMask();
        }

        @Override
        public void onPlaying() {
            // Reports play start under the current session id. The screen id is sent only when
            // room info has already arrived, because the stream can start from the recommend data
            // before that.
            String sessionId = UTAgent.getPlaySid();
            mSessionIdStack.push(sessionId);
            mPlayStartTime = System.currentTimeMillis();
            if (mRecommendRoomInfo != null) {
                if (mRoomInfo != null) {
                    UTManager.LIVE_ROOM_PLAYER.playStart(String.valueOf(mRecommendRoomInfo.roomId),
                        sessionId, String.valueOf(mRoomInfo.screen.id), "");
                } else {
                    UTManager.LIVE_ROOM_PLAYER.playStart(String.valueOf(mRecommendRoomInfo.roomId),
                        sessionId, "", "");
                }
            }
            // Marks playback as started. It then removes both loading views and the mask, shows
            // the guides, and allows vertical room swiping.
            mPlayerPlayedFlag = true;
            UIUtil.setGone(true, mUVideoLoadingView);
            hideVideoMask();
            hideLoadingView(mLoadingView);
            showGuide();

            MyLog.e("TagGuide", "显示点赞引导");
            showPrizeGuide();
            mLiveHouseSlidingDrawer.setTbEnabled(true);

        }

        @Override
        public void onConnecting() {
            // Clearing the flag lets the next room-info or blur result show the loading view or
            // mask again.
            mPlayerPlayedFlag = false;
        }

        @Override
        public void onStop(int type) {
            // Stops that have no matching start are skipped; this includes every stop after
            // onDestroy has cleared the stack.
            if (mSessionIdStack == null || mSessionIdStack.isEmpty()) {
                return;
            }
            String sessionId = mSessionIdStack.pop();
            // For example, a start at 10 000 ms and a stop at 70 000 ms give a reported duration
            // of 60 000 ms.
            long playingDuration = System.currentTimeMillis() - mPlayStartTime;
            if (mRecommendRoomInfo != null) {
                if (mRoomInfo != null) {
                    UTManager.LIVE_ROOM_PLAYER.playStop(String.valueOf(mRecommendRoomInfo.roomId), sessionId,
                        String.valueOf(mRoomInfo.screen.id), "", String.valueOf(playingDuration));
                } else {
                    UTManager.LIVE_ROOM_PLAYER.playStop(String.valueOf(mRecommendRoomInfo.roomId), sessionId, "", "",
                        String.valueOf(playingDuration));
                }
            }
        }

        @Override
        public void onGetStreamListFail(int type) {
            // When the stream cannot be obtained, vertical swiping is re-enabled so the user can
            // still leave for another room.
            mLiveHouseSlidingDrawer.setTbEnabled(true);
        }

        @Override
        public void onGetMicInfoFail(int type) {
            mLiveHouseSlidingDrawer.setTbEnabled(true);
        }

        @Override
        public void onReopenStreamFail(int type) {
            mLiveHouseSlidingDrawer.setTbEnabled(true);
        }

        @Override
        public void onReconnecting() {
        }

    };


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Takes the room to show from the data handler. onCreate falls back to the saved bundle
        // only when this value is null.
        mRecommendRoomInfo = mDataHandler.getRecommendRoomInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for network changes here; they arrive as ConnectivityChangedEvent. onDestroy
        // unregisters.
        mNetworkEvents = new NetworkEvents(getActivity());
        mNetworkEvents.register();
        if (savedInstanceState != null) {
            if (mRecommendRoomInfo == null) {
                mRecommendRoomInfo = savedInstanceState.getParcelable("recommend_room_info");
            }
            final String FRAGMENTS_TAG = "Android:support:fragments";
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        GarbetoService.getService(IShowViewerFragment.class).onEvent_APP_ENTER_ROOM_ALL(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the room when the data handler no longer has it.
        outState.putParcelable("recommend_room_info", mRecommendRoomInfo);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views are looked up first, and the sliding drawer may replace
        // mRecommendRoomInfo with its list entry. The controller must exist before initPlayerData
        // hands it that room's stream.
        FrameLayout view = (FrameLayout) View.inflate(getActivity(), R.layout.lf_fragment_actor_viewer, null);

        initView(view);
        initLoadingView();
        initLiveHouseSlidingDrawer();
        initEditBoxLayout();
        initPlayerController();
        initPlayerData();
        initVideoMaskView();
        return view;
    }

    /**
     * findViewById
     */
    private void initView(View view) {
        // Binds every widget field from the inflated layout. The init methods that follow
        // dereference these fields, so they must run after this.
        mChatBox = (ChatBox) view.findViewById(R.id.chatBox);
        mLoadingView = (LoadingViewLayout) view.findViewById(R.id.loadingView);
        mUVideoView = (LFPlayerView) view.findViewById(R.id.uVideoView);
        mBottomBarLayout = (BottomBarLayout) view.findViewById(R.id.bottomBarLayout);
        mWatcherView = (WatcherView) view.findViewById(R.id.watcherView);
        mImageViewExit = (ImageView) view.findViewById(R.id.imageViewExit);
        mDanmuView = (IDanmakuView) view.findViewById(R.id.danmuLayout);
        mShowGiftLayout = (RelativeLayout) view.findViewById(R.id.showGiftLayout);
        mTopShowGiftLayout = (LinearLayout) view.findViewById(R.id.topShowGiftLayout);
        mBottomShowGiftLayout = (LinearLayout) view.findViewById(R.id.bottomShowGiftLayout);
        mFrameAnimatorView = (FrameAnimatorView) view.findViewById(R.id.frameAnimationView);
        mViewStubGift2DViewContainer = (ViewStub) view.findViewById(R.id.viewstub_gift2DViewContainer);
        mSopCastInfoForViewerView = (SopCastInfoForViewerView) view.findViewById(R.id.sopCastInfoForViewerView);
        mAdViewHolder = (AdBannerView) view.findViewById(R.id.adViewHolder);
        mLayoutWrapper = (SoftKeyBoardViewGroup) view.findViewById(R.id.layoutWrapper);
        mRedPacketHolder = (ImageView) view.findViewById(R.id.redPacketHolder);
        mEditBoxLayout = (EditBoxView) view.findViewById(R.id.editBoxLayout);
        mGuide_sopLayout = (RelativeLayout) view.findViewById(R.id.guide_sop);
        mUVideoMaskView = (ImageView) view.findViewById(R.id.uVideoMaskView);
        mUVideoLoadingView = (ShadowMovingLoadingView) view.findViewById(R.id.progressBarVideoLoading);
        mLiveHouseSlidingDrawer = (LiveHouseSlidingDrawer) view.findViewById(R.id.slidingDrawer);
        mlibGDXContainer = (FrameLayout) view.findViewById(R.id.libgdxContainer);
        mAnchorInfoLayout = (AnchorInfoLayout) view.findViewById(R.id.id_id_anchor_info_layout);
        mTipLayout = (PraiseGuideView) view.findViewById(R.id.tiplayout);

        // The top exit button goes through ExitActivity, which refuses to leave while the offline
        // card is showing.
        mImageViewExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExitActivity();
            }
        });
    }

    private void initVideoMaskView() {
        // Sizes the mask view to cover the whole screen, so the blurred poster hides the player
        // until the first frame.
        UIUtil.setViewFixFullScreen(mUVideoMaskView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The danmaku controller must exist before room info arrives, because a success calls
        // danmaController.show(). The load is started with type 0 so that counters and start time
        // are reset.
        initDammuView();
        httpLoadRoomInfo(0);

        new GiftConfigRequestUtil2().request();

        // Removes the previous posting first so that only one pending runnable re-enables vertical
        // swiping 1.5 s later, even if the stream fails silently.
        if (mWeakHandler != null && mRunnableEnableTb != null) {
            mWeakHandler.removeCallbacks(mRunnableEnableTb);
        }
        if (mWeakHandler != null) {
            mWeakHandler.postDelayed(mRunnableEnableTb, 1500);
        }

        // Snapshot of the logged-in user that is passed into each GiftMessage built in
        // onEvent(SendGiftEvent).
        mUserInfo = UserInfo.getInstance().getUserInfo();

    }

    /*******************************************************Edit_BOX********************************************/

    private void initEditBoxLayout() {
        mEditBoxLayout.setRoomType(RoomType.VIEWER_ACTOR);
    }

    /**********************************Guide****************************/

    private void showGuide() {
        // The guide appears only while the stored flag says it is pending and the offline card is
        // hidden. Tapping it hides it and clears the flag, so later plays skip it.
        if (SharedPreferencesUtil.getInstance().getSopIsGuide() && mSopCastInfoForViewerView.getVisibility() != View
            .VISIBLE) {
            mGuide_sopLayout.setVisibility(View.VISIBLE);
            mGuide_sopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideGuide();
                    SharedPreferencesUtil.getInstance().setSopIsGuide(false);

                }
            });
        }
    }

    private void hideGuide() {
        if (mGuide_sopLayout != null && UIUtil.isVisiable(mGuide_sopLayout)) {
            mGuide_sopLayout.setVisibility(View.GONE);
        }
    }

    private void initLiveHouseSlidingDrawer() {
        // Feeds the flip helper the tab list and tab type. The helper answers prev and next
        // relative to mRecommendRoomInfo, and those neighbours provide both the preview faces and
        // the room chosen by a swipe.
        List<RecommendRoomInfo> mDatas = ((ViewerLiveDataHandler)mDataHandler).getTabList();
        int tabType = mDataHandler.getTabType();
        // When a list exists, the current room is replaced by the helper's matching entry, so prev
        // and next work on objects that belong to that list.
        pagerFlipDataHelper = new PagerFlipDataHelperV2(getActivity(), mRecommendRoomInfo, mDatas, tabType);
        if (mDatas != null) {
            mRecommendRoomInfo = pagerFlipDataHelper.getCurrRoomInfo(mRecommendRoomInfo);
        }

        // When the helper's server data first arrives, the preview images are refreshed from the
        // neighbours of the current room.
        pagerFlipDataHelper.setServerDataLoadedListener(new PagerFlipDataHelperV2.ServerDataLoadedListener() {
            @Override public void onFirstLoaded() {

                mLiveHouseSlidingDrawer.updatePrevImageView(
                    pagerFlipDataHelper.prev(mRecommendRoomInfo).faceUrlSmall);

                mLiveHouseSlidingDrawer.updateNextImageView(
                    pagerFlipDataHelper.next(mRecommendRoomInfo).faceUrlSmall);
            }
        });
        mLiveHouseSlidingDrawer.init(mLayoutWrapper);
        // A swipe reports it, after it completes, with a captured bitmap. The current room is
        // moved one step and changeRoom runs with that bitmap, which becomes the mask.
        mLiveHouseSlidingDrawer.setStatusListener(new LiveHouseSlidingDrawer.StatusListener() {
            @Override
            public void onPrevViewShow(Bitmap bitmap) {
                /**
                 * 直播间手势切换次数
                 */
                GarbetoService.getService(IShowViewerFragment.class).onEvent_APP_ROOM_UP_DOWN_SWITCH(getActivity());
                mRecommendRoomInfo = pagerFlipDataHelper.prev(mRecommendRoomInfo);
                changeRoom(bitmap);
            }

            @Override
            public void onNextViewShow(Bitmap bitmap) {
                /**
                 * 直播间手势切换次数
                 */
                GarbetoService.getService(IShowViewerFragment.class).onEvent_APP_ROOM_UP_DOWN_SWITCH(getActivity());
                mRecommendRoomInfo = pagerFlipDataHelper.next(mRecommendRoomInfo);
                changeRoom(bitmap);
            }
        });

        if (mDatas != null) {
            mLiveHouseSlidingDrawer.updatePrevImageView(
                pagerFlipDataHelper.prev(mRecommendRoomInfo).faceUrlSmall);

            mLiveHouseSlidingDrawer.updateNextImageView(
                pagerFlipDataHelper.next(mRecommendRoomInfo).faceUrlSmall);
        }
    }

    /**
     * Tears down all per-room state, then reloads for the new mRecommendRoomInfo. The IM
     * connection is destroyed before any flag is reset, because destroyImConnection uses the old
     * mIMThreadID.
     */
    private void changeRoom(Bitmap bitmap) {
        if (danmaController != null) {
            danmaController.clean();
            danmaController.hide();
        }
        // Resets red packets, flags, guardian data and visible extras so that nothing from the
        // previous room shows in the new one.
        destroyImConnection();
        /**
         * 换房间后重置所有展示的状态
         */
        clearRedPackets();
        mSocketImConnected = false;
        isChangeRoom = true;
        mIsEnter = false;
        // Reopens retrying, since retry is a no-op while this flag is true.
        mRoomInfoFlag.set(false);
        // Makes the next SocketIMConnectedEvent request the red packet list again, this time for
        // the new room.
        isRequestedPackets = false;
        mSocketImConnected = false;
        if (mGuardList != null && mGuardList.size() > 0) {
            mGuardList.clear();
        }
        resetRedPackLeftMargin(0);
        EventBus.getDefault().post(new LiveRoomEvents.LiveRoomExitEvent());
        if (mRedPacketHolder != null && UIUtil.isVisiable(mRedPacketHolder)) {
            UIUtil.setGone(true, mRedPacketHolder);
        }
        if (mAdViewHolder != null && UIUtil.isVisiable(mAdViewHolder)) {
            UIUtil.setGone(true, mAdViewHolder);
        }
        UIUtil.setGone(true, mSopCastInfoForViewerView);
        if (mLuckeyMoneyPacketHelper != null) {
            mLuckeyMoneyPacketHelper.onResume();
        }
        // The swipe bitmap becomes the blur mask. Because isChangeRoom is now true, the poster
        // blur in httpLoadRoomInfo will not replace it.
        mBlurBitmap = bitmap;
        mPlayerController.stop();
        showVideoMask();
        mChatBox.clearAll();
        mWatcherView.clearWatcher();
        mAnchorInfoLayout.setVisibility(View.GONE);
        // Posted to the main handler, so the drawer closes and its previews refresh on a later
        // loop pass. By then mRecommendRoomInfo already points at the new room, so prev and next
        // are its neighbours.
        mWeakHandler.post(new Runnable() {
            @Override
            public void run() {
                hideEffectView();
                mLiveHouseSlidingDrawer.dismiss();
                mLiveHouseSlidingDrawer.updatePrevImageView(
                    pagerFlipDataHelper.prev(mRecommendRoomInfo).faceUrlSmall);

                mLiveHouseSlidingDrawer.updateNextImageView(
                    pagerFlipDataHelper.next(mRecommendRoomInfo).faceUrlSmall);

            }
        });

        if (mSendGiftPopWindow != null) {
            mSendGiftPopWindow.releaseAll();
        }
        if (mChatPopWindow != null) {
            mChatPopWindow.releaseAll();
        }

        // Fetches full info for the new room with type 0 and restarts the player on the new room's
        // stream list, without waiting for that response.
        httpLoadRoomInfo(0);
        initPlayerData();
        new GiftConfigRequestUtil2().request();

        if (mWeakHandler != null && mRunnableEnableTb != null) {
            mWeakHandler.removeCallbacks(mRunnableEnableTb);
        }
        if (mWeakHandler != null) {
            mWeakHandler.postDelayed(mRunnableEnableTb, 1500);
        }
    }

    /*******************************************************LOADING_UI********************************************/

    private void hideEffectView() {
        // Removes frame animations and gift boxes and drops their queued messages. The libGDX
        // layer is only told to hide; initLiveRoomView tells it to show again after a room change.
        if (mBigGiftEffectController != null) {
            mBigGiftEffectController.removeFrameAnimatorView();
            mBigGiftEffectController.clearShowMessage();
        }
        if (mGiftBoxViewController != null) {
            mGiftBoxViewController.removeAllGiftBoxViews();
            mGiftBoxViewController.clearGiftMessage();
        }
        if (m_libgdxFragment != null) {
            EventBus.getDefault()
                .post(new BalloonEffectEvents.LibgdxFragmentCanShow(false));
        }
    }

    private void initLoadingView() {
        // Shows the room's small face in the loading view, when one is known, before any network
        // result arrives.
        if (mLoadingView != null && mRecommendRoomInfo != null && StringUtils.isNotEmpty(mRecommendRoomInfo.faceUrlSmall)) {
            mLoadingView.asyncBitmapLoad(mRecommendRoomInfo.faceUrlSmall);
        }
    }

    private void initBox2DLibGdx() {
        // The libGDX child fragment is added only once. An exception from the transaction, such as
        // a commit after state was saved, is printed and swallowed, and the field keeps the
        // fragment object.
        try {
            if (m_libgdxFragment == null) {
                // Box2d初始化

                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                m_libgdxFragment = new liveroomLibGDXFragment();
                fragmentTransaction.add(R.id.
                    libgdxContainer, m_libgdxFragment).disallowAddToBackStack().commit();
                UIUtil.setViewFixFullScreen(mlibGDXContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearBox2DLibGdx() {
        // commitAllowingStateLoss lets teardown remove the fragment even after the host has saved
        // its state.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (m_libgdxFragment != null && m_libgdxFragment.isAdded()) {
            fragmentTransaction.remove(m_libgdxFragment).commitAllowingStateLoss();
        }
    }

    /*****************************获取房间信息******************************/
    private void httpLoadRoomInfo(final int type) {
        // Type 0 starts a fresh measurement: the failure count and the start time are reset. Type
        // 1, which is used by mRetryTask, keeps both.
        if (type == 0) {
            roomInfotimes = 0;
            sRoominfoTimeStart = System.currentTimeMillis();
        }
        MyLog.d("UVideoView", "Get in room at " + System.currentTimeMillis());
        // The full loading view is shown only for the first entry before any playback; room
        // switches rely on the blur mask instead.
        if (!isChangeRoom && !mPlayerPlayedFlag) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        String url = String.format(RestAPI.getInstance().LF_ACTOR_ROOM_INFO, mRecommendRoomInfo.roomId);
        LFHttpClientSpec.getInstance().get(getActivity(), url, null,
            new LFHttpClientSpec.RequestListener<ActorRoomInfo>() {

                @Override
                public void onStart(long requestId) {
                    super.onStart(requestId);
                    mRequestIds.add(requestId);
                }

                @Override
                public void onCompleted(LFHttpClientSpec.OkHttpResponse<ActorRoomInfo> response) {

                    // Writes a success record. Times is capped at 3, so six failures followed by a
                    // success still record 3.
                    sRoominfoTimeEnd = System.currentTimeMillis();
                    roomInfoModel = new LivingStatisticsModel();
                    roomInfoModel.setApi(response.url);
                    roomInfoModel.setStart(sRoominfoTimeStart);
                    roomInfoModel.setEnd(sRoominfoTimeEnd);
                    // Capped copy of the failure count.
                    roomInfoModel.setTimes(roomInfotimes > 3 ? 3 : roomInfotimes);
                    roomInfoModel.setCode(0);
                    Utils.statisticsVector.add(roomInfoModel);
                    mRequestIds.remove(response.requestId);
                    if (response.isSuccess()) {
                        try {
                            mRoomInfo = response.response;
                        } catch (ClassCastException e) {
                            exitRoom("获取房间信息失败");
                            return;
                        }
                        // If the server flags the user as kicked, the room is left with the
                        // server's message.
                        if (mRoomInfo.roomUser != null && mRoomInfo.roomUser.roomKickOut) {
                            exitRoom(mRoomInfo.roomUser.roomKickOutMsg);
                        } else {
                            loadCompleted(mLoadingView);
                            // Marks the room as loaded and cancels any retry that is still
                            // pending.
                            mRoomInfoFlag.compareAndSet(false, true);
                            mWeakHandler.removeCallbacks(mRetryTask);
                            // Only on first entry: blur the anchor poster into the mask, and fill
                            // faceUrlSmall if the recommend data had none.
                            if (!isChangeRoom && !mPlayerPlayedFlag) {
                                asyncBitmapLoad(mRoomInfo.anchor.posterUrl);
                                if (mRecommendRoomInfo.faceUrlSmall == null) {
                                    mRecommendRoomInfo.faceUrlSmall = mRoomInfo.anchor.posterUrl;
                                }
                            }
                            // Keeps the recommend entry's status in sync with what the server
                            // reports.
                            mRecommendRoomInfo.status = mRoomInfo.room.status;

                            // Status 1 means live: the full room widgets are built and the player
                            // is pointed at the screen id. Any other status shows the offline
                            // card, stops the player and re-enables swiping.
                            if (mRoomInfo.room.status == 1) {
                                EventBus.getDefault().post(
                                    new ViewerLiveEvents.ActorRoomInfoGetEvent(response.response));
                                UTManager.LIVE_ROOM.pv_setExtraData(getActivity(),
                                    String.valueOf(mRoomInfo.room.id),
                                    String.valueOf(mRoomInfo.screen.id));
                                initGiftConfig();
                                initChatConfig();
                                initLiveRoomView();
                                mPlayerController.setScreenId(mRoomInfo.screen.id);
                                mPlayerController.play();
                            } else {
                                showSopCastInfo();
                                mLiveHouseSlidingDrawer.setTbEnabled(true);
                                mPlayerController.stop();

                            }
                            // The socket connects in both the live and the offline branch, so a
                            // later BroadcastEvent can switch an offline room to live.
                            initCreateImConnection();
                            if (danmaController == null) {
                                initDammuView();
                            }
                            danmaController.show();
                        }
                    } else {
                        // Any unsuccessful response leaves the room with the server's message, or
                        // with the default kick text when that message is empty.
                        exitRoom(response.responseMessage);
                    }
                }

                @Override
                public void onException(LFHttpClientSpec.OkHttpResponse<ActorRoomInfo> error) {

                    // Counts the failure. Only the attempt that brings the count to exactly 3
                    // writes a failure record; attempts 4 and later write none.
                    roomInfotimes = roomInfotimes + 1;
                    if (roomInfotimes == START_LOOP_GET_MAX) {
                        sRoominfoTimeEnd = System.currentTimeMillis();
                        roomInfoModel = new LivingStatisticsModel();
                        roomInfoModel.setApi(error.url);
                        roomInfoModel.setStart(sRoominfoTimeStart);
                        roomInfoModel.setEnd(sRoominfoTimeEnd);
                        roomInfoModel.setTimes(START_LOOP_GET_MAX);
                        roomInfoModel.setCode(1);
                        Utils.statisticsVector.add(roomInfoModel);
                    }

                    // Re-enables swiping so the user is not stuck, then schedules another attempt
                    // in 3 s unless room info has loaded.
                    mLiveHouseSlidingDrawer.setTbEnabled(true);
                    mRequestIds.remove(error.requestId);
                    retry(3000);

                }
            });
    }

    private void exitRoom(String msg) {
        // Shows the message, or the default kick text if the message is empty, then finishes the
        // activity 3 s later if the fragment is still attached.
        if (getActivity() != null) {
            ToastUtil.showToast(getActivity(), TextUtils.isEmpty(msg) ? "被管理员踢出频道！3秒后自动退出频道" : msg);
            UIUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }, 3000);
        }
    }

    private void asyncBitmapLoad(String url) {
        UIUtil.setGone(false, mUVideoMaskView);
        // Puts the default head image into the mask at once, so something is shown while the
        // poster loads.
        mUVideoMaskView.setImageBitmap(BitmapFactory.decodeResource(getResourcesForThis(),
            R.drawable.lf_viewer_nohead_default));
        // Loads the poster at a 50 by 50 target size and blurs it with radius 10. The mask changes
        // to the blurred image only if playback has not started by then.
        ImageLoader.getInstance().loadImage(url, new ImageSize(50, 50),
            new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                    if (loadedImage != null) {
                        mBlurBitmap = BlurUtil.doBlur(loadedImage, 10.0f);
                        if (!mPlayerPlayedFlag) {
                            showVideoMask();
                        }
                    }
                }
            });
    }

    private void showVideoMask() {
        // Posted to the main-looper handler, so it can be called from image-loader callbacks. It
        // shows the blurred bitmap if one exists, otherwise the default head.
        mWeakHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUVideoMaskView != null) {
                    UIUtil.setGone(false, mUVideoMaskView);
                    if (mBlurBitmap != null) {
                        mUVideoMaskView.setImageBitmap(mBlurBitmap);
                    } else {
                        mUVideoMaskView.setImageBitmap(BitmapFactory.decodeResource(getResourcesForThis(),
                            R.drawable.lf_viewer_nohead_default));
                    }
                }
            }
        });
    }

    private void hideVideoMask() {
        // Also posted, so a hide requested after a show runs in the same order on the main thread.
        mWeakHandler.post(new Runnable() {
            @Override
            public void run() {
                UIUtil.setGone(true, mUVideoMaskView);
            }
        });
    }

    private void retry(long delay) {
        // Only one retry is ever pending. It is replaced on each call and skipped entirely once
        // room info has loaded.
        if (!mRoomInfoFlag.get()) {
            mWeakHandler.removeCallbacks(mRetryTask);
            mWeakHandler.postDelayed(mRetryTask, delay);
        }
    }

    /**
     * 网络监听
     */
    public void onEventMainThread(ConnectivityChangedEvent event) {

        // On Wi-Fi or mobile data the IM socket is rebuilt, and the room is either loaded at once
        // or refreshed. Without a connection, a load retries after 10 s, or room info is
        // re-fetched, and the star views and socket are torn down.
        NetworkState.ConnectivityType connectivityType = event.getConnectivityType();
        if (connectivityType == NetworkState.ConnectivityType.WIFI) {
            destroyImConnection();
            initCreateImConnection();
            if (!mRoomInfoFlag.get()) {
                retry(0);
            } else {
                reGetRoomInfo();
            }
        } else if (connectivityType == NetworkState.ConnectivityType.MOBILE) {
            destroyImConnection();
            initCreateImConnection();
            if (!mRoomInfoFlag.get()) {
                retry(0);
            } else {
                reGetRoomInfo();
            }
        } else {
            // For example, if the network drops before the first load succeeded, the next attempt
            // runs after 10 000 ms.
            if (!mRoomInfoFlag.get()) {
                retry(10000);
            } else {
                reGetRoomInfo();
            }
            stopStarCounter();
            destroyImConnection();
        }
    }

    /**
     * 个人房间初始化:聊天美物等<br>
     */
    private void initLiveRoomView() {
        if (getActivity() != null) {

            // Registers only when not yet registered, because this method runs again on each live
            // transition.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            MessageSender.getInstance().addReceiver(this);
            initPraiseHelper();
            //延时初始化Box2d
            m_weakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After a room change the existing libGDX layer is told to show again.
                    // initBox2DLibGdx creates the layer only the first time, 1.5 s after the live
                    // view is built.
                    if (m_libgdxFragment != null && isChangeRoom) {
                        EventBus.getDefault().post(new BalloonEffectEvents.LibgdxFragmentCanShow(true));
                    }
                    initBox2DLibGdx();
                }
            }, 1500);

            // Requests the anchor's ad list and gets the audio manager once, since the mute
            // actions in the more-actions dialog use it.
            httpLoadRoomAd();
            if (mAudioManager == null) {
                mAudioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
            }
            mEditBoxLayout.setScreenId(String.valueOf(mRoomInfo.screen.id));
            initChatBox();
            initWatcherView();
            initBottomBarView();
            mAnchorInfoLayout.initData(mRoomInfo.anchor.id, mRoomInfo.room.id);
            // The gift box controller is created once and reused across rooms. The big-gift
            // controller is rebuilt on every call, and its queue is cleared when animations are
            // turned off in settings.
            if (null == mGiftBoxViewController) {
                mGiftBoxViewController = new GiftBoxViewController(getContext(), mShowGiftLayout,
                    mBottomShowGiftLayout, mTopShowGiftLayout, 0);
            }

            mBigGiftEffectController = new BigGiftEffectController(getContext());
            mBigGiftEffectController.setmFrameAnimatorView(mFrameAnimatorView);
            if (!CommonSettingRecode.getInstance().isPlayAnimation()) {
                mBigGiftEffectController.clearShowMessage();
            }

        }
    }

    /**
     * 初始化点赞助手
     */
    private void initPraiseHelper() {
        // Stops the previous helper before replacing it, so only one praise helper runs, and it is
        // bound to the current anchor id.
        if (mPraiseHelper != null) {
            mPraiseHelper.stop();
        }
        mPraiseHelper = new PraiseHelper(String.valueOf(mRoomInfo.anchor.id));
        mPraiseHelper.start();
    }

    /**
     * 直播广告
     */
    private void httpLoadRoomAd() {

        // On a room change, the previous room's ads are hidden before the new list arrives.
        if (isChangeRoom && UIUtil.isVisiable(mAdViewHolder)) {
            UIUtil.setGone(true, mAdViewHolder);
        }

        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("userId", mRoomInfo.anchor.id);
        LFHttpClient.getInstance().get(getActivity(), RestAPI.getInstance().LF_GET_APPLY_ACTIVITYS, builder.build(),
            new LFHttpClient.RequestListener<String>() {

                @Override
                public void onStart(final long requestId) {
                    super.onStart(requestId);
                    // Adds the request id from the main handler.
                    mWeakHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mRequestIds.add(requestId);

                        }
                    });
                }

                @Override
                public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                    if (response.isSuccess()) {
                        List<AdModel> list = FastJsonTools.deserializeList(response.responseData, AdModel.class);
                        if (list != null && list.size() > 0) {
                            // At most three ads are shown: a list of five keeps its first three.
                            if (list.size() > 3) {
                                list = list.subList(0, 3);
                            }
                            UIUtil.setGone(false, mAdViewHolder);
                            mAdViewHolder.setData(list, String.valueOf(mRoomInfo.anchor.id));
                        }
                    }
                }

                @Override
                public void onException(LFHttpClient.OkHttpResponse<String> error) {
                }
            });
    }

    /**
     * 重置红包列表位置
     *
     * @param leftMargin
     */
    private void resetRedPackLeftMargin(final int leftMargin) {
        // Assumes the red packet holder sits in a LinearLayout, since its params are cast to that
        // type. A zero margin puts it back at the left edge.
        if (mRedPacketHolder != null && mRedPacketHolder.getLayoutParams() != null) {
            LinearLayout.LayoutParams redPacketParams = (LinearLayout.LayoutParams)mRedPacketHolder.getLayoutParams();
            redPacketParams.leftMargin = leftMargin;
            mRedPacketHolder.setLayoutParams(redPacketParams);
        }
    }

    private void initGiftConfig() {
        if (getActivity() != null) {
            // Built on each live transition with the show, room and anchor ids and the gift count
            // from room info; the gift bottom-bar action shows it.
            mSendGiftPopWindow = new SendGiftPopWindow(getActivity(), 0,
                String.valueOf(mRoomInfo.room.showId),
                String.valueOf(mRoomInfo.room.id), String.valueOf(mRoomInfo.anchor.id),
                mRoomInfo.gift.num);
        }
    }

    private void initChatConfig() {
        if (getActivity() != null) {
            mChatPopWindow = new LivingRoomChatPopWindow(getActivity());
        }
    }

    /***************************************************
     *弹幕
     ***********************************************/
    private void initDammuView() {
        danmaController = new DanmaController();
        danmaController.setDanmakuView(mDanmuView);
    }

    private void initBottomBarView() {
        /**
         * 初始化各种按钮点击事件
         */
        mBottomBarLayout.setOnBottomBarClickListener(this);
        mBottomBarLayout.setRoomType(RoomType.VIEWER_ACTOR);
        mBottomBarLayout.init();
        setUnreadMessageCount();
    }

    /**
     * Starts both unread queries; handleUnreadCount combines their results once both have
     * reported.
     */
    private void setUnreadMessageCount() {
        //获取关注人未读消息数
        getAttentionReadCount();
        //获取非关注人未读消息数
        getUnAttentionUnreadCount();
    }

    private void getUnAttentionUnreadCount() {
        // Adds up the unread counts of the private conversations with users the viewer does not
        // follow, skipping null entries. If the query fails, the flag stays unset and the badge is
        // not updated.
        List<String> unAttentionIds = RongCloudProxy.getProxy().queryUnAttentionIds();
        RongCloudProxy.getProxy().getConversationListByIds(Conversation.ConversationType.PRIVATE, unAttentionIds,
            new RongIMClient.ResultCallback<List<Conversation>>() {
                @Override
                public void onSuccess(List<Conversation> conversations) {
                    int tempUnAttentionUnReadCount = 0;
                    for (Conversation conversation : conversations) {
                        if (conversation != null) {
                            int unreadMessageCount = conversation.getUnreadMessageCount();
                            tempUnAttentionUnReadCount += unreadMessageCount;
                        }
                    }
                    unAttentionUnReadCount = tempUnAttentionUnReadCount;
                    gotUnAttentionUnReadCount = true;
                    handleUnreadCount();
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }
            });

    }

    private void getAttentionReadCount() {
        List<String> attentionIds = RongCloudProxy.getProxy().queryAttentionIds();
        RongCloudProxy.getProxy().getConversationListByIds(Conversation.ConversationType.PRIVATE, attentionIds,
            new RongIMClient.ResultCallback<List<Conversation>>() {
                @Override
                public void onSuccess(List<Conversation> conversations) {
                    int tempAttentionUnReadCount = 0;
                    for (Conversation conversation : conversations) {
                        if (conversation != null) {
                            int unreadMessageCount = conversation.getUnreadMessageCount();
                            tempAttentionUnReadCount += unreadMessageCount;
                        }
                    }
                    attentionUnReadCount = tempAttentionUnReadCount;
                    gotAttentionUnReadCount = true;
                    handleUnreadCount();

                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            });
    }

    /**
     * Synchronized, so the check and reset of both flags is one step. A count from followed users
     * wins: with 3 from followed and 5 from others the badge gets (3, false). With 0 and 5 it gets
     * (5, true), and with 0 and 0 it gets (0, true) and chat clicks are turned off.
     */
    private synchronized void handleUnreadCount() {
        if (gotAttentionUnReadCount && gotUnAttentionUnReadCount) {
            gotAttentionUnReadCount = false;
            gotUnAttentionUnReadCount = false;
            if (attentionUnReadCount > 0) {
                mBottomBarLayout.setChatUnreadMessage(attentionUnReadCount, false);
                if (mChatPopWindow != null) {
                    mChatPopWindow.enableClick(true);
                }
            } else if (unAttentionUnReadCount > 0) {
                mBottomBarLayout.setChatUnreadMessage(unAttentionUnReadCount, true);
                if (mChatPopWindow != null) {
                    mChatPopWindow.enableClick(true);
                }
            } else {
                mBottomBarLayout.setChatUnreadMessage(0, true);
                if (mChatPopWindow != null) {
                    mChatPopWindow.enableClick(false);
                }
            }
        }
    }

    /*****************************************初始化房间*******************************************************/

    /**
     * 初始化播放器
     */
    private void initPlayerController() {
        // Builds a portrait player using the core shown here and DNS parsing. mPlayerStateListener
        // receives its state callbacks.
        mPlayerController = new PlayerController();
        mPlayerController.setPlayerView(mUVideoView);
        mPlayerController.setPlayerCore(new IjkPlayerCore());
        mPlayerController.setOrientation(Orientation.PORTRAIT);
        mPlayerController.setNeedDnsParse(true);
        mPlayerController.setStateListener(mPlayerStateListener);
        mPlayerController.init();
    }

    /**
     * 初始化数据
     */
    private void initPlayerData() {
        // Plays from the stream list and definition in the recommend data, so video can start
        // before room info is back. The screen id is added later from room info.
        mPlayerController.setFastStream(mRecommendRoomInfo.url_list, mRecommendRoomInfo.definition);
        mPlayerController.setRoomId("" + mRecommendRoomInfo.roomId);
        mPlayerController.play();
    }

    private void initChatBox() {
        /**
         * 初始化聊天助手
         */
        mChatBox.init();
        // Configures the chat box with the anchor, current user, room type, room id and
        // announcement text from room info, then shows it.
        mChatBox.setAnchorId(mRoomInfo.anchor.id);
        mChatBox.setMyselfId(mRoomInfo.user.id);
        mChatBox.setRoomType(mRoomInfo.room.type);
        mChatBox.setRoomId(mRoomInfo.room.id);
        mChatBox.setVisibility(View.VISIBLE);
        mChatBox.setActorNoticeMesssages(mRoomInfo.room.rollMsg);
    }

    @Override
    public void onResume() {
        super.onResume();
        UTManager.LIVE_ROOM.pv_onResume(getActivity());
        mLayoutWrapper.setSoftKeyBoardVisiablityChangedListener(this);

        if (mLuckeyMoneyPacketHelper != null) {
            mLuckeyMoneyPacketHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UTManager.LIVE_ROOM.pv_onPause(getActivity());
        // Sets the window's soft input mode to pan while the fragment is paused.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    private void initWatcherView() {
        mWatcherView.setClickCallback(mWatcherViewCallback);

        // If the watcher view already holds live values from an earlier setup, those values are
        // copied into mRoomInfo first, so the counts shown do not fall back to older server values
        // when the view is set up again.
        if (mWatcherView != null && mWatcherView.mIsInfoSeted) {
            if (mWatcherView.mIsAttention != mRoomInfo.user.attention) {
                mRoomInfo.user.attention = mWatcherView.mIsAttention;
            }

            if (mWatcherView.mStarNum != mRoomInfo.anchor.star) {
                mRoomInfo.anchor.star = (int)mWatcherView.mStarNum;
            }

            if (mWatcherView.mUVTotal != mRoomInfo.room.uvTotal) {
                mRoomInfo.room.uvTotal = mWatcherView.mUVTotal;
            }

            if (mWatcherView.mPopularityNum != mRoomInfo.room.popularityNum) {
                mRoomInfo.room.popularityNum = mWatcherView.mPopularityNum;
            }

            if (mWatcherView.mOnlineNumber != mRoomInfo.screen.onlineNum) {
                mRoomInfo.screen.onlineNum = (int)mWatcherView.mOnlineNumber;
            }

            if (mWatcherView.mHotNumber != mRoomInfo.screen.hot) {
                mRoomInfo.screen.hot = (int)mWatcherView.mHotNumber;
            }
        }
        mWatcherView.attachDataForLayoutPop(mRoomInfo, mGuardList);
        mWatcherView.setRoomInfo(mRoomInfo.user.id, mRoomInfo.anchor.nickName, mRoomInfo.user.attention,
            mRoomInfo.anchor.faceUrl, mRoomInfo.room.id, mRoomInfo.room.type,
            mRoomInfo.anchor.id, mRoomInfo.anchor.star, mRoomInfo.room.uvTotal,
            mRoomInfo.room.popularityNum, mRoomInfo.screen.onlineNum, mRoomInfo.screen.hot,
            mRoomInfo.screen.id, mRoomInfo.room.shoppingCartSwitch);
    }

    private void initCreateImConnection() {
        ActorRoomInfo roomInfo = mRoomInfo;
        if (roomInfo != null) {
            // Stamps a new connection id from the current time and opens a socket to the room gate
            // with the room token and user id. Nothing is done when room info has not loaded.
            mIMThreadID = System.currentTimeMillis();
            IMClientInfo imClientInfo = new IMClientInfo(
                roomInfo.room.gate,
                String.valueOf(roomInfo.room.id),
                roomInfo.room.token,
                String.valueOf(roomInfo.user.id),
                mRoomInfo.room.type, mIMThreadID);
            SocketIOClient.getInstance().newSocketIO(imClientInfo);
        }
    }

    private void releaseWhenLeaveRoom() {
        // Aborts every request still running, unregisters from the event bus and from
        // MessageSender, releases the red packet helper, and stops and releases the player.
        if (mRequestIds != null && mRequestIds.size() > 0) {
            for (long requestId : mRequestIds) {
                LFHttpClient.getInstance().abort(requestId);
            }
            mRequestIds.clear();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (mLuckeyMoneyPacketHelper != null) {
            mLuckeyMoneyPacketHelper.release();
            mLuckeyMoneyPacketHelper = null;
        }

        // Drops every runnable pending on the main handler, including mRetryTask and any delayed
        // UI work.
        mWeakHandler.removeCallbacksAndMessages(null);
        clearBox2DLibGdx();
        if (mBottomBarLayout != null) {
            mBottomBarLayout.release();
        }
        if (mChatBox != null) {
            mChatBox.release();
        }
        if (mWatcherViewAnimator != null) {
            mWatcherViewAnimator.cancel();
        }
        MessageSender.getInstance().cancelAllCallback();
        MessageSender.getInstance().removeReceiver(this);
        UIUtil.hideSoftInputBox(getActivity());
        destroyImConnection();
        // After release the controller is not recreated in the code shown here, so this method
        // belongs to teardown in onDestroyView.
        mPlayerController.stop();
        mPlayerController.release();

    }

    private void releaseBox2dStarViews() {
        // Empties the 2D gift container and drops the reference to it.
        if (mGift2DViewContainer != null) {
            mGift2DViewContainer.removeAllViews();
            mGift2DViewContainer = null;
        }

    }

    public void onEventMainThread(final ViewerLiveEvents.PlayStarEffect playStarEffect) {
    }

    private void clearTopViewSet() {
        // Only starts from the rest position. It slides the watcher up by its height and the
        // visible ad and red-packet holders left by 122dp and 94dp, each over 300 ms.
        if (ViewHelper.getTranslationY(mWatcherView) == 0) {
            mWatcherViewAnimator = mWatcherView.animate().translationY(-mWatcherView.getHeight())
                .setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());

            if (UIUtil.isVisiable(mAdViewHolder)) {
                mAdViewHolder.animate().translationX(-UIUtil.dip2px(122)).setDuration(300)
                    .setInterpolator(new AccelerateDecelerateInterpolator());
            }
            if (UIUtil.isVisiable(mRedPacketHolder)) {
                mRedPacketHolder.animate().translationX(-UIUtil.dip2px(94)).setDuration(300)
                    .setInterpolator(new AccelerateDecelerateInterpolator());
            }
        }
    }

    private void resumeTopViewSet() {
        // Only reverses a completed slide, because the translation must equal exactly minus the
        // watcher height. A half-finished animation is left as it is.
        if (ViewHelper.getTranslationY(mWatcherView) == -mWatcherView.getHeight()) {
            mWatcherViewAnimator = mWatcherView.animate().translationY(0).setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator());

            if (UIUtil.isVisiable(mAdViewHolder)) {
                mAdViewHolder.animate().translationX(0).setDuration(300)
                    .setInterpolator(new AccelerateDecelerateInterpolator());
            }
            if (UIUtil.isVisiable(mRedPacketHolder)) {
                mRedPacketHolder.animate().translationX(0).setDuration(300)
                    .setInterpolator(new AccelerateDecelerateInterpolator());
            }
            // Re-lays out the watcher once the 300 ms slide has ended.
            mWeakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWatcherView.requestLayout();
                }
            }, 300);
        }
    }

    private void destroyImConnection() {
        // Destroys the connection made by the most recent initCreateImConnection.
        SocketIOClient.getInstance().destroySocketIO(mIMThreadID);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first onStart has no room info yet and skips this. Later starts, after onStop
        // destroyed the socket, refresh room info and reconnect.
        if (mRoomInfo != null) {
            reGetRoomInfo();
            initCreateImConnection();
        }
        if (mSendGiftPopWindow != null) {
            mSendGiftPopWindow.updateUserCoins();
        }
    }

    /**
     * 重新获取房间信息
     */
    private void reGetRoomInfo() {

        // Refreshes the start time but not roomInfotimes, so its success record carries whatever
        // failure count the last load left.
        sRoominfoTimeStart = System.currentTimeMillis();

        String url = String.format(RestAPI.getInstance().LF_ACTOR_ROOM_INFO, mRecommendRoomInfo.roomId);
        LFHttpClientSpec.getInstance().get(getActivity(), url, null,
            new LFHttpClientSpec.RequestListener<ActorRoomInfo>() {

                @Override
                public void onStart(long requestId) {
                    super.onStart(requestId);
                    mRequestIds.add(requestId);
                }

                @Override
                public void onCompleted(LFHttpClientSpec.OkHttpResponse<ActorRoomInfo> response) {

                    sRoominfoTimeEnd = System.currentTimeMillis();
                    roomInfoModel = new LivingStatisticsModel();
                    roomInfoModel.setApi(response.url);
                    roomInfoModel.setStart(sRoominfoTimeStart);
                    roomInfoModel.setEnd(sRoominfoTimeEnd);
                    roomInfoModel.setTimes(roomInfotimes > 3 ? 3 : roomInfotimes);
                    roomInfoModel.setCode(0);
                    Utils.statisticsVector.add(roomInfoModel);
                    mLiveHouseSlidingDrawer.setTbEnabled(true);
                    mRequestIds.remove(response.requestId);
                    if (response.isSuccess()) {
                        try {
                            mRoomInfo = response.response;
                        } catch (ClassCastException e) {
                            exitRoom("获取房间信息失败");
                            return;
                        }
                        if (mRoomInfo.roomUser != null && mRoomInfo.roomUser.roomKickOut) {
                            exitRoom(mRoomInfo.roomUser.roomKickOutMsg);
                        } else {
                            if (mWatcherView != null) {
                                mWatcherView.setRoomInfo(mRoomInfo.user.id, mRoomInfo.anchor.nickName,
                                    mRoomInfo.user.attention, mRoomInfo.anchor.faceUrl, mRoomInfo.room.id,
                                    mRoomInfo.room.type, mRoomInfo.anchor.id, mRoomInfo.anchor.star,
                                    mRoomInfo.room.uvTotal, mRoomInfo.room.popularityNum,
                                    mRoomInfo.screen.onlineNum, mRoomInfo.screen.hot, mRoomInfo.screen.id, mRoomInfo
                                        .room.shoppingCartSwitch);
                            }
                            mRecommendRoomInfo.status = mRoomInfo.room.status;
                            // If the room is live and the offline card is up, it is hidden and the
                            // live widgets are rebuilt with clicks enabled; a room that was
                            // already live only keeps playing. A room that is not live shows the
                            // card once and stops the player.
                            if (mRoomInfo.room.status == 1) {
                                if (UIUtil.isVisiable(mSopCastInfoForViewerView)) {
                                    UIUtil.setGone(true, mSopCastInfoForViewerView);
                                    if (mLuckeyMoneyPacketHelper != null) {
                                        mLuckeyMoneyPacketHelper.onResume();
                                    }
                                    initGiftConfig();
                                    initChatConfig();
                                    initLiveRoomView();
                                    interceptClick(false);
                                }
                                mPlayerController.setScreenId(mRoomInfo.screen.id);
                                mPlayerController.play();
                            } else {
                                if (!UIUtil.isVisiable(mSopCastInfoForViewerView)) {
                                    showSopCastInfo();
                                }
                                mPlayerController.stop();
                            }
                        }
                    } else {
                        // Unsuccessful responses leave the room, as in httpLoadRoomInfo.
                        mRequestIds.remove(response.requestId);
                        exitRoom(response.responseMessage);
                    }
                }

                @Override
                public void onException(LFHttpClientSpec.OkHttpResponse<ActorRoomInfo> error) {
                    mLiveHouseSlidingDrawer.setTbEnabled(true);
                    mRequestIds.remove(error.requestId);
                }
            });
    }

    @Override
    public void onStop() {
        // Pauses red packets, clears star views and closes the socket while the fragment is not
        // visible; onStart reconnects.
        super.onStop();
        if (mLuckeyMoneyPacketHelper != null) {
            mLuckeyMoneyPacketHelper.onStop();
        }
        stopStarCounter();
        destroyImConnection();
    }

    private void stopStarCounter() {
        if (mRoomInfo != null) {
            if (mGift2DViewContainer != null && mGift2DViewContainer.getChildCount() > 0) {
                mGift2DViewContainer.removeAllViews();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both handlers and stops the network listener and praise helper. After the session
        // stack is nulled, player onStop callbacks return early.
        BlurUtil.destroyBlur();
        mWeakHandler.removeCallbacksAndMessages(null);
        m_weakHandler.removeCallbacksAndMessages(null);
        mNetworkEvents.unregister();
        if (mPraiseHelper != null) {
            mPraiseHelper.stop();
        }

        mSessionIdStack.clear();
        mSessionIdStack = null;
    }

    @Override
    public void onDestroyView() {
        // Hides the lucky-win tips and runs the per-room teardown before releasing the danmaku and
        // the popups.
        super.onDestroyView();
        hideLuckyGiftTipViews();
        releaseWhenLeaveRoom();
        if (danmaController != null) {
            danmaController.destroy();
        }
        if (mSendGiftPopWindow != null) {
            mSendGiftPopWindow.releaseAll();
        }
        if (mChatPopWindow != null) {
            mChatPopWindow.releaseAll();
            mChatPopWindow = null;
        }
        if (mWeakHandler != null && mRunnableEnableTb != null) {
            mWeakHandler.removeCallbacks(mRunnableEnableTb);
        }
    }

    private void hideLuckyGiftTipViews() {
        if (null != mLuckyGiftWinTip && mLuckyGiftWinTip.isShown()) {
            mLuckyGiftWinTip.hide();
            mLuckyGiftWinTip.recycle();
        }
        if (null != mLuckyStampWinTip && mLuckyStampWinTip.isShown()) {
            mLuckyStampWinTip.hide();
            mLuckyStampWinTip.recycle();
        }
    }

    @Override
    protected boolean supportEventBus() {
        return true;
    }

    @Override
    protected int getIndex() {
        return 0;
    }

    public void showKeyBoardTips() {
        // Shows the tip once only: 800 ms later an arrow popup appears below the edit box with a
        // 57dp by -87dp offset. The flag is saved as false, and the popup closes after 3 s.
        if (SPUtils.getBoolean(getContext(), IS_SHOW_KEY_BOARD_TIPS, true)) {
            mWeakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mArrowPopupWindow = new ArrowPopupWindow(getContext());
                    mArrowPopupWindow.setBackground(R.color.lf_color_ffd855, 15f, 10,
                        10);
                    mArrowPopupWindow.setArrowDirection(ArrowPopupWindow.ArrowDirection.BOTTOM);
                    mArrowPopupWindow.setArrow(R.color.lf_color_ffd855, 0.2f,
                        ArrowPopupWindow.ArrowSize.SMALL);
                    mArrowPopupWindow.setText("点击可开启语音输入", R.color.lf_color_424448, 12);
                    mArrowPopupWindow.setFocusable(false);
                    mArrowPopupWindow.preShow();
                    // The negative vertical offset places the popup above the edit box.
                    mArrowPopupWindow.showAsDropDown(mEditBoxLayout, UIUtil.dip2px(57), -UIUtil.dip2px(87));

                    SPUtils.saveBoolean(getContext(), IS_SHOW_KEY_BOARD_TIPS, false);

                    mWeakHandler.postDelayed(dismissKeyboardRunnable, 3000);
                }
            }, 800);
        }
    }

    @Override
    public void onClick(String name, View vc) {
        // Actions are matched by name with separate ifs. The gift action needs mSendGiftPopWindow,
        // which exists only after a live room has been initialised.
        if ("gift".equals(name)) {
            mSendGiftPopWindow.showPopupWindow();
        }
        if ("talk".equals(name)) {
            EventBus.getDefault().post(new ViewerLiveEvents.EditBoxClickEvent());
            showKeyBoardTips();
            // If the edit box is in voice mode, the top views slide away and both swipe directions
            // are locked, as they are when the keyboard is shown.
            if (mEditBoxLayout != null && mEditBoxLayout.isVoicing()) {
                clearTopViewSet();
                mLiveHouseSlidingDrawer.setTbEnabled(false);
                mLiveHouseSlidingDrawer.setLrEnabled(false);
            }
        }

        if ("share".equals(name)) {
            GarbetoService.getService(IShowViewerFragment.class).onEvent_LIVE_ROOM_SHARE_CLICK(getActivity());
            doShare(false);
        }

        if ("praise".equals(name)) {
            if (mRoomInfo != null) {
                UTManager.LIVE_ROOM.laifengperliveroomLaudButtonClick(String.valueOf(mRoomInfo.screen.id));
            }
            /**
             * 点赞
             */
            GarbetoService.getService(IShowViewerFragment.class).onEvent_ROOM_SCREEN_BTN_PRAISE(getActivity());

            // Without a cached prize image, a plain balloon is sent. With one, a new prize id is
            // registered with the praise helper and its image balloon is sent, while a repeated id
            // falls back to a plain balloon. The cached path is used once either way.
            if (sdcardUrl == null) {
                EventBus.getDefault().post(new BalloonEffectEvents.BalloonLocalAddEvent());

            } else {
                // If a prize image is cached but no prize model exists, no balloon is sent and the
                // path is still cleared.
                if (model != null) {
                    if (modelId != model.body.id) {
                        mPraiseHelper.setPrizeflag(model.body.type);
                        mPraiseHelper.setPrizeId(model.body.id);
                        //把物品地址传递给Effect
                        EventBus.getDefault()
                            .post(new BalloonEffectEvents.BalloonGiftAddEvent(sdcardUrl));

                        modelId = model.body.id;
                    } else {
                        EventBus.getDefault().post(new BalloonEffectEvents.BalloonLocalAddEvent());
                    }
                }
                sdcardUrl = null;
            }

            //点赞完之后马上消除引导图片
            if (CommonSettingRecode.getInstance().isFirstTips()) {
                CommonSettingRecode.getInstance().setPrizeTips();
                mTipLayout.setVisibility(View.GONE);
            }


        }
        if ("privatechat".equals(name)) {
            GarbetoService.getService(IShowViewerFragment.class).onEvent_ROOM_CLICK_PRIVATE_CHAT(getActivity());
            mChatPopWindow.showOrClosePopupWindow();
        }
    }

    private void doShare(final Boolean isParise) {
        // Fetches room info again before sharing, so the share uses current anchor data, and
        // loading a room here also hides the loading view.
        String url = String.format(RestAPI.getInstance().LF_ACTOR_ROOM_INFO, mRecommendRoomInfo.roomId);
        LFHttpClient.getInstance().get(getActivity(), url, null, new LFHttpClient.RequestListener<ActorRoomInfo>() {

            @Override
            public void onStart(long requestId) {
                super.onStart(requestId);
                mRequestIds.add(requestId);
            }

            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<ActorRoomInfo> response) {
                mRequestIds.remove(response.requestId);
                if (response.isSuccess()) {
                    try {
                        // On success the fresh info replaces mRoomInfo and hides the loading view.
                        // On any failure this calls retry, which does nothing once the room has
                        // loaded.
                        mRoomInfo = response.response;
                    } catch (ClassCastException e) {
                        retry(10000);
                        return;
                    }
                    loadCompleted(mLoadingView);
                    mWeakHandler.removeCallbacks(mRetryTask);
                    ActorRoomInfo roomInfo = mRoomInfo;
                    if (roomInfo != null) {
                        String mRoomLink = "http://v.live.example/" + roomInfo.room.id + "/m";
                        final String faceUrl = roomInfo.anchor.faceUrl;
                        final String nickName = roomInfo.anchor.nickName;
                        WaitingProgressDialog.show(getActivity(), "请稍后", true, true);
                        // Prize shares use template type 5 with the prize text put into the
                        // placeholder. Normal shares use type 4 without a room theme and type 3
                        // with one. The waiting dialog closes in both callbacks.
                        if (isParise) {
                            ShareUtils.get(5,roomInfo.room.id, new ShareUtils.GetResultListener() {

                                @Override
                                public void onSuc(HashMap<String, String> map) {
                                    WaitingProgressDialog.close();
                                    String shareContent = map.get("shareTopic");
                                    if(model!=null){
                                        shareContent = shareContent.replace("%AWARD%", model.body.aw);
                                    }
                                    final String roomId = String.valueOf(mRoomInfo.room.id);
                                    LFShare shareInfo = new LFShare();
                                    shareInfo.title = nickName + "正在直播";
                                    shareInfo.content = shareContent;
                                    shareInfo.coverUrl = faceUrl;
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("map", map);
                                    bundle.putString("roomId", roomId);
                                    shareInfo.extra = bundle;
                                    GarbetoService.getService(IShare.class).share(getActivity(), 2, shareInfo);
                                }

                                @Override
                                public void onErr(String err) {
                                    WaitingProgressDialog.close();
                                    ToastUtil.showToast(getActivity(), err);
                                }
                            });
                        }else{
                            // Chooses the template by whether the room has a theme. Only with a
                            // theme is the second placeholder replaced by it.
                            ShareUtils.get(TextUtils.isEmpty(mRoomInfo.room.theme) ? 4 : 3,roomInfo.room.id, new ShareUtils.GetResultListener() {

                                @Override
                                public void onSuc(HashMap<String, String> map) {
                                    WaitingProgressDialog.close();
                                    String shareContent = map.get("shareTopic");
                                    if (TextUtils.isEmpty(mRoomInfo.room.theme)) {
                                        shareContent = shareContent.replace("%ANCHOR_NAME%", nickName);
                                    } else {
                                        shareContent = shareContent.replace("%ANCHOR_NAME%", nickName);
                                        shareContent = shareContent.replace("％LIVE_THEHE％", mRoomInfo.room.theme);
                                    }
                                    final String roomId = String.valueOf(mRoomInfo.room.id);
                                    LFShare shareInfo = new LFShare();
                                    shareInfo.title = nickName + "正在直播";
                                    shareInfo.content = shareContent;
                                    shareInfo.coverUrl = faceUrl;
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("map", map);
                                    bundle.putString("roomId", roomId);
                                    shareInfo.extra = bundle;
                                    GarbetoService.getService(IShare.class).share(getActivity(), 2, shareInfo);
                                }

                                @Override
                                public void onErr(String err) {
                                    WaitingProgressDialog.close();
                                    ToastUtil.showToast(getActivity(), err);
                                }
                            });
                        }

                    }
                } else {
                    retry(10000);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<ActorRoomInfo> error) {
                mRequestIds.remove(error.requestId);
                retry(10000);
            }
        });
    }

    public void onEventMainThread(IM_Events.IM_Message_Receive event) {
        // Types 1 and 2 only re-query followed conversations, and types 0 and 3 only the others.
        // The other flag is set in advance so handleUnreadCount reuses the last known total for
        // the side that was not queried.
        if (event.getType() == 1 || event.getType() == 2) {
            gotUnAttentionUnReadCount = true;
            getAttentionReadCount();
        }
        if (event.getType() == 0 || event.getType() == 3) {
            gotAttentionUnReadCount = true;
            getUnAttentionUnreadCount();
        }
    }

    public void onEventMainThread(IM_Events.IM_Message_Unread event) {
        setUnreadMessageCount();
    }

    /**
     * 收到守护更新
     *
     * @param event
     */
    public void onEventMainThread(ImDownEvents.PurchaseGuardianUpdateEvent event) {
        // Parses body.list into guardian entries and, when it is not empty, refreshes the user's
        // guard data, the full-slot flag, the watcher popup and the stored list. Malformed JSON,
        // such as a missing body, is caught and printed.
        MyLog.d("ShowViewerFragment", "守护更新 " + event.args);
        try {
            String mesResult = event.args;
            JSONObject json = new JSONObject(mesResult);
            JSONArray array = json.optJSONObject("body").optJSONArray("list");
            List<GuardGodModel> guardList = FastJsonTools.deserializeList(array.toString(), GuardGodModel.class);
            if (guardList != null) {
                mGuardList = guardList;
            }
            if (mGuardList != null && !mGuardList.isEmpty()) {

                isGuardGod(mGuardList);

                // For example, 32 entries give 32 - 32 == 0, so the slots are full; 31 entries
                // give false.
                isFillPosition = MAX_NUM - mGuardList.size() == 0;

                if (mWatcherView != null) {
                    mWatcherView.attachDataForLayoutPop(mRoomInfo, mGuardList);
                }
                SaveTieFenDataUtil.getInstance().updateTieFenListNew(mGuardList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(ViewerLiveEvents.AtUserEvent atUserEven) {
        EventBus.getDefault().post(new ViewerLiveEvents.EditBoxClickEvent());
        showKeyBoardTips();
        // Fills the edit box with @ followed by the user's name and handles voice mode as the talk
        // button does.
        if (mEditBoxLayout != null) {
            mEditBoxLayout.setEditText("@" + atUserEven.strUserName);
        }
        if (mEditBoxLayout != null && mEditBoxLayout.isVoicing()) {
            clearTopViewSet();
            mLiveHouseSlidingDrawer.setTbEnabled(false);
            mLiveHouseSlidingDrawer.setLrEnabled(false);
        }
    }

    public void onEventMainThread(ImUpDownEvents.NewUserCardPeopleXiuLiveEvent event) {
        receive(event.isTimeOut, event.responseArgs);
    }

    /**
     * 点击回应事件
     */
    private void receive(boolean isTimeOut, String responseArgs) {
        //根据是否长按做出不同的处理
        if (UserRoleBean.getInstance().isLongPress()) {
            if (isTimeOut) {
                //返回超时的处理
                Toast.makeText(getActivity(), "数据超时了,请稍候重试", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(responseArgs);
                    JSONObject body_obj = jsonObject.optJSONObject("body");
                    //code
                    int cd = body_obj.optInt("cd", -1);
                    if (cd == 0) {
                        //返回正常的数据的处理
                        String _sid = body_obj.optString("_sid", "");
                        // Replies to an earlier long press are ignored, because their _sid no
                        // longer matches.
                        if (_sid.equals(UserRoleBean.getInstance().getSid())) {
                            UserCardOperateUtil userCardOperateUtil = null;
                            NewUserCardUserInfo newUserCardUserInfo = FastJsonTools.deserialize(body_obj.optJSONObject("ci").toString(), NewUserCardUserInfo.class);
                            userCardOperateUtil = new UserCardOperateUtil(getActivity(), 0, "");
                            userCardOperateUtil.mesureOperate(newUserCardUserInfo, mRoomInfo.anchor.id);
                            userCardOperateUtil.showOperate();
                        }
                    } else {
                        //返回异常的数据的处理
                        String m = body_obj.optString("m", "数据异常了");
                        Toast.makeText(getActivity(), m, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-key priority: dismiss the guide, then swallow the key while the keyboard is shown,
        // then close the expression panel, and only then ask checkQuit.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((mGuide_sopLayout != null) && (mGuide_sopLayout.getVisibility() == View.VISIBLE)) {
                mGuide_sopLayout.performClick();
                return true;
            }

            // The keyboard itself handles back in this case; the fragment just returns true.
            if (mSoftKeyBoardShowFlag) {
                // 软键盘显示时只消费返回键
            } else if (mEditBoxLayout.isVisiableForExpression()) {
                mEditBoxLayout.hideExpressionContainer();
                onSoftKeyBoardHide(0);
            } else {
                return checkQuit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {

    }

    public void ExitActivity() {
        // Leaving is blocked while the offline card is visible. Otherwise the gift box controller
        // is released before the activity finishes.
        if (mSoftKeyBoardShowFlag) {
            UIUtil.hideSoftInputBox(getActivity());
        }
        if (UIUtil.isVisiable(mSopCastInfoForViewerView)) {
            return;
        } else {
            if (null != mGiftBoxViewController) {
                mGiftBoxViewController.release();
                mGiftBoxViewController = null;
            }
            getActivity().finish();
        }
    }

    @Override
    protected void release() {
        // Cancels all requests tied to the activity on both HTTP clients, which covers the calls
        // this fragment makes through either client.
        super.release();
        if (null != mGiftBoxViewController) {
            mGiftBoxViewController.release();
            mGiftBoxViewController = null;
        }

        LFHttpClientSpec.getInstance().cancelAll(getActivity());
        LFHttpClient.getInstance().cancelAll(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void loadCompleted(LoadingViewLayout mLoadingView) {
        // Unlike hideLoadingView, this also re-enables clicks that showSopCastInfo intercepted.
        if (UIUtil.isVisiable(mLoadingView)) {
            mLoadingView.setVisibility(View.GONE);
        }
        interceptClick(false);
    }

    private void hideLoadingView(LoadingViewLayout mLoadingView) {
        if (UIUtil.isVisiable(mLoadingView)) {
            MyLog.d("UVideoView", "Cover gone");
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void interceptClick(boolean isIntercept) {
        // Switches click handling on or off for the bottom bar, chat, watcher, video, ad and red
        // packet together. The offline card turns it on, and every path into the live state turns
        // it off.
        mBottomBarLayout.setIntercept(isIntercept);
        mChatBox.setIntercept(isIntercept);
        mWatcherView.setIntercept(isIntercept);
        mUVideoView.setIntercept(isIntercept);
        mAdViewHolder.setEnabled(!isIntercept);
        mRedPacketHolder.setEnabled(!isIntercept);
    }

    //播出广播
    public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
        MyLog.d("ShowViewerFragment", "Live House Broadcast");
        // st 1 means the broadcast went live: the new screen id is stored, the card is hidden and
        // the live widgets are built. Any other st clears chat and star views and shows the
        // offline card. JSON errors are printed.
        try {
            JSONObject json = new JSONObject(event.responseArgs);
            JSONObject body = json.optJSONObject("body");
            int st = body.optInt("st");
            int sc = body.optInt("sci");
            // This path does not call mPlayerController.play(); playback only follows if room info
            // is refreshed later.
            if (st == 1) {
                mRoomInfo.screen.id = sc;
                UIUtil.setGone(true, mSopCastInfoForViewerView);
                EventBus.getDefault().post(new ViewerLiveEvents.ActorRoomInfoGetEvent(mRoomInfo));
                if (mLuckeyMoneyPacketHelper != null) {
                    mLuckeyMoneyPacketHelper.onResume();
                }
                requestRedPacketList();
                initGiftConfig();
                initChatConfig();
                initLiveRoomView();
                interceptClick(false);
            } else {
                stopStarCounter();
                mChatBox.clearAll();
                if (mChatPopWindow != null) {
                    mChatPopWindow.close();
                }
                showSopCastInfo();
                if (mWatcherView != null) {
                    mWatcherView.clearWatcherForActor();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void onEvent(ImDownEvents.SendGiftEvent event) {
        MyLog.i("ShowViewerFragment", "SendGiftEvent[]>>>> event args = " + event.args);
        // Runs on the posting thread (plain onEvent), which is why the win tip is posted to the
        // main handler. One GiftMessage feeds the gift boxes, the big effect, the coin updates and
        // the chat box.
        GiftMessage giftMsg = new GiftMessage(mUserInfo, event.args, mRoomInfo.anchor.id + "");
        // Gift boxes are skipped while the screen is cleared.
        if (!mIsClearScreen && null != mGiftBoxViewController) {
            mGiftBoxViewController.addNewGiftMessage(giftMsg, mRoomInfo.anchor.id + "");
        }
        // Big gift effects need the animation setting on, the screen on and the screen not
        // cleared.
        if (CommonSettingRecode.getInstance().isPlayAnimation() && mIsScreenOn && !mIsClearScreen) {
            mBigGiftEffectController.addGiftShowMessage(giftMsg, String.valueOf(mRoomInfo.anchor.id));
        }
        // A positive r from source 2 adds the reward to the stored coins: 100 coins plus r = 20
        // becomes 120. When the message has a gift, a win text is built from it.
        if (Integer.valueOf(giftMsg.getBodyValueByKey("r")) > 0 && giftMsg.getMesasgeSource() == 2) {
            OldServiceProxy.updateUserCoins(String.valueOf(Long.valueOf(UserInfo.getInstance().getUserInfo().getCoins()) + Long.valueOf(giftMsg.getBodyValueByKey("r"))));
            if (giftMsg.hasGift()) {
                String hornResult = String.format(getResourcesForThis().getString(R.string.str_lucky_gift_dlg_msg), giftMsg.getBodyValueByKey("n"), "xingmeng_gift_" + giftMsg.getBodyValueByKey("g"), giftMsg.getBodyValueByKey("t"));
                JSONArray tmp = giftMsg.getBodyArrayByKey("rd");
                for (int i = 0; i < tmp.length(); i++) {
                    JSONObject item = tmp.optJSONObject(i);
                    if (item.optInt("r") != 0) { //过滤掉没中奖的上麦用户
                        String hornResultItem = String.format(getResourcesForThis().getString(R.string.str_lucky_gift_dlg_add_msg), item.optString("r"), item.optString("q"));
                        hornResult += hornResultItem;
                    }
                }
                // Each winner line ends with one character that is replaced by "!", so two winners
                // give "...a,b," which becomes "...a,b!".
                hornResult = hornResult.substring(0, hornResult.length() - 1) + "!";
                // On devices without OpenGL 3.0 or higher, the empty particle activity is launched
                // instead.
                if (!LFBaseWidget.issOpenGL3_0Bigger()) {
                    giftParticleActivity.launchEmpty(getContext());
                }

                final String hornResultTemp = hornResult;
                // Picks the image regex from the gift id length: "7" uses xingmeng_gift_[0-9] and
                // "12" uses xingmeng_gift_[0-9]{2}. The matched text becomes the gift image inside
                // the toast.
                mWeakHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //按礼物id位数选择匹配规则
                        String reg = "xingmeng_gift_[0-9]";
                        String resultId = giftMsg.getBodyValueByKey("g");
                        // Only one- and two-digit ids are handled; any other length keeps the
                        // one-digit pattern.
                        if (resultId.length() == 2) {
                            reg = "xingmeng_gift_[0-9]{2}";
                        }
                        SpannableString spannableString = RegularExpressionUtil.getExpressionString(hornResultTemp, reg, LFFilePathUtils.getInstance().getGiftsDirPath() + File.separator + "xingmeng_gift_" + resultId);
                        mLuckyGiftWinTip = LuckyGiftWinTip.makeToast(getContext(), spannableString);
                        mLuckyGiftWinTip.show();
                    }
                });
            }
        }
        // When the current user is the message's ti target, the e amount is added to the stored
        // coins.
        if (giftMsg.getBodyValueByKey("ti").equals(mRoomInfo.user.id + "")) {
            OldServiceProxy.updateUserCoins(String.valueOf(Long.valueOf(UserInfo.getInstance().getUserInfo().getCoins()) + Long.valueOf(giftMsg.getBodyValueByKey("e"))));
        }
        sendGiftEventToChatBox(event);
    }

    /**
     * 发送礼物到chatBox
     *
     * @param event
     */
    private void sendGiftEventToChatBox(ImDownEvents.SendGiftEvent event) {
        // Re-parses the raw args as a chat-box gift message, names it from the gift catalog by id
        // and posts it for the chat box to display.
        String src = event.args;
        com.youku.laifeng.imareawidget.portrait.chatBox.message.normal.GiftMessage message = new com.youku.laifeng
                .imareawidget.portrait.chatBox.message.normal.GiftMessage(src);

        // This assumes the gift id exists in the catalog, since the lookup result is dereferenced
        // directly.
        message.setGiftName(Gifts.getInstance().getGiftById(message.getGiftId()).getName());
        EventBus.getDefault().post(message);
    }

    /**
     * 幸运礼物中奖券提示
     *
     * @param eventLuckyGiftEvent
     */
    public void onEvent(ImDownEvents.EventLuckyGiftEvent eventLuckyGiftEvent) {
        // Parses the reply with fastjson and shows the stamp win tip on the main thread, but only
        // when the body exists and checkOPT accepts this room's id.
        final String response = eventLuckyGiftEvent.responseArgs;
        if (!TextUtils.isEmpty(response)) {
            final com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
            if (null != jsonObject) {
                final com.alibaba.fastjson.JSONObject bodyObject = jsonObject.getJSONObject("body");
                if (null != bodyObject && eventLuckyGiftEvent.checkOPT(String.valueOf(mRoomInfo.room.id))) {
                    mWeakHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLuckyStampWinTip = LuckyStampWinTip.makeToast(getContext(), bodyObject.getString("nm"), bodyObject.getString("mm"));
                            mLuckyStampWinTip.show();
                        }
                    });
                }
            }
        }
    }

    public void onEventMainThread(ImDownEvents.SendBigGiftEvent event) {
        MyLog.i("ShowViewerFragment", "<<<<<<<<<SendBigGiftEvent--event args = " + event.args);
    }

    public void onEventMainThread(ImDownEvents.SendStarImEvent event) {
        MyLog.i("ShowViewerFragment", "<<<<<<<<<SendStarImEvent--event args = " + event.args);
        String star = event.args;
        // Stars play only when animations are enabled and the screen is on. isSelf compares the
        // sender field i with the current user id.
        StarMessage starm = new StarMessage(star);
        if (CommonSettingRecode.getInstance().isPlayAnimation() && mIsScreenOn) {
            boolean isSelf = starm.getBodyValueByKey("i").equals(String.valueOf(UserInfo.getInstance().getUserID()));
            int count = getstarCount(star);
            EventBus.getDefault().post(new Box2DEvents.SendStarEvent(isSelf, count));
        }
    }

    /**
     * Starts at 1, but optInt returns 0 when q is missing, so 1 survives only when parsing throws:
     * a body without q gives 0 stars.
     */
    private int getstarCount(String star) {
        int count = 1;
        try {
            JSONObject jsonObject = new JSONObject(star);
            if (jsonObject != null) {
                JSONObject body = jsonObject.optJSONObject("body");
                // body being null throws inside the try, leaving count at 1.
                count = body.optInt("q");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public void onEventMainThread(final ImDownEvents.HornMessageEvent event) {
        MyLog.i("ShowViewerFragment", "<<<<<<<<<HornMessageEvent--event args = " + event.args);
        String horn = event.args;
        // Turns a horn message into danmaku while the screen is on. Expression codes become
        // images, and the sender counts as not the anchor when its id differs from the anchor id.
        HornMessage hornMessage = new HornMessage(horn);
        long useId = Long.valueOf(hornMessage.getBodyValueByKey("i"));
        if (mIsScreenOn) {
            String convertStringWithRealNameLowLv = ExpressionDict.getInstance().
                    getConvertStringWithRealNameLowLv(hornMessage.content);
            // Matches expression codes f000–f107 and g000–g107: f0 plus two digits covers
            // f000–f099, and f10[0-7] covers f100–f107.
            String regular = "f0[0-9]{2}|f10[0-7]|g0[0-9]{2}|g10[0-7]";
            SpannableString spannableString =
                    RegularExpressionUtil.getExpressionString(convertStringWithRealNameLowLv, regular, null);

            Danmu danmu = new Danmu(useId, useId != mRoomInfo.anchor.id,
                    hornMessage.faceUrl,
                    hornMessage.nickName, spannableString);
            danmaController.addDanmu(danmu);
        }
    }

    private SpannableStringBuilder getHornSpannable(HornMessage hornMessage, int type) {
        String tag = hornMessage.nickName;
        // Colours only the nickname: type 0 uses one colour and any other type the second. For
        // nickname "ab", the span covers 0..2 and the content follows after a space.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(tag);
        spannableString.setSpan(
                new ForegroundColorSpan(
                        getResources().getColor(type == 0 ? R.color.lf_color_f2ea6e : R.color.lf_color_9f8afb)),
                0, tag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.append(" " + hornMessage.content);
        return spannableString;
    }

    public void onEventMainThread(LiveRoomEvents.ScreenActionEvent screenEvent) {
        // Only updates the flag; the gift, star and horn handlers read it.
        mIsScreenOn = screenEvent.mScreenOn;
    }

    private void showSopCastInfo() {
        // Closes the tips, the dialog, the keyboard, the expressions and the loading view, blocks
        // clicks and clears effects before the card appears.
        hideLuckyGiftTipViews();
        if (mMoreViewDialog != null && mMoreViewDialog.isShowing()) {
            mMoreViewDialog.dismiss();
        }
        if (mSoftKeyBoardShowFlag) {
            UIUtil.hideSoftInputBox(getActivity());
        }

        if (mEditBoxLayout.isVisiableForExpression()) {
            mEditBoxLayout.hideExpressionContainer();
        }
        EventBus.getDefault().post(new ViewerLiveEvents.StopSopCastEvent());
        if (UIUtil.isVisiable(mLoadingView)) {
            mLoadingView.setVisibility(View.GONE);
        }
        interceptClick(true);
        hideEffectView();
        if (mRoomInfo != null) {
            SopCastInfo sopCastInfo = new SopCastInfo();
            sopCastInfo.roomId = String.valueOf(mRecommendRoomInfo.roomId);
            sopCastInfo.nickname = mRoomInfo.anchor.nickName;
            sopCastInfo.avatar = mRoomInfo.anchor.faceUrl;
            sopCastInfo.time = 0;
            sopCastInfo.mRoomActorId = mRoomInfo.anchor.id;
            // While the room is live, the follow state comes from the watcher view's current
            // value; otherwise it comes from room info.
            sopCastInfo.hasFellow =
                    mRoomInfo.room.status == 1 ? mWatcherView.mIsAttention : mRoomInfo.user.attention;
            sopCastInfo.uv = mWatcherView.mUVTotal;
            sopCastInfo.popularNum = mWatcherView.mPopularityNum;
            hideGuide();
            if (mLuckeyMoneyPacketHelper != null) {
                mLuckeyMoneyPacketHelper.onStop();
            }
            mSopCastInfoForViewerView.show(getActivity(), sopCastInfo);
        }
    }

    public void onEventMainThread(ImEvents.SocketIMConnectedEvent event) {
        // The red packet helper is created once, with the decor view height, when the first
        // connection succeeds. Packets resume unless the offline card is up.
        mSocketImConnected = true;
        MyLog.d("ShowViewerFragment", "---ImConnected---");
        ActiveStageDictionaryV2.getInstance();
        ActiveStageDictionaryV2.sendActiveStageGet();

        // getInstance suggests a shared helper, but this fragment releases and nulls its own
        // reference in releaseWhenLeaveRoom.
        if (mLuckeyMoneyPacketHelper == null) {
            mLuckeyMoneyPacketHelper =
                    LuckeyMoneyPacketHelperV2.getInstance(getActivity(), UIUtil.getDecorViewHeight(getActivity()));
            mLuckeyMoneyPacketHelper.setPacketImageView(mRedPacketHolder);

        }
        resumeRedPacket();
        // The red packet list is requested only once per room; changeRoom resets the flag.
        if (!isRequestedPackets) {
            requestRedPacketList();
            isRequestedPackets = true;
        }
    }

    private boolean isRequestedPackets;

    private void resumeRedPacket() {
        // Relies on the helper created just before in the connected handler, its only caller.
        if (!(mSopCastInfoForViewerView.getVisibility() == View.VISIBLE)) {
            mLuckeyMoneyPacketHelper.onResume();
        }
    }

    public void onEvent(ImUpDownEvents.ActiveStageGetEvent event) {
        // Timed-out replies are ignored; others are stored in the active stage dictionary.
        if (!event.isTimeOut) {
            MyLog.i("ShowViewerFragment", "ActiveStageGetEvent[]>>>>>res = " + event.responseArgs);
            ActiveStageDictionaryV2.getInstance();
            ActiveStageDictionaryV2.setActiveStageResponse(event.responseArgs);
        }
    }

    public void onEvent(ImDownEvents.ActiveStageUpdateAsyncEvent event) {
        ActiveStageDictionaryV2.getInstance();
        ActiveStageDictionaryV2.updateActiveStage(event.responseArgs);
    }

    public void onEventMainThread(ImDownEvents.EnterRoomEvent event) {
        // Entering counts only after the socket is connected, and only the first such event sets
        // the flag.
        if (!mIsEnter && mSocketImConnected) {
            mIsEnter = true;
        }
    }

    public void onEventMainThread(ImDownEvents.UserRoomKickOutEventNewV30 event) {
        // Compares the kicked id with the logged-in user. On a match it hides the keyboard and
        // warns, then 3 s later posts the login protocol with flag true and finishes.
        String userId = UserInfo.getInstance().getUserInfo().getId();
        String kick = event.args;
        RoomKickOutMessageNewV30 kickMsg = new RoomKickOutMessageNewV30(kick);

        if (String.valueOf(kickMsg.i).equals(userId)) {
            if (mSoftKeyBoardShowFlag) {
                UIUtil.hideSoftInputBox(getActivity());
            }
            ToastUtil.showToast(getActivity(), "被管理员踢出频道！3秒后自动退出频道");
            // The delayed runnable calls getActivity().finish() without checking for null, so the
            // fragment must still be attached after 3 s.
            mWeakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<>();
                    map.put("flag", String.valueOf(true));
                    EventBus.getDefault()
                        .post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://login",
                            map));
                    getActivity().finish();
                }
            }, 3000);
        }
    }

    public void onEventMainThread(ImDownEvents.UserRoomKickOutEvent event) {
        // Older kick message format: same flow, but it only finishes the activity, with no login
        // redirect.
        String userId = UserInfo.getInstance().getUserInfo().getId();
        String kick = event.args;
        RoomKickOutMessage kickMsg = new RoomKickOutMessage(kick);

        if (kickMsg.getTargetUserId().equals(String.valueOf(userId))) {
            if (mSoftKeyBoardShowFlag) {
                UIUtil.hideSoftInputBox(getActivity());
            }
            ToastUtil.showToast(getActivity(), "被管理员踢出频道！3秒后自动退出频道");
            mWeakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            }, 3000);
        }
    }

    /**
     * 星探选择事件
     */
    private boolean isStarExpand = false;

    public void onEventMainThread(ViewerLiveEvents.ExpandStarSelectorEvent expandStarSelectorEvent) {
        // While the star selector is expanded, the ad and red-packet holders stop taking clicks.
        isStarExpand = expandStarSelectorEvent.expand;
        if (isStarExpand) {
            mAdViewHolder.setClickable(false);
            mRedPacketHolder.setClickable(false);
        } else {
            mAdViewHolder.setClickable(true);
            mRedPacketHolder.setClickable(true);
        }
    }

    /**
     * （清屏/显示/隐藏顶部试图集合）
     */

    public void onEventMainThread(ViewerLiveEvents.ResumeScreenEvent resumeScreenEvent) {
        // Type 1 leaves the top views and the clear flag unchanged; danmaku is shown again for any
        // type once room info exists.
        if (resumeScreenEvent.type != 1) {
            mIsClearScreen = false;
            resumeTopViewSet();
        }
        if (mRoomInfo != null) {
            danmaController.show();
        }

    }

    public void onEventMainThread(ViewerLiveEvents.ClearScreenEvent clearScreenEvent) {
        // The big-effect queue is always emptied; type 1 keeps the top views in place and does not
        // set the clear flag.
        mBigGiftEffectController.clearShowMessage();
        if (mRoomInfo != null) {
            danmaController.hide();
        }
        if (clearScreenEvent.type != 1) {
            mIsClearScreen = true;
            clearTopViewSet();
        }

        hideLuckyGiftTipViews();
    }

    /**
     * Opens the card of the user whose avatar was tapped; the event's userId string is parsed as a
     * long.
     */
    public void onEventMainThread(ViewerLiveEvents.ClickGiftBoxViewAvatar clickAvatarEvent) {
        /**
         * 点击礼物用户头像
         */
        NewUserCardActivity.launchFromRoomIn(getContext(), mRoomInfo.room.id, mRoomInfo.anchor.id,
                mRoomInfo.room.type,
                Long.valueOf(clickAvatarEvent.userId), "");
    }

    /**
     * 键盘弹出回调
     *
     * @param dy
     */
    @Override
    public void onSoftKeyBoardShow(int dy) {
        // While the keyboard is up, voice is hidden, both swipe directions are locked, the bottom
        // bar is invisible and the top views slide away.
        mEditBoxLayout.hideVoice();
        mLiveHouseSlidingDrawer.setTbEnabled(false);
        mLiveHouseSlidingDrawer.setLrEnabled(false);
        mSoftKeyBoardShowFlag = true;
        mBottomBarLayout.setVisibility(View.INVISIBLE);

        clearTopViewSet();

    }

    @Override
    public void onSoftKeyBoardHide(int dy) {

        // Swiping stays locked if voice input is still active.
        dismissKeyBoardTip();
        mLiveHouseSlidingDrawer.setTbEnabled(!mEditBoxLayout.isVoicing());
        mLiveHouseSlidingDrawer.setLrEnabled(!mEditBoxLayout.isVoicing());
        mSoftKeyBoardShowFlag = false;
        // The bottom bar and top views return only when neither the expression panel nor voice
        // input remains open.
        if (!mEditBoxLayout.isVisiableForExpression() && !mEditBoxLayout.isVoicing()) {
            mBottomBarLayout.setVisibility(View.VISIBLE);
            mEditBoxLayout.setVisibility(View.INVISIBLE);
            mImageViewExit.animate().translationY(0).setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator());

            resumeTopViewSet();
        }
    }

    private void dismissKeyBoardTip() {
        if (mArrowPopupWindow != null && mArrowPopupWindow.isShowing()) {
            // Closes the tip early when the keyboard hides.
            mWeakHandler.removeCallbacksAndMessages(dismissKeyboardRunnable);
            mArrowPopupWindow.dismiss();
        }

    }

    public void onEventMainThread(ViewerLiveEvents.FrozenVerticalFlipTouchEvent je) {
        // A frozen vertical flip touch closes the keyboard if it is open.
        if (mSoftKeyBoardShowFlag) {
            UIUtil.hideSoftInputBox(getActivity());
        }
    }

    public void onEventMainThread(ViewerLiveEvents.VideoViewClickEvent clickEvent) {
        // The first-praise request is sent at most once per fragment, and only while IM is
        // connected and the screen is not cleared. firstPraiseFlag is never reset here.
        GarbetoService.getService(IShowViewerFragment.class).onEvent_ROOM_SCREEN_PRAISE(getActivity());
        if (SocketIOClient.getInstance().isImConnected() && mPraiseHelper != null && !firstPraiseFlag
            && !ViewerLiveConstants.clearScreenFlag) {
            mPraiseHelper.requestUserFirstPraise();
            firstPraiseFlag = true;
        }

        if (sdcardUrl == null) {
            EventBus.getDefault()
                .post(new ViewerLiveEvents.VideoViewClickEventWithKeyBoard(mSoftKeyBoardShowFlag));
        } else {
            // A cached prize is used only when the keyboard is hidden, so a tap that merely closes
            // the keyboard keeps the prize pending.
            if (!mSoftKeyBoardShowFlag) {
                if (model != null) {
                    if (modelId != model.body.id) {
                        mPraiseHelper.setPrizeflag(model.body.type);
                        mPraiseHelper.setPrizeId(model.body.id);
                        //把物品地址传递给Effect
                        EventBus.getDefault()
                            .post(new BalloonEffectEvents.BalloonGiftAddEvent(sdcardUrl));
                        modelId = model.body.id;
                    } else {
                        EventBus.getDefault()
                            .post(new ViewerLiveEvents.VideoViewClickEventWithKeyBoard(mSoftKeyBoardShowFlag));
                    }
                }
                sdcardUrl = null;
            }

        }

        // The tap also closes input in priority order: the keyboard, then the expression panel,
        // then voice, which restores swiping, the bottom bar and the top views.
        if (mSoftKeyBoardShowFlag) {
            UIUtil.hideSoftInputBox(getActivity());
        } else if (mEditBoxLayout.isVisiableForExpression()) {
            mEditBoxLayout.hideExpressionContainer();
            onSoftKeyBoardHide(0);
        } else if (mEditBoxLayout.isVoicing()) {
            mEditBoxLayout.stopVoice();
            mLiveHouseSlidingDrawer.setTbEnabled(true);
            mLiveHouseSlidingDrawer.setLrEnabled(true);
            mSoftKeyBoardShowFlag = false;
            mBottomBarLayout.setVisibility(View.VISIBLE);
            mEditBoxLayout.setVisibility(View.INVISIBLE);
            mImageViewExit.animate().translationY(0).setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator());

            resumeTopViewSet();
        }

    }

    /**
     * Reports a successful room share with the source tag XiuLiveShare.
     */
    public void onEventMainThread(ViewerLiveEvents.ViewerShareSuccessEvent shareSuccessEvent) {
        /**
         * 分享成功
         */
        ShareCommunityHelper.requestShareSuccess(shareSuccessEvent.mRoomID,
            shareSuccessEvent.mType, "XiuLiveShare");
    }

    public void onEventMainThread(ViewerLiveEvents.RedPacketShareSuccessEvent shareSuccessEvent) {
        /**
         * 分享成功
         */
        ShareCommunityHelper.requestShareSuccess(shareSuccessEvent.mRoomID,
            shareSuccessEvent.mType, "PeopleLiveShare");
    }


    public void onEventMainThread(SendGiftEvents.SendGiftHeightChange sendGiftHeightChange) {
        if (mChatBox != null) {
            // Makes the chat box height the gift panel height minus 80dp plus 5dp: at density 2, a
            // 600px panel gives 600 - 160 + 10 = 450px.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mChatBox.getLayoutParams();
            params.height = (sendGiftHeightChange.height - UIUtil.dip2px(80) +
                UIUtil.dip2px(5));

            mChatBox.setLayoutParams(params);
        }

    }

    public void onEventMainThread(CommonEvents.EnterUserPage enterUserPage) {
        // Opens a user page through the app protocol for the owner id.
        if (enterUserPage != null) {
            AppEvents.AppProtocolEvent appProtocolEvent = new AppEvents.AppProtocolEvent(getContext(),
                LFProtocolUtil.getEnterUserPageProtocol(String.valueOf(enterUserPage.OwnerId)));
            EventBus.getDefault().post(appProtocolEvent);
        }
    }

    /**
     * 购买守护
     *
     * @param buyGuardEvent
     */
    public void onEventMainThread(LiveRoomEvents.LaunchBuyGuardEvent buyGuardEvent) {
        launchBuyGuardActivty();
    }

    private void launchBuyGuardActivty() {

        // Refuses to buy a guardian for oneself. Otherwise it starts the buy screen by action
        // name, passing the anchor data and the user's guardian state.
        if (mRoomInfo != null) {
            String anchorId = mRoomInfo.anchor.id + "";
            BeanUserInfo beanUserInfo = UserInfo.getInstance().getUserInfo();
            if (beanUserInfo != null && anchorId.equals(beanUserInfo.getId())) {
                ToastUtil.showToast(getActivity(), "无法购买自己的守护");
                return;
            }
            String anchorFurl = mRoomInfo.anchor.faceUrl;
            String anchorNickName = mRoomInfo.anchor.nickName;
            Intent intent = new Intent(
                "com.youku.laifeng.module.room.app.modules.livehouse.activity.BuyGuardActivityV2");
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ImageUrl", anchorFurl);
            intent.putExtra("Name", anchorNickName);
            intent.putExtra("ld", ld);
            intent.putExtra("lh", lh);
            // isGuardGod also refreshes ld and lh, and it runs before nothing else reads them
            // here, because the later extras were already evaluated above it.
            intent.putExtra("Type", isGuardGod(mGuardList));
            intent.putExtra("isFilledPosition", isFillPosition);
            intent.putExtra("anchorId", anchorId);
            intent.putExtra("roomId", mRoomInfo.room.id + "");
            intent.putExtra("gender", mRoomInfo.anchor.gender);
            LFBaseWidget.getApplicationContext().startActivity(intent);
        }
    }

    private boolean isGuardGod(List<GuardGodModel> guardList) {
        // Scans the non-empty entries for the logged-in user's id and takes ld and lh from the
        // first match. Without a match, both keep their previous values and false is returned.
        boolean result = false;
        BeanUserInfo beanUserInfo = UserInfo.getInstance().getUserInfo();
        String uId = beanUserInfo.getId();
        GuardGodModel guardGodModel = null;
        for (int i = 0; i < guardList.size(); i++) {
            guardGodModel = guardList.get(i);
            if (!guardGodModel.isEmpty) {
                if (guardGodModel.u.equals(uId)) {
                    result = true;
                    ld = guardGodModel.ld;
                    lh = guardGodModel.lh;
                    break;
                }
            }
        }
        return result;
    }

    public void onEventMainThread(SendGiftEvents.SendGiftOpenCloseEvent sendGiftOpenCloseEvent) {
        // When the gift panel closes, the chat box goes back to 150dp and the bottom bar animates
        // in; when it opens, the chat box and bottom bar are hidden.
        if (!sendGiftOpenCloseEvent.isShow) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mChatBox.getLayoutParams();
            params.height = UIUtil.dip2px(150);
            mChatBox.setLayoutParams(params);

            mChatBox.setVisibility(View.VISIBLE);
            if (mBottomBarLayout != null) {
                mBottomBarLayout.animShow();
            }

        } else {
            mChatBox.setVisibility(View.INVISIBLE);
            if (mBottomBarLayout != null) {
                mBottomBarLayout.animHide();
            }
        }
    }


    public void onEventMainThread(ViewerLiveEvents.ReportEvent mReportEvent) {
        int w = -1, h = -1;
        boolean IsScreenShot = false;
        // Same report flow as the dialog's report action, but triggered by an event.
        String pngPath = ReportUtil.getScreenShotFile().getAbsolutePath();
        if (mPlayerController != null) {
            w = mPlayerController.getVideoWidth();
            h = mPlayerController.getVideoHeight();
            IsScreenShot = mPlayerController.screenShotPng(pngPath);
        }
        new ReportUtil(getActivity(), w, h,
            IsScreenShot, pngPath,
            mRoomInfo.anchor.id,
            mRoomInfo.anchor.nickName, mRoomInfo.room.id).enter();
        if (mLuckeyMoneyPacketHelper != null) {
            mLuckeyMoneyPacketHelper.onStop();
        }
    }


    @Override
    public void exit() {

    }

    /**********************************prize***************************************/

    public void onEventMainThread(BalloonParticleEvents.BalloonGiftParticleLifeCircleEnd event) {
        PrizeViewDialogFragment prizeViewDialogFragment = new PrizeViewDialogFragment();
        // The dialog gets the prize picture and text only when a prize model exists. 5 s later the
        // praise helper's prize flag and id are reset to -1 and 0, and the dialog is shown even
        // without a model.
        if (model != null) {
            Bundle bundle = new Bundle();
            bundle.putString("prizePicUrl", model.body.wu);
            bundle.putString("prizeContent", model.body.c);
            prizeViewDialogFragment.setArguments(bundle);
            //5秒后重置中奖标记
            mWeakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPraiseHelper.setPrizeflag(-1);
                    mPraiseHelper.setPrizeId(0);
                }
            }, 5000);
        }
        prizeViewDialogFragment.show(getActivity().getFragmentManager(), "");
    }

    /**
     * Counts a praise only when it came from this user and the helper already exists.
     */
    public void onEventMainThread(BalloonEffectEvents.BalloonAddEvent event) {

        //点赞如果不是自己也不加上点赞次数
        //mPraiseHelper的初始化可能比较晚,导致报空指针、所以进行保护
        if (mPraiseHelper != null && event.isSelf()) {
            mPraiseHelper.add();
        }
    }

    PraiseGuideView mTipLayout;
    /**
     * Local path of the cached prize image. PrizeEvent sets it, and the next praise or video tap
     * that uses it clears it.
     */
    private String sdcardUrl = null;
    private PraiseHelper mPraiseHelper;
    private String url;

    private void showPrizeGuide() {
        // On first use the praise guide is shown and hidden 5 s later. Hiding it stores the flag,
        // so the guide does not come back.
        if (CommonSettingRecode.getInstance().isFirstTips()) {
            MyLog.e("TagGuide", "显示点赞引导图片");
            mTipLayout.setVisibility(View.VISIBLE);
        }
        mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CommonSettingRecode.getInstance().isFirstTips()) {
                    CommonSettingRecode.getInstance().setPrizeTips();
                    mTipLayout.setVisibility(View.GONE);
                }

            }
        }, 5000);
    }

    public void onEventMainThread(ImDownEvents.PrizeEvent prizeEvent) {
        // The prize image is cached as a file named by the MD5 of its URL in the prize folder. If
        // the file is missing, it is downloaded and written as JPEG at quality 100, and the path
        // is set only after the write succeeds.
        if (!Utils.isNull(prizeEvent.args)) {
            model = FastJsonTools.deserialize(prizeEvent.args, UserPrizeModel.class);
        }
        if (model != null) {
            url = model.body.pu;
        }
        // If no model was ever parsed, url is still null here.
        if (!new File(LFFilePathUtils.getInstance().getPrizeDirPath(), SecurityMD5.ToMD5(url)).exists()) {
            ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        // The stream is created before the null check, so a null bitmap still
                        // leaves an empty file with that name; later prizes with the same URL then
                        // take the exists branch.
                        FileOutputStream outputStream = new FileOutputStream(new File(LFFilePathUtils.getInstance().getPrizeDirPath(), SecurityMD5.ToMD5(url)));
                        if (loadedImage != null) {
                            loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            sdcardUrl =
                                LFFilePathUtils.getInstance().getPrizeDirPath() + File.separator + SecurityMD5.ToMD5(url);
                        }
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            // An already-cached image is usable immediately.
            sdcardUrl = LFFilePathUtils.getInstance().getPrizeDirPath() + File.separator + SecurityMD5.ToMD5(url);
        }

    }

    public void onEventMainThread(ViewerLiveEvents.PrizeShareEvent prizeShareEvent) {
        // Shares using the prize template.
        doShare(true);
    }

    public void onEventMainThread(CommonEvents.ShowUserCard showUserCard) {

        NewUserCardActivity.launchFromRoomIn(getActivity(), showUserCard.roomID, showUserCard.roomActorId, showUserCard
                .roomType,
            showUserCard.targetUserId, showUserCard.reportContent);
    }
    /**************************************LUCKEY_MONEYPACKETHELPER******************/

    public void onEventMainThread(CommonEvents.EnterShoppingGoodsList enterShoppingGoodsList) {
    }

    /**
     * 清除红包列表
     */
    private void clearRedPackets() {
        if (mLuckeyMoneyPacketHelper != null) {
            HashMap<Long, BaseRedPacket> tempMap = mLuckeyMoneyPacketHelper.redPacketHashMap;
            if (tempMap != null && !tempMap.isEmpty()) {
                tempMap.clear();
            }
        }
    }

    private void requestRedPacketList() {
        if (mLuckeyMoneyPacketHelper != null) {
            mLuckeyMoneyPacketHelper.requestRedPacketList();
        }
    }
    /**************************************LUCKEY_MONEYPACKETHELPER******************/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 comes back from the user card: if it asks, the chat popup is closed, and
        // its status is forwarded so unread counts are refreshed.
        if (resultCode == 1) {
            boolean IS_SHOW_POPWINDOW = data.getBooleanExtra("RESULT_FLAG_SHOWORCLOSE_POPWINDOW", false);
            if (IS_SHOW_POPWINDOW && mChatPopWindow != null) {
                mChatPopWindow.close();
            }

            String status = data.getStringExtra("RESULT_STATUS");
            EventBus.getDefault().post(new IM_Events.IM_Message_Jump_By_Usercard(status));

        }

    }

    public void onEvent(ShowUserEvent showUserEvent) {
        // Opens a user card from a chat-box request with the event's room and target data.
        NewUserCardActivity
            .launchFromRoomIn(getContext(), showUserEvent.roomId, showUserEvent.roomActorId, showUserEvent.roomType,
                showUserEvent.targetUserId, showUserEvent.reportContent);
    }

    public void onEventMainThread(IM_Events.IM_Message_Jump_By_Usercard event) {
        MyLog.i("ShowViewerFragment", "IM_Message_Jump_By_Usercard");
        setUnreadMessageCount();
    }


    /**
     * Fallback that enables vertical swiping 1.5 s after a load starts, if nothing else did. Field
     * initializers run during construction, so this is set before onViewCreated posts it, even
     * though it is declared below.
     */
    private Runnable mRunnableEnableTb = new Runnable() {
        @Override
        public void run() {
            if (mLiveHouseSlidingDrawer != null && !mLiveHouseSlidingDrawer.isTbEnabled()) {
                mLiveHouseSlidingDrawer.setTbEnabled(true);
                MyLog.d("ShowViewerFragment", "mLiveHouseSlidingDrawer.setTbEnabled(true)");
            }
        }
    };


    /**
     * Ensures requestUserFirstPraise is sent only once per fragment instance.
     */
    private boolean firstPraiseFlag = false;
}
