/*
 * Shows one short video full screen and lets the user swipe up or down to neighbouring recommended
 * videos without leaving the screen. launch packs the business id, anchor id, tab list, tab type,
 * an optional pre-fetched video model and scm into the Intent; onCreate reads them, binds views,
 * optionally starts the player straight from the pre-fetched model, then requests room info. One
 * shared listener, mRequestListener, tells REST responses apart by URL: the room-info reply fills
 * mRoomInfo, starts playback if nothing was prepared, builds the sliding drawer and bottom bar,
 * then asks for role and right. Likes, follows, comments and danmaku results arrive as EventBus
 * events on the onEventMainThread methods. A swipe runs changeRoom, which releases the player,
 * aborts tracked requests and repeats the info request for the new business id, while the video
 * cache server is told which neighbouring urls to keep.
 */
package com.youku.laifeng.module.ugc.SVRoom.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.UMShareAPI;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.commonwidget.keyboard.SoftKeyBoardViewGroup;
import com.youku.laifeng.baselib.constant.GarbetoProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.EnterRoomLogicEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.event.ugc.CommentInfo;
import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.LinkInfoModel;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.baselib.support.model.ShortVideoModel;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.ShareUtils;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetworkState;
import com.youku.laifeng.baseutil.networkevent.event.ConnectivityChangedEvent;
import com.youku.laifeng.baseutil.utils.DebugHelp;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.imareawidget.common.danmu.deprecated.DanmuHelper;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.module.ugc.SVRoom.R;
import com.youku.laifeng.module.ugc.SVRoom.event.SVRoomEvents;
import com.youku.laifeng.module.ugc.SVRoom.model.MoreConfigBean;
import com.youku.laifeng.module.ugc.SVRoom.model.SVRoomBean;
import com.youku.laifeng.module.ugc.SVRoom.model.SVRoomInfo;
import com.youku.laifeng.module.ugc.SVRoom.model.SVRoomList;
import com.youku.laifeng.module.ugc.SVRoom.util.SVRoomPagerFlipDataHelper;
import com.youku.laifeng.module.ugc.SVRoom.util.SVRoomReportUtil;
import com.youku.laifeng.module.ugc.SVRoom.util.SVRoomUtil;
import com.youku.laifeng.module.ugc.SVRoom.widget.SVRoomInteractWindow;
import com.youku.laifeng.module.ugc.SVRoom.widget.SVRoomSendLayout;
import com.youku.laifeng.module.ugc.SVRoom.widget.SVRoomSlidingDrawer;
import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;
import com.youku.laifeng.ugc.util.UgcCommonUtil;
import com.youku.laifeng.ugc.widget.EditTextPreIme;
import com.youku.laifeng.ugc.widget.LFLiteVideoView;
import com.youku.laifeng.videocache.session.CacheVideo;
import com.youku.laifeng.videocache.session.LFVideoCacheServer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import master.flame.danmaku.controller.IDanmakuView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler.Callback is implemented so that mWeakHandler can deliver MESSAGE_SHOWDANMU and
 * CHECK_PLAY_STATE to handleMessage; View.OnClickListener serves every clickable view bound in
 * initView and its helpers.
 */
public class SVRoomActivity extends FragmentActivity implements View.OnClickListener, Handler.Callback {

    private static final String TAG = SVRoomActivity.class.getSimpleName();

    /**
     * Intent extra keys written by launch and read back in initData; the tab-list key is a literal
     * string that appears in both places and must stay identical.
     */
    private static final String BUSINESS_ID = "businessId";
    private static final String ANCHOR_ID = "anchorId";

    //从首页传递
    private static final String TAB_TYPE = "tab_type";
    private static final String SCM = "scm";

    //从个人主页中跳转，直接把点击回看的对象数据传递过来
    private static final String EXTRA_VIDEO_INFO = "info";

    /**
     * Defaults to -1 when the extra is absent and is only handed on to SVRoomPagerFlipDataHelper.
     */
    private int mTabType;
    /**
     * Used as the owner id of the fallback RecommendRoomInfo built when the room-info request
     * fails, since mRoomInfo is unavailable then.
     */
    private long mAnchorId;
    /**
     * Forwarded to the video view and to every UTManager report so those events carry the same
     * value.
     */
    private String mScm;

    /**
     * what-code for the danmaku loop; handleMessage re-sends it every 1500 ms until
     * releaseWhenLeaveRoom clears the handler.
     */
    private static final int MESSAGE_SHOWDANMU = 1;

    private static final long INTERVAL = 600;

    /**
     * Bound to DanmuHelper.initDanmu the first time reqDanmu runs.
     */
    private IDanmakuView mDanmakuView;

    private FrameLayout mSponsorAnimFrameLayout;


    private LFLiteVideoView mLFLiteVideoView;
    /**
     * Cover image shown over the player until onPlay or CHECK_PLAY_STATE hides it; while it is
     * visible, double-tap likes are ignored.
     */
    private ImageView mUVideoMaskView;
    /**
     * Second mask shown with the cover in showVideoMask and hidden together with it.
     */
    private ImageView mUVideoLastFrameMaskView;

    //当前小视频的业务id
    private long mBusinessId;
    //房间信息
    private SVRoomInfo mRoomInfo;
    //角色和权限
    private int mRole;
    private int mRight;

    //点赞相关
    private ImageView mImageViewLike;
    private TextView mTextLikeNumber;
    /**
     * Local like state; doLikeSuccess flips mLiked and bumps mLikeCount before any server reply,
     * so the bar shows the new count at once.
     */
    private boolean mLiked;
    private long mLikeCount;

    //评论相关
    private SVRoomSendLayout mSVRoomSendLayout;
    /**
     * Reply target set by DynamicDetailCommentEventObj events or the setter; its toUserId becomes
     * the toUser parameter and commentSuccess clears it after one use.
     */
    private DynamicDetailCommentEventObj mCurDetailCommentEventObj;
    /**
     * Text of the comment being sent; commentSuccess reuses it because the server reply only
     * supplies the new comment id.
     */
    private String mCurSendCommentContent;

    //分享
    private ImageView mImageViewShare;

    //滑动view
    private SVRoomSlidingDrawer mSVRoomSlidingDrawer;

    //主播信息相关
    private ImageView mImageViewAvatar;
    private LinearLayout mAnchorInfoContainer;
    private LinearLayout mLiveingContainer;
    private TextView mTextViewFollow;
    private ImageView mLivingImageview;
    private TextView mTextViewSVRoomDesc;
    public boolean mIsAttention;

    private RelativeLayout mBottomContainer;
    private TextView mTextComment;
    private TextView mTextCommentNumber;
    private ImageView mImageViewComment;
    /**
     * Compared with the owner id in assembleMoreConfigList so the report entry is left out on the
     * viewer's own video.
     */
    private String mUserId;

    // 弹幕
    private boolean mIsBarrageOn = true;
    private DanmuHelper danmuHelper;
    /**
     * Queue of danmaku items consumed one per tick from the front by showDanmu.
     */
    private ArrayList<SVRoomBean> mDanmuList;

    //互动弹窗
    private SVRoomInteractWindow mSVRoomInteractWindow;

    private ImageView mImageViewMore;

    /**
     * Start/end timestamps of the info request, the url lookup and the first frame; onPlay shows
     * their differences in a toast on debug builds only.
     */
    private long start_time_video_info;
    private long end_time_video_info;

    private long start_time_get_video_url;
    private long end_time_get_video_url;

    private long start_time_video_play;
    private long end_time_video_play;


    private ClipboardManager clipboardManager;

    /**
     * Entries of the "more" popup, rebuilt by assembleMoreConfigList after each successful info
     * load; id 1 is the barrage toggle and id 2 is report.
     */
    private List<MoreConfigBean> mMoreConfigList = new ArrayList<>();
    private PopupWindow mMorePopWindow;
    private SoftKeyBoardViewGroup mSoftKeyBoardViewGroup;


    /**
     * Chooses what resumeVideo does: true releases the player and restarts from 0, false resumes
     * in place. It is set false after share, back-closing the input box and dismissing the
     * interact window, and true by doWhenStartUserPage.
     */
    private boolean mIsReplayVideo = true;

    private Activity mContext;

    /**
     * Ids of in-flight requests, added in onStart and removed on completion or exception;
     * releaseWhenLeaveRoom aborts whatever is left so replies for the old room are dropped.
     */
    private Set<Long> mRequestIds = Collections.synchronizedSet(new HashSet<Long>());
    /**
     * While true, double-tap likes are ignored; mRequestListener clears it when the like POST
     * succeeds or throws.
     */
    private boolean mRequsetingLike;
    /**
     * All posts and delayed messages go through this handler, so one
     * removeCallbacksAndMessages(null) cancels the danmaku loop, pending mask runnables and
     * CHECK_PLAY_STATE together.
     */
    private WeakHandler mWeakHandler = new WeakHandler(this);

    /**
     * Placeholder cover decoded once in initData and used until a real cover bitmap is available.
     */
    private Bitmap defaultBitmap;
    /**
     * True when the player was given a direct proxied url from a pre-fetched model; then playback
     * restarts with playWithUrl, and the info response does not call decVideo.
     */
    private boolean isByPreData;
    /**
     * Makes the first-run guide take two taps: the first swaps in the like guide image, the second
     * hides it.
     */
    private boolean mNeedFinishGuide = false;

    /**
     * Neighbouring videos passed from the entry tab, or null; when present, the flip helper can
     * offer prev/next before the server loads anything.
     */
    private List<RecommendRoomInfo> mRecommendRoomInfoList;

    public void setCurDetailCommentEventObj(DynamicDetailCommentEventObj curDetailCommentEventObj) {
        this.mCurDetailCommentEventObj = curDetailCommentEventObj;
    }

    public String getScm() {
        return mScm;
    }

    //=========================启动方式 start===========================================================================================================

    /**
     * 首页启动入口
     *
     * @param context
     * @param linkInfoModel
     */
    public static void launch(Context context, final LinkInfoModel linkInfoModel) {
        // Other callers must pass every field here; initViewByPreData plays at once only if
        // mArcModel carries both a vId and a videoUrl.
        Intent intent = new Intent(context, SVRoomActivity.class);
        intent.putExtra(BUSINESS_ID, linkInfoModel.mBid);
        intent.putExtra("intent.data.come.in.room.tabdata", linkInfoModel.tabList);
        intent.putExtra(TAB_TYPE, linkInfoModel.mTabType);
        intent.putExtra(ANCHOR_ID, linkInfoModel.mAnchorId);
        intent.putExtra(EXTRA_VIDEO_INFO, linkInfoModel.mArcModel);
        intent.putExtra(SCM, linkInfoModel.mScm);
        context.startActivity(intent);
    }

    //=========================启动方式 end===========================================================================================================

    /**
     * ================================Activity生命周期逻辑 start=================================================================================================================
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_svroom);
        mContext = this;
        EventBus.getDefault().register(this);

        // Order matters: initData sets mBusinessId before initVideoView reads it, initView binds
        // the views initViewByPreData writes to, and EventBus is registered before any request can
        // post a reply event.
        initData();
        initView();
        initViewByPreData();
        requstInitInfo();
    }

    /**
     * The empty body does not call super, so the framework does not write view or fragment state
     * into outState for this screen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 如果可以的话，直接根据数据初始化一部分UI，加载播放器
     * 如果能初始化，则整个加载速度会快
     */
    private void initViewByPreData() {
        // Fast path: with a complete pre-fetched model the cover, anchor row and counters are
        // filled and the url is set before the info request returns. Playback itself begins in
        // onResume: mIsReplayVideo is still true, so resumeVideo calls release then
        // playWithUrl(0).
        ShortVideoModel.ArcModel mArcModel = (ShortVideoModel.ArcModel) getIntent().getSerializableExtra(EXTRA_VIDEO_INFO);
        if (mArcModel == null) {
            MyLog.d(TAG, "mArcModel is null !");
            isByPreData = false;
            return;
        }
        // Both ids are needed because the player gets its video id and its url from them; missing
        // either leaves isByPreData false so the info response starts playback by id instead.
        if (TextUtils.isEmpty(mArcModel.vId) || TextUtils.isEmpty(mArcModel.videoUrl)) {
            MyLog.d(TAG, "mArcModel vId is null  or  videoUrl is null!");
            isByPreData = false;
            return;
        }
        isByPreData = true;
        MyLog.d(TAG, "mArcModel:" + mArcModel.toString());
        asyncBitmapLoad(mArcModel.faceUrlBig);

        mLFLiteVideoView.setVisibility(View.VISIBLE);
        mLFLiteVideoView.setVideoID(mArcModel.vId);
        mLFLiteVideoView.setScm(mScm);
        // The url is routed through the local cache proxy so the player reads through
        // LFVideoCacheServer and can reuse preloaded data.
        String proxy_url = LFVideoCacheServer.getInstanceProxy().getProxyUrl(mArcModel.videoUrl);
        mLFLiteVideoView.setPlayUrl(proxy_url);

        mIsAttention = mArcModel.attention;
        // Clears any previous description before updateAnchorInfoLayout fills it; content is
        // already passed through getSupportExpressionDesc.
        setSpan(mTextViewSVRoomDesc, "");
        updateAnchorInfoLayout(mArcModel.faceUrlSmall, mArcModel.showing, mIsAttention, getSupportExpressionDesc(mArcModel.content));
        // Seeding the counters here means a like made before the info reply increments the right
        // number, for example ln 41 becomes 42.
        mLikeCount = mArcModel.ln;
        mLiked = mArcModel.liked;
        updateBottomBarView(mArcModel.cn, mLikeCount, mLiked);
    }

    /**
     * Clears the view, converts the text through ExpressionDict, runs it through
     * RegularExpressionUtil with a pattern matching f000 to f099 and f100 to f107, paints the
     * whole result white and appends it. An empty string leaves the view blank.
     */
    private void setSpan(TextView mTextViewSVRoomDesc, String content) {
        mTextViewSVRoomDesc.setText("");
        SpannableString contentSb = RegularExpressionUtil.getExpressionString(ExpressionDict.getInstance().getConvertStringWithRealNameLowLv(content),
                "f0[0-9]{2}|f10[0-7]", null);
        contentSb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_color_white)), 0, contentSb.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewSVRoomDesc.append(contentSb);
    }

    /**
     * Swipe counterpart of initViewByPreData, using the entry the flip helper just moved to.
     * Unlike the first entry it calls playWithUrl(0) itself, because onResume does not run again
     * when the room changes inside this screen.
     */
    private void changeRoomUpdateUiByPreData() {
        // Without a base model or with a missing vId or url, isByPreData becomes false and the
        // pending info response will call decVideo to play by id.
        if (mRecommendRoomInfo == null || mRecommendRoomInfo.mSVRoomBaseModel == null) {
            MyLog.d(TAG, "mRecommendRoomInfo or mSVRoomBaseModel is null !");
            isByPreData = false;
            return;
        }
        if (TextUtils.isEmpty(mRecommendRoomInfo.mSVRoomBaseModel.vId)
                || TextUtils.isEmpty(mRecommendRoomInfo.mSVRoomBaseModel.videoUrl)) {
            MyLog.d(TAG, "mSVRoomBaseModel vId is null  or  videoUrl is null!");
            isByPreData = false;
            return;
        }

        isByPreData = true;

        MyLog.d(TAG, "mSVRoomBaseModel:" + mRecommendRoomInfo.mSVRoomBaseModel.toString());

        mLFLiteVideoView.setVisibility(View.VISIBLE);
        mLFLiteVideoView.setVideoID(mRecommendRoomInfo.mSVRoomBaseModel.vId);
        mLFLiteVideoView.setScm(mScm);

        String proxy_url = LFVideoCacheServer.getInstanceProxy().getProxyUrl(mRecommendRoomInfo.mSVRoomBaseModel.videoUrl);
        mLFLiteVideoView.setPlayUrl(proxy_url);
        mLFLiteVideoView.playWithUrl(0);

        mIsAttention = mRecommendRoomInfo.mSVRoomBaseModel.attention;
        // content is passed unchanged here; setSpan inside updateAnchorInfoLayout still applies
        // the expression pattern.
        updateAnchorInfoLayout(mRecommendRoomInfo.mSVRoomBaseModel.furl, mRecommendRoomInfo.mSVRoomBaseModel.showing, mIsAttention, mRecommendRoomInfo.mSVRoomBaseModel.content);
        mLikeCount = mRecommendRoomInfo.mSVRoomBaseModel.ln;
        mLiked = mRecommendRoomInfo.mSVRoomBaseModel.liked;
        updateBottomBarView(mRecommendRoomInfo.mSVRoomBaseModel.cn, mLikeCount, mLiked);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning false lets the WeakHandler continue its own handling after this callback.
        int what = message.what;
        switch (what) {
            case MESSAGE_SHOWDANMU:
                showDanmu();
                // Reschedules itself, so once started the loop ticks every 1500 ms even after the
                // queue is empty; showDanmu just returns then.
                mWeakHandler.sendEmptyMessageDelayed(MESSAGE_SHOWDANMU, 1500);
                break;
            case CHECK_PLAY_STATE:
                // The message carries the business id that was current when it was posted; if a
                // room change happened in the 100 ms delay, the ids differ and the masks of the
                // new room are left alone.
                long businessId = (long) message.obj;
                if (businessId == mBusinessId) {
                    MyLog.d(TAG, "touch CHECK_PLAY_STATE");
                    UIUtil.setGone(true, mUVideoMaskView);
                    UIUtil.setGone(true, mUVideoLastFrameMaskView);
                }
                break;
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // isAct lets ShareDismissEvent resume playback only while this screen is in front.
        isAct = true;
        MyLog.d(TAG, "touch onResume");
        resumeVideo();
        LFBaseWidget.setIsLiving(true);
        UTManager.VIDEO.pv_onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAct = false;
        MyLog.d(TAG, "touch onPause");
        // Closing the input box on pause keeps the bottom bar visible when the user returns.
        if (mSVRoomSendLayout.isShown()) {
            hideSendLayout();
        }
        UTManager.VIDEO.pv_onPause(this);
    }

    private boolean isAct = false;

    @Override
    protected void onDestroy() {
        // Releases the player and aborts tracked requests before unregistering, so replies already
        // queued do not reach the closing screen.
        releaseWhenLeaveRoom(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mSVRoomPagerFlipDataHelper != null) {
            // Its list requests still running would call back into this destroyed screen.
            mSVRoomPagerFlipDataHelper.clear();
            mSVRoomPagerFlipDataHelper.release();
            mSVRoomPagerFlipDataHelper = null;
        }
        if (danmuHelper != null) {
            danmuHelper.release();
        }
        if (mRecommendRoomInfoList != null) {
            mRecommendRoomInfoList.clear();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The player is paused and released as soon as the screen starts closing rather than
        // waiting for onDestroy; the transition call uses no enter animation and a fade-out exit.
        super.finish();
        if (mLFLiteVideoView != null) {
            mLFLiteVideoView.pause();
            mLFLiteVideoView.release();
        }
        overridePendingTransition(0, R.anim.lf_activity_right_fade_out_v2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so share flows launched by IShare can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ================================Activity生命周期逻辑  end=================================================================================================================
     */


    /**
     * =============================================eventBus 相关事件===========================================================================================
     */

    /**
     * 监听到评论详细信息，比如别人给你评论，此时把评论者的信息传递过来
     *
     * @param commentEventObj
     */
    public void onEventMainThread(DynamicDetailCommentEventObj commentEventObj) {
        // Stores who a reply is addressed to; sendCommetRequest reads it and commentSuccess clears
        // it.
        mCurDetailCommentEventObj = commentEventObj;
    }

    /**
     * 网络状态变化
     *
     * @param event
     */
    public void onEventMainThread(ConnectivityChangedEvent event) {
        // Both WIFI and MOBILE restart the stream from position 0; other connectivity types,
        // including loss of connection, leave the player alone.
        NetworkState.ConnectivityType connectivityType = event.getConnectivityType();
        if (connectivityType == NetworkState.ConnectivityType.WIFI) {
            playerReloadStream();
        } else if (connectivityType == NetworkState.ConnectivityType.MOBILE) {
            playerReloadStream();
        }
    }

    /**
     * 评论的消息反馈
     *
     * @param event
     */
    public void onEventMainThread(SVRoomEvents.CommentReponseEvent event) {
        // The send box and waiting dialog close on both success and failure. On success the text
        // is shown as a danmaku, cut at 50 chars plus "..." (a 60-char comment shows its first
        // 50), and the local comment count goes up by one.
        closeSendLayoutAfterSend();
        if (event.mIsSuccess) {
            if (danmuHelper != null) {
                String content = event.mCommentInfo.getContent();
                if (content.length() > 50) {
                    content = content.substring(0, 50) + "...";
                }
                danmuHelper.addDanmuText(content, getResources().getColor(R.color.lf_color_ffffff), 1, false);
            }

            // Changes the count held in mRoomInfo, so later redraws from mRoomInfo show the new
            // value until the next info response replaces it.
            mRoomInfo.video.cn += 1;
            long commentCount = mRoomInfo.video.cn;
            mTextCommentNumber.setText(ShowNumberUtils.fixCoinsShow(String.valueOf(commentCount)));
            UTManager.VIDEO.page_laifengvideo_commentClick(mRoomInfo.video.videoId, String.valueOf(mBusinessId), mScm);
        }
    }

    /**
     * 取消关注
     *
     * @param event
     */
    public void onEventMainThread(ViewerLiveEvents.UnAttentionUserEvent event) {
        // Only an unfollow of this video's owner matters; the follow button is shown again and
        // enabled only if it was hidden.
        if (event.mTargetUserId == mRoomInfo.owner.id) {
            mIsAttention = false;
            if (mTextViewFollow.getVisibility() != View.VISIBLE) {
                mTextViewFollow.setText("关注");
                mTextViewFollow.setEnabled(true);
                mTextViewFollow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Static, so the last tap time is kept across instances of this screen.
     */
    private static long mLastClickTime = 0;

    /**
     * Double tap: two SVClickEvents under 600 ms apart (e.g. at 1000 and 1400 ms) trigger a like
     * if not yet liked and always a floating heart. A third tap at 1800 ms is again within 600 ms
     * of 1400 and shows another heart; the time is stored even when the mask blocks the tap.
     */
    public void onEventMainThread(SVRoomEvents.SVClickEvent event) {
        long now = SystemClock.elapsedRealtime();

        // 视频遮罩显示中或正在请求点赞时不处理
        if (mUVideoMaskView.getVisibility() != View.VISIBLE && !mRequsetingLike) {
            if (now - mLastClickTime < 600) {
                MyLog.d(TAG, "mliked = " + mLiked + ",x = " + event.mClickX + ",y = " + event.mClickY);
                if (!mLiked && mRoomInfo != null) {
                    requsetLike();
                    doLikeSuccess();
                }
                doLikeEffect(event);
            }
        }
        mLastClickTime = now;
    }

    /**
     * Creates a fresh heart view at the tap coordinates; playLikeAnimation adds it to the overlay
     * and removes it when done.
     */
    protected void doLikeEffect(SVRoomEvents.SVClickEvent event) {
        int[] startLocation = new int[2];
        startLocation[0] = event.mClickX;
        startLocation[1] = event.mClickY;
        //添加到父View
        ImageView floatingImageView = new ImageView(mContext);
        floatingImageView.setImageResource(R.drawable.lf_sv_like_screen);

        playLikeAnimation(floatingImageView, startLocation);
    }

    /**
     * 爱心的动画
     *
     * @param createView
     * @param startLocation
     */
    private void playLikeAnimation(final View createView, final int[] startLocation) {
        // Each heart gets a size from SVRoomUtil.randInt(200, 240) by randInt(170, 210) px, sits
        // 15 dp above the tap, and is tilted by getRandomNum(-15, 15) degrees over 30 ms, kept
        // with fillAfter. Scaling then runs as a chain: 1 to 0.8 in 150 ms, 0.8 to 1.2 in 150 ms,
        // 1.2 to 1 in 75 ms, then 600 ms growing to 2x, fading out and rising 30 dp, about 975 ms
        // in all.
        if (mAniParentLayout == null) {
            mAniParentLayout = createAnimParentLayout();
        }

        int x = startLocation[0];
        int y = startLocation[1];
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(SVRoomUtil.randInt(200, 240), SVRoomUtil.randInt(170, 210));
        lp.leftMargin = x;
        lp.topMargin = y - Utils.DpToPx(15);
        mAniParentLayout.addView(createView, lp);

        // Hardware layers are skipped on devices whose manufacturer is meizu, as detected in
        // initData.
        if (!mIsMeizu) {
            createView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        RotateAnimation rotateAnimation = new RotateAnimation(0, SVRoomUtil.getRandomNum(-15, 15), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1 * 30);
        rotateAnimation.setFillAfter(true);
        createView.startAnimation(rotateAnimation);

        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(createView, "scaleX", 1.0f, 0.8f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(createView, "scaleY", 1.0f, 0.8f);
        AnimatorSet set2 = new AnimatorSet();
        set2.play(scaleX2).with(scaleY2);
        set2.setDuration(5 * 30);
        set2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                MyLog.d(TAG, "TOUCH onAnimationEnd");
                ObjectAnimator scaleX22 = ObjectAnimator.ofFloat(createView, "scaleX", 0.8f, 1.2f);
                ObjectAnimator scaleY22 = ObjectAnimator.ofFloat(createView, "scaleY", 0.8f, 1.2f);
                AnimatorSet set22 = new AnimatorSet();
                set22.play(scaleX22).with(scaleY22);
                set22.setDuration(5 * 30);
                set22.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        MyLog.d(TAG, "TOUCH onAnimationEnd2");
                        ObjectAnimator scaleX23 = ObjectAnimator.ofFloat(createView, "scaleX", 1.2f, 1.0f);
                        ObjectAnimator scaleY23 = ObjectAnimator.ofFloat(createView, "scaleY", 1.2f, 1.0f);
                        AnimatorSet set23 = new AnimatorSet();
                        set23.play(scaleX23).with(scaleY23);
                        set23.setDuration(5 * 30 / 2);
                        set23.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                MyLog.d(TAG, "TOUCH onAnimationEnd3");
                                ObjectAnimator scaleX24 = ObjectAnimator.ofFloat(createView, "scaleX", 1.0f, 2.0f);
                                ObjectAnimator scaleY24 = ObjectAnimator.ofFloat(createView, "scaleY", 1.0f, 2.0f);
                                ObjectAnimator alpha24 = ObjectAnimator.ofFloat(createView, "alpha", 1.0f, 0.0f);
                                ObjectAnimator translationY24 = ObjectAnimator.ofFloat(createView, "translationY", 0, -Utils.DpToPx(30));
                                final AnimatorSet set24 = new AnimatorSet();
                                set24.play(scaleX24).with(scaleY24).with(alpha24).with(translationY24);
                                set24.setDuration(20 * 30);
                                set24.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // At the end the layer type and view animation are reset
                                        // and the heart is removed from the overlay, so repeated
                                        // taps do not pile up views.
                                        if (mAniParentLayout != null) {
                                            createView.setLayerType(View.LAYER_TYPE_NONE, null);
                                            createView.clearAnimation();
                                            mAniParentLayout.removeView(createView);
                                            mAniParentLayout.clearDisappearingChildren();
                                        }
                                        set24.removeListener(this);
                                    }
                                });
                                set24.start();
                            }
                        });
                        set23.start();
                    }
                });
                set22.start();
            }
        });
        set2.start();
    }

    private ViewGroup mAniParentLayout;

    /**
     * Adds a full-size transparent FrameLayout to the window's decor view so hearts draw above all
     * content; it is created once per screen and reused.
     */
    private ViewGroup createAnimParentLayout() {
        ViewGroup decorView = (ViewGroup) mContext.getWindow().getDecorView();
        FrameLayout mAnimLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mAnimLayout.setLayoutParams(lp);
        mAnimLayout.setBackgroundResource(R.color.lf_transparent);
        decorView.addView(mAnimLayout);
        return mAnimLayout;
    }

    /**
     * Fired both by this screen's own follow reply and from elsewhere; the button hides 300 ms
     * later only when the followed user is this video's owner.
     */
    public void onEventMainThread(ViewerLiveEvents.AttentionUserEvent event) {
        if (event.mTargetUserId == mRoomInfo.owner.id) {
            mIsAttention = true;
            mTextViewFollow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTextViewFollow.setVisibility(View.GONE);
                }
            }, 300);
        }
    }

    public void onEventMainThread(SVRoomEvents.CommentNumberChangedEvent event) {
        // Shows the raw count, unlike updateBottomBarView, which formats numbers through
        // ShowNumberUtils.
        mTextCommentNumber.setText(String.valueOf(event.commentCount));
    }

    public void onEventMainThread(ViewerLiveEvents.ShareDismissEvent event) {
        // Sharing calls pauseVideo, which leaves mIsReplayVideo false, so this continues from the
        // paused position instead of restarting.
        if (isAct) {
            resumeVideo();
        }
    }

    public void onEventMainThread(EnterRoomLogicEvents.SingleEnterRoomEvent event) {
        MyLog.d(TAG, "EnterRoomLogicEvents.SingleEnterRoomEvent finish");
        finish();
    }

    /***
     * ================弹幕相关功能  start=====================================================================
     */

    private void reqDanmu() {
        // The helper is created once and bound to mDanmakuView; the barrage preference is reread
        // on each call so a toggle made in the popup is respected, then the list for the current
        // business id is requested.
        if (danmuHelper == null) {
            danmuHelper = new DanmuHelper();
            danmuHelper.initDanmu(mDanmakuView);
        }
        mIsBarrageOn = SVRoomUtil.isBarrageOn(this);

        danmuHelper.setEnable(mIsBarrageOn);
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("id", mBusinessId);
        LFHttpClient.getInstance().getAsync(this, RestAPI.getInstance().LF_SVROOM_DANMU, builder.build(), danmuRequestListener);
    }

    /**
     * Parses responseData with FastJsonTools; a non-empty item list replaces mDanmuList and starts
     * the display loop, while an empty one or a JSON error shows nothing.
     */
    private LFHttpClient.RequestListener danmuRequestListener = new LFHttpClient.RequestListener<SVRoomList>() {
        @Override
        public void onStart(long requestId) {
            super.onStart(requestId);
            mRequestIds.add(requestId);
        }

        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<SVRoomList> okHttpResponse) {
            String responseData = okHttpResponse.responseData;
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                SVRoomList mSVRoomList = FastJsonTools.deserialize(jsonObject.toString(), SVRoomList.class);
                if (mSVRoomList != null) {
                    List<SVRoomBean> items = mSVRoomList.items;
                    if (items != null && !items.isEmpty()) {
                        mDanmuList = (ArrayList<SVRoomBean>) items;
                        mWeakHandler.sendEmptyMessage(MESSAGE_SHOWDANMU);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The id is removed on every completion path, including after a parse error, so
            // releaseWhenLeaveRoom does not abort a finished request.
            mRequestIds.remove(okHttpResponse.requestId);
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<SVRoomList> okHttpResponse) {
            mRequestIds.remove(okHttpResponse.requestId);
        }
    };

    /**
     * Shows one queued item per call: takes the head, truncates to 50 chars plus "...", converts
     * expressions with a pattern covering f000 to f023 and g000 to g017, and adds it in white;
     * ownerType 0 passes true as the last addDanmuSpannable argument, any other value passes
     * false.
     */
    private synchronized void showDanmu() {
        if (mDanmuList == null || mDanmuList.isEmpty()) {
            return;
        }

        SVRoomBean remove = mDanmuList.remove(0);
        int ownerType = remove.ownerType;
        String content = remove.content;

        if (content.length() > 50) {
            content = content.substring(0, 50) + "...";
        }
        String convertStringWithRealNameLowLv = ExpressionDict.getInstance().getConvertStringWithRealNameLowLv(content);
        //f000~f023  g000~g017
        String regular = "f0[0-1][0-9]|f02[0-3]|g00[0-9]|g01[0-7]";
        SpannableString spannableString = RegularExpressionUtil.getExpressionString(convertStringWithRealNameLowLv, regular, null);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannableString);

        if (ownerType == 0) {
            danmuHelper.addDanmuSpannable(spannableStringBuilder, getResources().getColor(R.color.lf_color_ffffff), 1, true);
        } else {
            danmuHelper.addDanmuSpannable(spannableStringBuilder, getResources().getColor(R.color.lf_color_ffffff), 1, false);
        }
    }

    /**
     * ================弹幕相关功能  end=====================================================================
     */

    /**
     * ******************************** 播放器相关逻辑 start ********************************************************************************************************
     */

    private boolean mPlayerPlayedFlag = false;
    private boolean mIsChangeRoom = false;


    /**
     * Does nothing while the player is playing. Otherwise a pending replay releases and restarts
     * from 0, choosing playWithUrl when the url was set directly and play(0) when only the video
     * id is known; without a pending replay it resumes in place.
     */
    private void resumeVideo() {

        MyLog.d(TAG, " isPlaying :" + mLFLiteVideoView.isPlaying());
        if (!mLFLiteVideoView.isPlaying()) {
            if (mIsReplayVideo) {
                MyLog.d(TAG, "touch play(0) true ");
                mLFLiteVideoView.release();
                MyLog.d(TAG, "touch play(0) isByPreData: " + isByPreData);
                if (isByPreData) {
                    mLFLiteVideoView.playWithUrl(0);
                } else {
                    mLFLiteVideoView.play(0);
                }
            } else {
                MyLog.d(TAG, "touch play(0) false ");
                mLFLiteVideoView.resume();
            }
        }
    }
    /***
     * 播放的推流
     */
    private void decVideo() {
        mLFLiteVideoView.setVisibility(View.VISIBLE);
        mLFLiteVideoView.setVideoID(mRoomInfo.video.videoId);
        mLFLiteVideoView.setScm(mScm);
        mLFLiteVideoView.play(0);
    }

    /***
     * ******************************** 播放器相关逻辑  end  ********************************************************************************************************
     */

    private void updateUI() {
        updateAnchorInfoLayout(mRoomInfo.owner.faceUrl, mRoomInfo.owner.showing, mIsAttention, mRoomInfo.video.content);
        mLiked = mRoomInfo.video.liked;
        if (danmuHelper != null) {
            danmuHelper.setEnable(mIsBarrageOn);
        }
        updateBottomBarView(mRoomInfo.video.cn, mLikeCount, mLiked);
        initGuide();
        assembleMoreConfigList();
        setViewState(true);
        reqDanmu();

    }

    /**
     * The flag is stored before the user taps, so the guide is offered once even if the user
     * leaves at once. First tap darkens the background and swaps in the like guide, second tap
     * hides it.
     */
    private void initGuide() {
        if (!SVRoomUtil.hasShowGuide(mContext)) {
            final RelativeLayout guideParent = (RelativeLayout) findViewById(R.id.guideSVRoomParent);
            UIUtil.setGone(false, guideParent);
            guideParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mNeedFinishGuide) {
                        ImageView guideImage = (ImageView) guideParent.findViewById(R.id.imageViewGuideSVRoom);
                        guideParent.setBackgroundResource(R.color.lf_color_55000000);
                        guideImage.setBackgroundResource(R.drawable.lf_guide_like);
                        mNeedFinishGuide = true;
                    } else {
                        UIUtil.setGone(true, guideParent);
                    }
                }
            });
            SVRoomUtil.setHasShowGuide(mContext, true);
        }
    }

    /**
     * The barrage entry's text and icon offer the opposite of the stored state (e.g. when barrage
     * is on it offers "close"); the popup's click handler later compares that text to decide the
     * new state.
     */
    private void assembleMoreConfigList() {
        mMoreConfigList.clear();
        String text;
        int iconId;
        if (SVRoomUtil.isBarrageOn(this)) {
            text = getString(R.string.lf_close_barrage);
            iconId = R.drawable.lf_icon_barrage_close;
        } else {
            text = getString(R.string.lf_show_barrage);
            iconId = R.drawable.lf_icon_barrage_on;
        }
        mMoreConfigList.add(new MoreConfigBean(1, iconId, text));
        if (!mUserId.equals(String.valueOf(mRoomInfo.owner.id))) {
            mMoreConfigList.add(new MoreConfigBean(2, R.drawable.lf_sv_room_ic_report, " 举报"));
        }
    }

    /**
     * 请求角色和权限信息
     */
    private void requsetRoleAndRight() {
        // The owner id is sent as aid; the reply is matched by URL in mRequestListener and fills
        // mRole and mRight.
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", mRoomInfo.owner.id);

        LFHttpClient.getInstance().getAsync(this, RestAPI.getInstance().LF_MY_ROLES_AND_RIGHTS, builder.build(), mRequestListener);
    }


    //用于查询房间的信息
    private void requstInitInfo() {
        // Records the start time for the debug timing toast; the reply for the current mBusinessId
        // is handled by mRequestListener, which runs again on each room change.
        start_time_video_info = System.currentTimeMillis();
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("id", mBusinessId);

        LFHttpClient.getInstance().get(this, RestAPI.getInstance().LF_SVROOM_VIDEO_INFO, builder.build(), mRequestListener);
    }

    /**
     * One listener serves roles, room info, follow, like and comment requests, matched by
     * comparing response.url with each RestAPI url. In the follow case the success branch is
     * tested first, so a non-success reply falls to the next branch and re-enables the button.
     */
    private LFHttpClient.RequestListener<SVRoomInfo> mRequestListener = new LFHttpClient.RequestListener<SVRoomInfo>() {
        @Override
        public void onStart(long requestId) {
            super.onStart(requestId);
            mRequestIds.add(requestId);
        }

        @Override
        public void onCompleted(final LFHttpClient.OkHttpResponse<SVRoomInfo> response) {
            MyLog.d(TAG, "onCompleted response = " + response.responseBody + ",code = " + response.responseCode + ",message = " + response.responseMessage);
            // Reads response.data.role and response.data.right; optInt returns 0 for a missing
            // key.
            if (response.url.equals(RestAPI.getInstance().LF_MY_ROLES_AND_RIGHTS)) {
                if (response.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.responseBody);
                        JSONObject obj = jsonObject.optJSONObject("response").optJSONObject("data");
                        mRole = obj.optInt("role");
                        mRight = obj.optInt("right");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (response.url.equals(RestAPI.getInstance().LF_SVROOM_VIDEO_INFO)) {
                if (response.isSuccess()) {
                    end_time_video_info = System.currentTimeMillis();
                    // The reply replaces mRoomInfo, and the owner's attention flag overrides any
                    // value taken from pre-fetched data.
                    mRoomInfo = response.response;
                    mIsAttention = mRoomInfo.owner.attention;
                    MyLog.d(TAG, "svroom info onCompleted" +
                            " vid = " + mRoomInfo.video.videoId
                            + ",bid = " + mRoomInfo.video.id
                            + ",nick name = " + mRoomInfo.owner.nickName
                            + ",like num = " + mRoomInfo.video.ln
                    );
                    // Only the first room loads the cover here and, when launched without a tab
                    // list, builds its own RecommendRoomInfo; after a swipe the drawer supplies
                    // the cover and the entry already exists.
                    if (!mIsChangeRoom) {
                        asyncBitmapLoad(mRoomInfo.video.nFurl);
                        if (mRecommendRoomInfo == null) {
                            mRecommendRoomInfo = new RecommendRoomInfo();
                            mRecommendRoomInfo.bid = mBusinessId;
                            mRecommendRoomInfo.ownId = mRoomInfo.owner.id;
                            mRecommendRoomInfo.faceUrlSmall = mRoomInfo.video.nFurl;
                        }

                    }
                    // status 1 marks the entry as loaded; the failure branch sets 0.
                    mRecommendRoomInfo.status = 1;
                    if (!isByPreData) {
                        decVideo();//开始播放视频
                    }

                    // mLikeCount is set before updateUI because updateBottomBarView reads it;
                    // initSlidingDrawer builds the flip helper only once and later calls do
                    // nothing.
                    mLikeCount = mRoomInfo.video.ln;
                    mSVRoomSlidingDrawer.setTbEnabled(true);
                    initSlidingDrawer();
                    updateUI();
                    requsetRoleAndRight();

                    try {
                        // The player receives the entry's bid so its reports use the id of the
                        // current entry.
                        mLFLiteVideoView.setBid(String.valueOf(mRecommendRoomInfo.bid));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a non-success reply the player shows the message, a fallback entry is
                    // built from the intent's ids if none exists, and vertical swipes are disabled
                    // for this entry.
                    MyLog.d(TAG, "LF_SVROOM_VIDEO_INFO failed = " + response.responseCode + ",message = " + response.responseMessage);
                    showFailView(response.responseMessage);
                    if (mRecommendRoomInfo == null) {
                        mRecommendRoomInfo = new RecommendRoomInfo();
                        mRecommendRoomInfo.bid = mBusinessId;
                        mRecommendRoomInfo.ownId = mAnchorId;
                    }
                    mRecommendRoomInfo.status = 0;
                    mSVRoomSlidingDrawer.setTbEnabled(false);
                    initSlidingDrawer();
                }
            }
            //关注
            else if (response.isSuccess() && RestAPI.getInstance().LF_ADD_ATTENTION_POST.equals(response.url)) {
                // Broadcasts the follow so this and other subscribers update; this screen then
                // hides the button both 300 ms later via its own event handler and 1000 ms later
                // here.
                EventBus.getDefault().post(new ViewerLiveEvents.AttentionUserEvent(mRoomInfo.owner.id));
                ToastUtil.showToast(mContext, getString(R.string.lf_attention_success));
                mIsAttention = true;
                mTextViewFollow.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTextViewFollow.setVisibility(View.GONE);
                    }
                }, 1000);
            } else if (RestAPI.getInstance().LF_ADD_ATTENTION_POST.equals(response.url)) {
                // A failed follow reply re-enables the button disabled in onClick so the user can
                // retry.
                mTextViewFollow.setEnabled(true);
            }
            //点赞
            else if (response.isSuccess() && RestAPI.getInstance().FANS_WALL_PARISE_POST.equals(response.url)) {
                mRequsetingLike = false;
            }
            //评论
            else if (RestAPI.getInstance().FANS_WALL_COMMENT_POST.equals(response.url)) {
                // The comment reply is handed to the UI thread through the send layout's post
                // before commentSuccess or the failure event runs.
                if (response.isSuccess()) {
                    mSVRoomSendLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            commentSuccess(response.responseBody);
                        }
                    });
                } else {
                    mSVRoomSendLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new SVRoomEvents.CommentReponseEvent(null, false));
                        }
                    });
                }
            }
            mRequestIds.remove(response.requestId);
        }

        @Override
        public void onException(final LFHttpClient.OkHttpResponse<SVRoomInfo> error) {
            // A thrown like request re-enables the like button; a thrown info request closes the
            // screen, whereas a non-success info reply only shows the fail view.
            if (RestAPI.getInstance().FANS_WALL_PARISE_POST.equals(error.url)) {
                mRequsetingLike = false;
                mImageViewLike.setEnabled(true);
            }  //arc detail info error
            else if (RestAPI.getInstance().LF_SVROOM_VIDEO_INFO.equals(error.url)) {
                finish();
            } else if (RestAPI.getInstance().LF_ADD_ATTENTION_POST.equals(error.url)) {
                mTextViewFollow.setEnabled(true);
            } else if (RestAPI.getInstance().FANS_WALL_COMMENT_POST.equals(error.url)) {
                mSVRoomSendLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new SVRoomEvents.CommentReponseEvent(null, false));
                    }
                });
            }
            mRequestIds.remove(error.requestId);
        }
    };


    /**
     * ******************************** 基本数据与UI初始化 start ********************************************************************************************************
     */

    private void initData() {
        // Missing extras leave ids at -1 and tab type at -1; the tab list may be null.
        mBusinessId = getIntent().getLongExtra(BUSINESS_ID, -1);
        mAnchorId = getIntent().getLongExtra(ANCHOR_ID, -1);
        mTabType = getIntent().getIntExtra(TAB_TYPE, -1);
        mScm = getIntent().getStringExtra(SCM);
        mRecommendRoomInfoList = (ArrayList<RecommendRoomInfo>) getIntent().getSerializableExtra("intent.data.come.in.room.tabdata");
        if (mRecommendRoomInfoList != null) {
            MyLog.d(TAG, "initData mRecommendRoomInfoList SIZE = " + mRecommendRoomInfoList.size());
        } else {
            MyLog.d(TAG, "initData mRecommendRoomInfoList null");
        }
        mUserId = UserInfo.getInstance().getUserID();
        // The manufacturer check feeds playLikeAnimation's choice of layer type.
        mIsMeizu = "meizu".equals(Build.MANUFACTURER.toLowerCase());

        MyLog.d(TAG, "initData mBusinessId = " + mBusinessId + ",mIsMeizu = " + mIsMeizu + ",mScm = " + mScm);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the placeholder's
        // memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lf_viewer_nohead_default, options);
    }

    /**
     * 初始化UI
     */
    private void initView() {
        //init clipboard
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        mDanmakuView = (IDanmakuView) findViewById(R.id.lf_danma_view);
        mSponsorAnimFrameLayout = (FrameLayout) findViewById(R.id.sponsorAnimationFrameLayout);
        mImageViewMore = (ImageView) findViewById(R.id.imageViewMore);
        mImageViewMore.setOnClickListener(this);
        ImageView exitImageView = (ImageView) findViewById(R.id.imageViewExit);
        exitImageView.setOnClickListener(this);
        mUVideoMaskView = (ImageView) findViewById(R.id.uVideoMaskView);
        mUVideoLastFrameMaskView = (ImageView) findViewById(R.id.uVideoLastFrameMaskView);
        mSoftKeyBoardViewGroup = (SoftKeyBoardViewGroup) findViewById(R.id.layoutWrapper);
        mSVRoomSlidingDrawer = (SVRoomSlidingDrawer) findViewById(R.id.slidingDrawer);
        initAnchorInfoLayout();
        initVideoView();
        initBottomBarView();
        initSendLayout();
        // Buttons stay disabled until the info reply runs updateUI, so clicks made before
        // mRoomInfo exists do nothing.
        setViewState(false);
    }

    private void showFailView(String failMsg) {
        // Hides the cover so the failure message set on the video view can be seen.
        UIUtil.setGone(true, mUVideoMaskView);
        if (mLFLiteVideoView != null) {
            mLFLiteVideoView.setFailedInfo(failMsg);
        }
    }

    private void hideFailView() {
    }

    private void initAnchorInfoLayout() {
        mAnchorInfoContainer = (LinearLayout) findViewById(R.id.anchorInfoContainer);
        mImageViewAvatar = (ImageView) findViewById(R.id.imageViewAvatar);
        mImageViewAvatar.setOnClickListener(this);
        mLiveingContainer = (LinearLayout) findViewById(R.id.liveingContainer);
        mLivingImageview = (ImageView) findViewById(R.id.imageviewLiving);
        mTextViewFollow = (TextView) findViewById(R.id.textViewFollow);
        mTextViewFollow = (TextView) findViewById(R.id.textViewFollow);
        mTextViewFollow.setOnClickListener(this);
        mTextViewSVRoomDesc = (TextView) findViewById(R.id.textViewSVRoomDesc);
    }

    /**
     * The parameter mIsAttention shadows the field of the same name. The anchor row, made
     * invisible by releaseWhenLeaveRoom, reappears once the avatar load finishes, fails or is
     * cancelled, so after a swipe it stays hidden until that load settles.
     */
    private void updateAnchorInfoLayout(String faceUrl, boolean showing, boolean mIsAttention, String content) {
        ImageLoader.getInstance().displayImage(faceUrl, mImageViewAvatar, LFImageLoaderTools.getInstance().getRoundOptionForWatcher(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                UIUtil.setGone(false, mAnchorInfoContainer);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                UIUtil.setGone(false, mAnchorInfoContainer);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                UIUtil.setGone(false, mAnchorInfoContainer);
            }
        });

        // When the owner is live, the living container becomes clickable and its drawable is cast
        // to AnimationDrawable and started; this relies on lf_drawable_sv_living being an
        // animation-list.
        if (showing) {
            UIUtil.setGone(false, mLiveingContainer);
            mLiveingContainer.setOnClickListener(this);
            mLivingImageview.setImageResource(R.drawable.lf_drawable_sv_living);
            mLivingImageview.clearAnimation();
            AnimationDrawable anim = (AnimationDrawable) mLivingImageview.getDrawable();
            anim.start();
        } else {
            UIUtil.setGone(true, mLiveingContainer);
        }
        // The follow button shows only when the viewer does not already follow the owner, and is
        // re-enabled with the follow text.
        if (mIsAttention) {
            UIUtil.setGone(true, mTextViewFollow);
        } else {
            UIUtil.setGone(false, mTextViewFollow);
            mTextViewFollow.setEnabled(true);
            mTextViewFollow.setText(getString(R.string.lf_attention_follow));
        }
        if (!TextUtils.isEmpty(content)) {
            UIUtil.setGone(false, mTextViewSVRoomDesc);
            setSpan(mTextViewSVRoomDesc, content);
        } else {
            UIUtil.setGone(true, mTextViewSVRoomDesc);
        }
    }

    /**
     * Runs the same expression conversion as setSpan but calls toString, so only plain text comes
     * back and any spans are dropped.
     */
    private String getSupportExpressionDesc(String desc) {
        return RegularExpressionUtil.getExpressionString(ExpressionDict.getInstance().getConvertStringWithRealNameLowLv(desc),
                "f0[0-9]{2}|f10[0-7]", null).toString();
    }

    private void initSendLayout() {
        mSVRoomSendLayout = (SVRoomSendLayout) findViewById(R.id.layoutInputComment);

        mSVRoomSendLayout.setBackEnable(true);
        // Back while typing hides the input box, restores the bottom bar and sets mIsReplayVideo
        // false so a later resume continues the video instead of restarting it.
        mSVRoomSendLayout.setBackCloseSoftInputLinstener(new EditTextPreIme.ICloseInputSoft() {
            @Override
            public void close() {
                MyLog.d(TAG, "SVRoomSendLayout--close");
                if (mSVRoomSendLayout != null && mSVRoomSendLayout.getVisibility() == View.VISIBLE) {
                    mSVRoomSendLayout.hide();
                    mBottomContainer.setVisibility(View.VISIBLE);
                    mIsReplayVideo = false;
                }

            }
        });
        mSVRoomSendLayout.setSendCommentListener(new SVRoomSendLayout.SendCommentListener() {
            @Override
            public void sendComment(String content) {
                // Sending stops when UgcCommonUtil reports no network; otherwise the text is saved
                // for commentSuccess before the POST goes out.
                if (UgcCommonUtil.showNetError(mContext)) {
                    return;
                }
                mCurSendCommentContent = content;
                sendCommetRequest(mCurSendCommentContent, mRoomInfo);
            }
        });
    }

    private void initBottomBarView() {
        mTextLikeNumber = (TextView) findViewById(R.id.textLikeNumber);
        mBottomContainer = (RelativeLayout) findViewById(R.id.bottomBarContainer);
        mTextComment = (TextView) findViewById(R.id.textComment);
        mTextComment.setOnClickListener(this);
        mImageViewShare = (ImageView) findViewById(R.id.imageViewShare);
        mImageViewShare.setOnClickListener(this);
        mImageViewLike = (ImageView) findViewById(R.id.imageViewLike);
        mImageViewLike.setOnClickListener(this);
        mTextCommentNumber = (TextView) findViewById(R.id.textCommentNumber);
        mImageViewComment = (ImageView) findViewById(R.id.imageViewComment);
        mImageViewComment.setOnClickListener(this);

    }

    /**
     * Toggles every interactive control at once: false in initView, true after room info arrives.
     */
    private void setViewState(boolean state) {
        mImageViewLike.setEnabled(state);
        mImageViewShare.setEnabled(state);
        mImageViewComment.setEnabled(state);
        mTextComment.setEnabled(state);
        mImageViewAvatar.setEnabled(state);
        mTextViewFollow.setEnabled(state);
        mImageViewMore.setEnabled(state);

    }

    /**
     * 更新显示数量
     *
     * @param cn        评论数量
     * @param likeCount 点赞数量
     * @param mLiked    是否已经点赞
     */
    private void updateBottomBarView(long cn, long likeCount, boolean mLiked) {
        // Counts go through ShowNumberUtils.fixCoinsShow; a liked video disables the like button
        // and shows the checked icon, otherwise it is enabled with the plain icon.
        mTextCommentNumber.setText(ShowNumberUtils.fixCoinsShow(String.valueOf(cn)));
        mTextLikeNumber.setText(ShowNumberUtils.fixCoinsShow(String.valueOf(likeCount)));
        if (mLiked) {
            mImageViewLike.setEnabled(false);
            mImageViewLike.setImageResource(R.drawable.lf_svroom_like_checked);
        } else {
            mImageViewLike.setEnabled(true);
            mImageViewLike.setImageResource(R.drawable.lf_sv_room_like);
        }
    }

    /**
     * The bid set here comes from the intent and is replaced after each info reply. onPlay records
     * that the first frame appeared, which stops later cover loads from reshowing the mask.
     */
    private void initVideoView() {
        mLFLiteVideoView = (LFLiteVideoView) findViewById(R.id.lf_lite_video);
        mLFLiteVideoView.setBid(String.valueOf(mBusinessId));
        mLFLiteVideoView.setListener(new LFLiteVideoView.LFLiteVideoListener() {
            @Override
            public void onComplete() {
                MyLog.d(TAG, "touch onComplete");
            }

            @Override
            public void onPlay() {
                MyLog.d(TAG, "touch real onPlay");
                mPlayerPlayedFlag = true;
                UIUtil.setGone(true, mUVideoLastFrameMaskView);
                UIUtil.setGone(true, mUVideoMaskView);
                MyLog.d(TAG, "set gone mUVideoMaskView");
                end_time_video_play = System.currentTimeMillis();
                try {
                    // Debug builds only: toasts the info, url and first-frame durations in ms and
                    // copies the play url to the clipboard.
                    if (DebugHelp.isDebugBuild()) {
                        String toastStr = "info:" + (end_time_video_info - start_time_video_info)
                                + "\nurl:" + (end_time_get_video_url - start_time_get_video_url)
                                + "\nvideoPlay:" + (end_time_video_play - start_time_video_play);
                        ToastUtil.showHeaderToast(mContext.getApplication(), toastStr, 3000, false);
                        MyLog.d(TAG, "url:" + mLFLiteVideoView.getPlayUrl());
                        clipboardManager.setText(mLFLiteVideoView.getPlayUrl());
                        showShareToast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                start_time_video_play = System.currentTimeMillis();
            }

            @Override
            public void onShare() {

            }
        });

        mLFLiteVideoView.setLFLiteGetVideoUrlListener(new LFLiteVideoView.LFLiteGetVideoUrlListener() {
            @Override
            public void start() {
                start_time_get_video_url = System.currentTimeMillis();
            }

            @Override
            public void end(String url) {
                end_time_get_video_url = System.currentTimeMillis();
            }
        });
    }

    /**
     * Clearing mIsReplayVideo makes the next resumeVideo continue from the paused position.
     */
    private void pauseVideo() {
        mIsReplayVideo = false;
        mLFLiteVideoView.pause();
    }

    private void showShareToast() {
    }

    /**
     * ******************************** 播放器相关逻辑 end  ********************************************************************************************************
     */

    /**
     * ******************************** 界面交互逻辑 start ********************************************************************************************************
     */

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Exit works before room info exists; every other control needs mRoomInfo, so early taps
        // are ignored.
        if (R.id.imageViewExit == viewId) {
            finish();
        }
        if (mRoomInfo != null) {
            if (R.id.imageViewComment == viewId) {
                showInteractWindow();
            } else if (R.id.textViewFollow == viewId) {
                // The follow button stays disabled until mRequestListener sees a failure or the
                // button is hidden after success.
                view.setEnabled(false);
                requestAttention();
            } else if (R.id.liveingContainer == viewId) {
                // Opens the owner's live room by appending roomId to the inner jump protocol and
                // posting it as an AppProtocolEvent.
                EventBus.getDefault().post(new AppEvents.AppProtocolEvent(this, GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_INNER + mRoomInfo.owner.roomId));
            } else if (R.id.imageViewMore == viewId) {
                showMoreListPopWindow();
            } else if (R.id.imageViewLike == viewId) {
                // The like is shown before the server answers: doLikeSuccess disables the button
                // and raises the count at once.
                if (!mLiked) {
                    view.setEnabled(false);
                    requsetLike();
                    doLikeSuccess();
                }
            } else if (R.id.imageViewShare == viewId) {
                // Pausing sets mIsReplayVideo false, so when ShareDismissEvent arrives the video
                // continues rather than restarting.
                doShare();
                pauseVideo();
            } else if (R.id.textComment == viewId) {
                showSendLayout();
            } else if (R.id.imageViewAvatar == viewId) {
                SVRoomUtil.startUserPage(mContext, String.valueOf(mRoomInfo.owner.id));
            }
        }
    }

    private void showSendLayout() {
        // The bottom bar is hidden while the input box is open and restored by hideSendLayout or
        // the back-key listener.
        mSVRoomSendLayout.show(null);
        mBottomContainer.setVisibility(View.GONE);
    }

    /**
     * ******************************** 评论相关 start ********************************************************************************************************
     */
    public void sendCommetRequest(final String commetContent, SVRoomInfo mRoomInfo) {
        WaitingProgressDialog.show(this, "", true, true);
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", mRoomInfo.owner.id).add("bid", getBusinessId())
                .add("type", mRoomInfo.video.type)
                .add("content", commetContent);
        if (mCurDetailCommentEventObj != null && !TextUtils.isEmpty(mCurDetailCommentEventObj.toUserId)) {
            builder.add("toUser", mCurDetailCommentEventObj.toUserId);
        }
        LFHttpClient.getInstance().postAsync(this, RestAPI.getInstance().FANS_WALL_COMMENT_POST, builder.build(), mRequestListener);
    }


    /**
     * Builds the local CommentInfo from the server's new id, the current user's name, id and face
     * url, the reply target if any, mRole, the current time and the saved text, then posts a
     * success event. A body that is not valid JSON posts nothing, so the send box stays open.
     */
    public void commentSuccess(final String body) {
        JSONObject commentObj = null;
        try {
            commentObj = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (commentObj != null) {
            JSONObject dataObj = commentObj.optJSONObject("response").optJSONObject("data");
            CommentInfo commentInfo = new CommentInfo();
            commentInfo.ID = dataObj.optLong("id");
            commentInfo.nn = UserInfo.getInstance().getUserInfo().getNickName();
            commentInfo.uID = UserInfo.getInstance().getUserInfo().getId();
            commentInfo.furl = UserInfo.getInstance().getUserInfo().getFaceUrl();
            if (mCurDetailCommentEventObj != null) {
                commentInfo.tuid = mCurDetailCommentEventObj.toUserId;
                commentInfo.tnn = mCurDetailCommentEventObj.toUserName;
                mCurDetailCommentEventObj = null;
            }
            commentInfo.role = mRole;
            commentInfo.tt = System.currentTimeMillis();
            commentInfo.setContent(mCurSendCommentContent);
            EventBus.getDefault().post(new SVRoomEvents.CommentReponseEvent(commentInfo, true));
        }
    }

    /**
     * Closes the waiting dialog and input box, then calls resumeVideo, which restarts or resumes
     * according to mIsReplayVideo.
     */
    public void closeSendLayoutAfterSend() {
        WaitingProgressDialog.close();
        hideSendLayout();
        resumeVideo();
    }

    private void hideSendLayout() {
        mSVRoomSendLayout.hide();
        mBottomContainer.setVisibility(View.VISIBLE);
    }

    /**
     * ******************************** 评论相关 end  ********************************************************************************************************
     */


    /**
     * 分享逻辑
     */
    private void doShare() {
        ShareUtils.getLiteVideoShare(mBusinessId, new ShareUtils.GetResultListener() {
            @Override
            public void onSuc(HashMap<String, String> map) {
                try {
                    WaitingProgressDialog.close();
                    LFShare shareInfo = new LFShare();
                    if (StringUtils.isEmpty(mRoomInfo.video.content)) {
                        shareInfo.title = "星河秀场";
                        shareInfo.content = "宝宝，快来看！" + mRoomInfo.owner.nickName + "发布了一个精美小视频，点击尝鲜！";
                    } else {
                        shareInfo.title = mRoomInfo.video.content;
                        shareInfo.content = "宝宝，快来看！" + mRoomInfo.owner.nickName + "发布了一个精美小视频，点击尝鲜！";
                    }
                    shareInfo.coverUrl = mRoomInfo.video.nFurl;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("map", map);
                    bundle.putString("roomId", String.valueOf(mBusinessId));
                    shareInfo.extra = bundle;
                    GarbetoService.getService(IShare.class).share(SVRoomActivity.this, 2, shareInfo);
                    UTManager.VIDEO.page_laifengvideo_shareClick(mRoomInfo.video.videoId, String.valueOf(mBusinessId), mScm);
                } catch (Exception e) {

                }
            }

            @Override
            public void onErr(String err) {
                WaitingProgressDialog.close();
                ToastUtil.showToast(SVRoomActivity.this, err);
            }
        });
    }

    /**
     * 请求点赞
     */
    private void requsetLike() {
        if (mRoomInfo != null) {
            EventBus.getDefault().post(new DynamicEvents.PariseEventBusObj((int) mBusinessId, 16, String.valueOf(mRoomInfo.owner.id), generateKey()));
        }
    }

    /**
     * Key is the business id followed by "*16", for example id 12345 gives "12345*16".
     */
    private String generateKey() {
        return mBusinessId + "*16";
    }

    /**
     * Setting mIsReplayVideo true means that returning from the user page restarts the video from
     * 0.
     */
    public void doWhenStartUserPage() {
        mIsReplayVideo = true;
        mLFLiteVideoView.pause();
        MyLog.d(TAG, "touch doWhenStartUserPage");
    }

    /**
     * 点赞成功之后的操作，UI响应~~~
     */
    private void doLikeSuccess() {
        mImageViewLike.setEnabled(false);
        mLiked = true;
        mLikeCount++;
        mImageViewLike.setImageResource(R.drawable.lf_svroom_like_checked);
        //====动画====
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mImageViewLike, "scaleX", 1, 1.6f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mImageViewLike, "scaleY", 1, 1.6f);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(mImageViewLike, "scaleX", 1.6f, 1f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(mImageViewLike, "scaleY", 1.6f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new BounceInterpolator());
        set.play(scaleX).with(scaleY);
        set.play(scaleX2).with(scaleY2).after(scaleX);
        set.setDuration(800);
        set.start();
        mTextLikeNumber.setText(ShowNumberUtils.fixCoinsShow(String.valueOf(mLikeCount)));

        UTManager.VIDEO.page_laifengvideo_likeClick(mRoomInfo.video.videoId, String.valueOf(mBusinessId), mScm);
    }

    /**
     * ******************************** 界面交互逻辑  end ********************************************************************************************************
     */

    /**
     * ==============================================
     * 第一条：屏蔽弹幕
     * 第二条：举报
     */

    private void showMoreListPopWindow() {
        try {
            LinearLayout mPopWindowView = new LinearLayout(this);
            mPopWindowView.setBackgroundResource(R.drawable.lf_bg_popupwindow);
            mPopWindowView.setOrientation(LinearLayout.VERTICAL);
            android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mPopWindowView.setLayoutParams(layoutParams);

            for (int i = 0; i < mMoreConfigList.size(); i++) {
                final MoreConfigBean moreConfigBean = mMoreConfigList.get(i);
                View item = getLayoutInflater().inflate(R.layout.lf_popupwindow_item, null);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMorePopWindow != null) {
                            mMorePopWindow.dismiss();
                        }

                        // The new barrage state comes from the entry's current text: if it offers
                        // "close barrage", barrage is turned off, otherwise on.
                        if (moreConfigBean.mId == 1) {
                            boolean barrageOn;
                            if (moreConfigBean.mContent.equals(getString(R.string.lf_close_barrage))) {
                                barrageOn = false;
                            } else {
                                barrageOn = true;
                            }
                            SVRoomUtil.setBarrageSwitch(mContext, barrageOn);
                            updateBarrageConfigBeanInMoreList(barrageOn);

                        } else if (moreConfigBean.mId == 2) {
                            new SVRoomReportUtil(SVRoomActivity.this).report(String.valueOf(mBusinessId));
                        }
                    }
                });

                ImageView icon = (ImageView) item.findViewById(R.id.icon);
                icon.setImageResource(moreConfigBean.mIconRes);
                TextView content = (TextView) item.findViewById(R.id.content);
                content.setText(moreConfigBean.mContent);
                mPopWindowView.addView(item);

                if (i != mMoreConfigList.size() - 1) {
                    View line = new View(mContext);
                    line.setBackgroundResource(R.color.lf_color_424448);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtil.dip2px(110), 1);
                    line.setLayoutParams(params);
                    mPopWindowView.addView(line);
                }
            }
            mPopWindowView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);


            mMorePopWindow = new PopupWindow(mPopWindowView);
            mMorePopWindow.setWidth(UIUtil.dip2px(110));
            mMorePopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            mMorePopWindow.setFocusable(true);
            mMorePopWindow.setBackgroundDrawable(new ColorDrawable(0));

            mMorePopWindow.showAsDropDown(mImageViewMore, -UIUtil.dip2px(63), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the new state to the danmaku helper and rewrites entry 1 in place so the next popup
     * offers the opposite action without rebuilding the list.
     */
    private void updateBarrageConfigBeanInMoreList(boolean isSwitchOn) {
        String text;
        int iconId;
        if (isSwitchOn) {
            if (danmuHelper != null) {
                danmuHelper.setEnable(true);
            }

            text = getString(R.string.lf_close_barrage);
            iconId = R.drawable.lf_icon_barrage_close;

        } else {
            if (danmuHelper != null)
                danmuHelper.setEnable(false);

            text = getString(R.string.lf_show_barrage);
            iconId = R.drawable.lf_icon_barrage_on;

        }
        for (MoreConfigBean moreConfigBean : mMoreConfigList) {
            if (moreConfigBean.mId == 1) {
                moreConfigBean.mContent = text;
                moreConfigBean.mIconRes = iconId;
            }
        }
    }

    /**
     * 关注主播
     */
    private void requestAttention() {
        // Sends the owner's id and room id; the reply is handled in mRequestListener under
        // LF_ADD_ATTENTION_POST.
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(mRoomInfo.owner.id));
        map.put("rid", String.valueOf(mRoomInfo.owner.roomId));
        LFHttpClient.getInstance().post(this, RestAPI.getInstance().LF_ADD_ATTENTION_POST, map, mRequestListener);
    }

    /**
     * 弹出交互框
     */
    private void showInteractWindow() {
        if (mSVRoomInteractWindow == null) {
            mSVRoomInteractWindow = new SVRoomInteractWindow(this, getSupportFragmentManager());
            mSVRoomInteractWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mIsReplayVideo = false;
                }
            });
        }
        mSVRoomInteractWindow.showPopupWindow();
    }

    /**
     * 网络变化之后切换
     */
    private void playerReloadStream() {
        // Restarts from position 0 with the same choice between playWithUrl and play as
        // resumeVideo.
        if (mLFLiteVideoView != null) {
            if (isByPreData) {
                mLFLiteVideoView.playWithUrl(0);
            } else {
                mLFLiteVideoView.play(0);
            }
        }
    }

    /**
     * Created once in initSlidingDrawer and released in onDestroy; it answers prev/next lookups
     * around mRecommendRoomInfo.
     */
    private SVRoomPagerFlipDataHelper mSVRoomPagerFlipDataHelper;
    /**
     * Entry for the video on screen; the swipe callbacks move it to its prev or next entry before
     * changeRoom reads its bid.
     */
    private RecommendRoomInfo mRecommendRoomInfo;

    /**
     * Runs its body once per screen. With a tab list, getCurrRoomInfo swaps mRecommendRoomInfo for
     * the matching entry held by the helper, and the two previous and two next urls are preloaded
     * at once; the server-load callback does the same for lists that arrive later.
     */
    private void initSlidingDrawer() {
        if (mSVRoomPagerFlipDataHelper == null) {
            mSVRoomPagerFlipDataHelper = new SVRoomPagerFlipDataHelper(this, mRecommendRoomInfo, mRecommendRoomInfoList, mTabType);
            if (mRecommendRoomInfoList != null) {
                mRecommendRoomInfo = mSVRoomPagerFlipDataHelper.getCurrRoomInfo(mRecommendRoomInfo);
            }
            mSVRoomPagerFlipDataHelper.setServerDataLoadedListener(new SVRoomPagerFlipDataHelper.ServerDataLoadedListener() {
                @Override
                public void onFirstLoaded() {
                    //预加载 上两个房间  下两个房间

                    ArrayList<String> list = new ArrayList<>();
                    RecommendRoomInfo info_pre = mSVRoomPagerFlipDataHelper.prev(mRecommendRoomInfo);

                    RecommendRoomInfo info_pre_pre = mSVRoomPagerFlipDataHelper.prev(info_pre);
                    if (info_pre_pre != null && info_pre_pre.mSVRoomBaseModel != null) {
                        String url = info_pre_pre.mSVRoomBaseModel.videoUrl;
                        if (!TextUtils.isEmpty(url)) {
                            list.add(url);
                            MyLog.d(TAG, " onFirstLoaded url_pre_1 = " + url);
                        }
                    }

                    if (info_pre != null && info_pre.mSVRoomBaseModel != null) {
                        String url = info_pre.mSVRoomBaseModel.videoUrl;
                        if (!TextUtils.isEmpty(url)) {
                            list.add(url);
                            MyLog.d(TAG, " onFirstLoaded url_pre_2 = " + url);
                        }
                    }
                    RecommendRoomInfo info_next = mSVRoomPagerFlipDataHelper.next(mRecommendRoomInfo);
                    if (info_next != null && info_next.mSVRoomBaseModel != null) {
                        String url = info_next.mSVRoomBaseModel.videoUrl;
                        if (!TextUtils.isEmpty(url)) {
                            list.add(url);
                            MyLog.d(TAG, " onFirstLoaded url_pre_4 = " + url);
                        }
                    }
                    RecommendRoomInfo info_next_next = mSVRoomPagerFlipDataHelper.next(info_next);
                    if (info_next_next != null && info_next_next.mSVRoomBaseModel != null) {
                        String url = info_next_next.mSVRoomBaseModel.videoUrl;
                        if (!TextUtils.isEmpty(url)) {
                            list.add(url);
                            MyLog.d(TAG, " onFirstLoaded url_pre_3 = " + url);
                        }
                    }
                    LFVideoCacheServer.getInstanceProxy().preDownLoad(list);
                    mSVRoomSlidingDrawer.updatePrevImageView(mSVRoomPagerFlipDataHelper.prev(mRecommendRoomInfo).faceUrlSmall);
                    mSVRoomSlidingDrawer.updateNextImageView(mSVRoomPagerFlipDataHelper.next(mRecommendRoomInfo).faceUrlSmall);
                }
            });

            // The drawer works inside the keyboard-aware wrapper, and left-right movement is
            // turned off so only vertical swipes change the video.
            mSVRoomSlidingDrawer.init(mSoftKeyBoardViewGroup);
            mSVRoomSlidingDrawer.setLrEnabled(false);
            mSVRoomSlidingDrawer.setStatusListener(new SVRoomSlidingDrawer.StatusListener() {
                // Swipe to the previous video: the cache receives the current video's next, the
                // current video with type 4, the new current with type 3, then its prev and
                // prev-prev. mRecommendRoomInfo is moved back before changeRoom, which reads its
                // bid.
                @Override
                public void onPrevViewShow(Bitmap mBitmap) {
                    //预加载 下1个房间  正在播放房间  将要播放的房间及其上两个房间
                    ArrayList<CacheVideo> list = new ArrayList<>();
                    RecommendRoomInfo info_cur_next = mSVRoomPagerFlipDataHelper.next(mRecommendRoomInfo);
                    if (info_cur_next != null && info_cur_next.mSVRoomBaseModel != null) {
                        String url = info_cur_next.mSVRoomBaseModel.videoUrl;
                        if (!TextUtils.isEmpty(url)) {
                            CacheVideo video = new CacheVideo();
                            video.url = url;
                            list.add(video);
                            MyLog.d(TAG, " onPrevViewShow url_next= " + url);
                        }
                    }

                    if (mRecommendRoomInfo != null && mRecommendRoomInfo.mSVRoomBaseModel != null) {
                        String url_current = mRecommendRoomInfo.mSVRoomBaseModel.videoUrl;   //正在播放的房间
                        if (!TextUtils.isEmpty(url_current)) {
                            CacheVideo video = new CacheVideo();
                            video.type = 4;
                            video.url = url_current;
                            list.add(video);
                            MyLog.d(TAG, " onPrevViewShow url_current = " + url_current);
                        }
                    }
                    mRecommendRoomInfo = mSVRoomPagerFlipDataHelper.prev(mRecommendRoomInfo);
                    if (mRecommendRoomInfo != null && mRecommendRoomInfo.mSVRoomBaseModel != null) {
                        String url_will_current = mRecommendRoomInfo.mSVRoomBaseModel.videoUrl;   //即将播放的房间
                        if (!TextUtils.isEmpty(url_will_current)) {
                            CacheVideo video = new CacheVideo();
                            video.type = 3;
                            video.url = url_will_current;
                            list.add(video);
                            MyLog.d(TAG, " onPrevViewShow url_will_current = " + url_will_current);
                        }
                    }
                    RecommendRoomInfo info_pre = mSVRoomPagerFlipDataHelper.prev(mRecommendRoomInfo);
                    if (info_pre != null && info_pre.mSVRoomBaseModel != null) {
                        String url_pre = info_pre.mSVRoomBaseModel.videoUrl;
                        if (!TextUtils.isEmpty(url_pre)) {
                            CacheVideo video = new CacheVideo();
                            video.url = url_pre;
                            list.add(video);
                            MyLog.d(TAG, " onPrevViewShow url_pre = " + url_pre);
                        }
                    }
                    RecommendRoomInfo info_pre_pre = mSVRoomPagerFlipDataHelper.prev(info_pre);
                    if (info_pre_pre != null && info_pre_pre.mSVRoomBaseModel != null) {
                        String url_pre = info_pre_pre.mSVRoomBaseModel.videoUrl;
                        if (!TextUtils.isEmpty(url_pre)) {
                            CacheVideo video = new CacheVideo();
                            video.url = url_pre;
                            list.add(video);
                            MyLog.d(TAG, " onPrevViewShow url_pre_pre = " + url_pre);
                        }
                    }
                    LFVideoCacheServer.getInstanceProxy().dealUpDownUrls(list);
                    MyLog.d(TAG, "touch onPrevViewShow id = " + mRecommendRoomInfo.bid);
                    changeRoom(mBitmap);
                }

                @Override
                public void onNextViewShow(Bitmap mBitmap) {
                    //预加载 当前的前一个  当前  将要播放的  将要播放的下2个
                    ArrayList<CacheVideo> list = new ArrayList<>();
                    RecommendRoomInfo info_cur_pre = mSVRoomPagerFlipDataHelper.prev(mRecommendRoomInfo);
                    if (info_cur_pre != null && info_cur_pre.mSVRoomBaseModel != null) {
                        String url = info_cur_pre.mSVRoomBaseModel.videoUrl;
                        if (!TextUtils.isEmpty(url)) {
                            CacheVideo video = new CacheVideo();
                            video.url = url;
                            list.add(video);
                            MyLog.d(TAG, " onNextViewShow url_cur_pre = " + url);
                        }
                    }
                    if (mRecommendRoomInfo != null && mRecommendRoomInfo.mSVRoomBaseModel != null) {
                        String url_current = mRecommendRoomInfo.mSVRoomBaseModel.videoUrl;  //正在播发的房间
                        if (!TextUtils.isEmpty(url_current)) {
                            CacheVideo video = new CacheVideo();
                            video.type = 4;
                            video.url = url_current;
                            list.add(video);
                            MyLog.d(TAG, " onNextViewShow url_cur = " + url_current);
                        }
                    }
                    mRecommendRoomInfo = mSVRoomPagerFlipDataHelper.next(mRecommendRoomInfo);
                    if (mRecommendRoomInfo != null && mRecommendRoomInfo.mSVRoomBaseModel != null) {
                        String url_will_play = mRecommendRoomInfo.mSVRoomBaseModel.videoUrl;
                        if (!TextUtils.isEmpty(url_will_play)) {
                            CacheVideo video = new CacheVideo();
                            video.type = 3;
                            video.url = url_will_play;
                            list.add(video);
                            MyLog.d(TAG, " onNextViewShow url_will_play = " + url_will_play);
                        }
                    }
                    RecommendRoomInfo next_info = mSVRoomPagerFlipDataHelper.next(mRecommendRoomInfo);
                    if (next_info != null && next_info.mSVRoomBaseModel != null) {
                        String url_next = next_info.mSVRoomBaseModel.videoUrl;
                        if (!TextUtils.isEmpty(url_next)) {
                            CacheVideo video = new CacheVideo();
                            video.url = url_next;
                            list.add(video);
                            MyLog.d(TAG, " onNextViewShow url_next = " + url_next);
                        }
                    }
                    RecommendRoomInfo next_next_info = mSVRoomPagerFlipDataHelper.next(next_info);
                    if (next_next_info != null && next_next_info.mSVRoomBaseModel != null) {
                        String url_next = next_next_info.mSVRoomBaseModel.videoUrl;
                        if (!TextUtils.isEmpty(url_next)) {
                            CacheVideo video = new CacheVideo();
                            video.url = url_next;
                            list.add(video);
                            MyLog.d(TAG, " onNextViewShow url_next_next = " + url_next);
                        }
                    }

                    LFVideoCacheServer.getInstanceProxy().dealUpDownUrls(list);
                    MyLog.d(TAG, "touch onNextViewShow id = " + mRecommendRoomInfo.bid);
                    changeRoom(mBitmap);
                }
            });

            // A tab list was passed, so neighbours are known now and their urls and preview images
            // need not wait for the server load.
            if (mRecommendRoomInfoList != null) {
                ArrayList<String> list = new ArrayList<>();
                RecommendRoomInfo info_pre = mSVRoomPagerFlipDataHelper.prev(mRecommendRoomInfo);

                RecommendRoomInfo info_pre_pre = mSVRoomPagerFlipDataHelper.prev(info_pre);
                if (info_pre_pre != null && info_pre_pre.mSVRoomBaseModel != null) {
                    String url = info_pre_pre.mSVRoomBaseModel.videoUrl;
                    if (!TextUtils.isEmpty(url)) {
                        list.add(url);
                        MyLog.d(TAG, " Recommend url_pre_1 = " + url);
                    }
                }

                if (info_pre != null && info_pre.mSVRoomBaseModel != null) {
                    String url = info_pre.mSVRoomBaseModel.videoUrl;
                    if (!TextUtils.isEmpty(url)) {
                        list.add(url);
                        MyLog.d(TAG, " Recommend url_pre_2 = " + url);
                    }
                }
                RecommendRoomInfo info_next = mSVRoomPagerFlipDataHelper.next(mRecommendRoomInfo);
                if (info_next != null && info_next.mSVRoomBaseModel != null) {
                    String url = info_next.mSVRoomBaseModel.videoUrl;
                    if (!TextUtils.isEmpty(url)) {
                        list.add(url);
                        MyLog.d(TAG, " Recommend url_pre_3 = " + url);
                    }
                }
                RecommendRoomInfo info_next_next = mSVRoomPagerFlipDataHelper.next(info_next);
                if (info_next_next != null && info_next_next.mSVRoomBaseModel != null) {
                    String url = info_next_next.mSVRoomBaseModel.videoUrl;
                    if (!TextUtils.isEmpty(url)) {
                        list.add(url);
                        MyLog.d(TAG, " Recommend url_pre_4 = " + url);
                    }
                }
                LFVideoCacheServer.getInstanceProxy().preDownLoad(list);
                mSVRoomSlidingDrawer.updatePrevImageView(mSVRoomPagerFlipDataHelper.prev(mRecommendRoomInfo).faceUrlSmall);
                mSVRoomSlidingDrawer.updateNextImageView(mSVRoomPagerFlipDataHelper.next(mRecommendRoomInfo).faceUrlSmall);
            }
        }
    }

    /**
     * Hides the input box, keeps the drawer's bitmap as the new cover and sets mIsChangeRoom,
     * which stops the info reply from loading a cover and showVideoMask from queueing
     * CHECK_PLAY_STATE. After releasing the old room it switches mBusinessId, shows the mask,
     * plays from pre-data when possible and requests the new room info.
     */
    private void changeRoom(Bitmap mBitmap) {
        if (mSVRoomSendLayout != null) {
            mSVRoomSendLayout.hide();
            mBottomContainer.setVisibility(View.VISIBLE);
        }
        this.mBitmap = mBitmap;
        mIsChangeRoom = true;
        releaseWhenLeaveRoom(true);
        mBusinessId = mRecommendRoomInfo.bid;
        showVideoMask();
        // Posted after releaseWhenLeaveRoom has cleared the handler, so this runnable survives; it
        // closes the drawer and loads the previews around the new entry.
        mWeakHandler.post(new Runnable() {
            @Override
            public void run() {
                mSVRoomSlidingDrawer.dismiss();
                mSVRoomSlidingDrawer.updatePrevImageView(mSVRoomPagerFlipDataHelper.prev(mRecommendRoomInfo).faceUrlSmall);
                mSVRoomSlidingDrawer.updateNextImageView(mSVRoomPagerFlipDataHelper.next(mRecommendRoomInfo).faceUrlSmall);
            }
        });

        setSpan(mTextViewSVRoomDesc, "");
        changeRoomUpdateUiByPreData();
        requstInitInfo();
        MyLog.d("SVRoomPagerFlipDataHelper", "touch changeRoom" + " id = " + mBusinessId + ".visable mUVideoMaskView");
    }

    /**
     * 离开房间时候重置所有状态，停止所有播放动画
     */
    private void releaseWhenLeaveRoom(boolean canParent) {
        MyLog.d(TAG, "touch releaseWhenLeaveRoom");
        mWeakHandler.removeCallbacksAndMessages(null);

        if (mLFLiteVideoView != null) {
            mLFLiteVideoView.pause();
            mLFLiteVideoView.release(canParent);
            mLFLiteVideoView.setVisibility(View.GONE);
            MyLog.d(TAG, "mLFLiteVideoView View.gone");
        }
        if (mSVRoomInteractWindow != null) {
            mSVRoomInteractWindow.release();
            mSVRoomInteractWindow = null;
        }

        if (danmuHelper != null) {
            danmuHelper.setEnable(false);
        }

        hideFailView();


        UIUtil.setInvisible(true, mAnchorInfoContainer);

        // Every request still tracked is aborted and the set emptied, so replies for the old
        // business id cannot overwrite state of the new one.
        if (mRequestIds != null && mRequestIds.size() > 0) {
            Iterator<Long> iterator = mRequestIds.iterator();
            while (iterator.hasNext()) {
                LFHttpClient.getInstance().abort(iterator.next());
            }
            mRequestIds.clear();
        }
    }

    public FrameLayout getmSponsorAnimFrameLayout() {
        return mSponsorAnimFrameLayout;
    }

    public void setCurSendCommentContent(String curSendCommentContent) {
        mCurSendCommentContent = curSendCommentContent;
    }

    /**
     * Read by sendCommetRequest for the bid parameter; it changes on each swipe.
     */
    public long getBusinessId() {
        return mBusinessId;
    }

    public SVRoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    /**
     * Both stay 0 until the roles reply for the current room arrives.
     */
    public int getRole() {
        return mRole;
    }

    public int getRight() {
        return mRight;
    }

    /**
     * ******************************** 基本数据与UI初始化 end ********************************************************************************************************
     */

    private Bitmap mBitmap;
    private boolean mIsMeizu = false;

    /**
     * ****************************
     * 用于处理当关闭mVideoView时，
     * 能立即响应maskImageView,
     * 而mVideoView并没有准备完毕
     * 或者速度过慢
     */
    private static final int CHECK_PLAY_STATE = 0;

    /**
     * Only before the first frame: the placeholder is shown at once, and when the real cover loads
     * it replaces it through showVideoMask unless playback has started in the meantime. After
     * onPlay has run once, calls do nothing.
     */
    private void asyncBitmapLoad(String url) {
        if (!mPlayerPlayedFlag) {
            mUVideoMaskView.setImageBitmap(defaultBitmap);//首先加载默认的占位图片，当图片加载完毕之后，再通过handler进行切换
            UIUtil.setGone(false, mUVideoMaskView);
            ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        MyLog.d(TAG, "asyncBitmapLoad-mPlayerPlayedFlag:" + mPlayerPlayedFlag);
                        mBitmap = loadedImage;
                        if (!mPlayerPlayedFlag) {
                            showVideoMask();
                        }
                    }
                }
            });
        }
    }

    /**
     * Posted through the handler, so releaseWhenLeaveRoom can cancel it. Both masks are shown; if
     * this is the first room and playback has already begun, CHECK_PLAY_STATE fires 100 ms later
     * with the current business id and hides them again.
     */
    private void showVideoMask() {
        mWeakHandler.post(new Runnable() {
            @Override
            public void run() {
                MyLog.d(TAG, "showVideoMask go 1");
                if (mUVideoMaskView != null) {
                    if (mBitmap != null) {
                        SVRoomUtil.setScaleType(mBitmap, mUVideoMaskView);
                        mUVideoMaskView.setImageBitmap(mBitmap);
                    } else {
                        mUVideoMaskView.setImageBitmap(defaultBitmap);
                    }
                    MyLog.d(TAG, "showVideoMask go 2" + " mPlayerPlayedFlag = " + mPlayerPlayedFlag);
                    UIUtil.setGone(false, mUVideoLastFrameMaskView);
                    UIUtil.setGone(false, mUVideoMaskView);

                    if (!mIsChangeRoom && mPlayerPlayedFlag) {
                        Message message = new Message();
                        message.what = CHECK_PLAY_STATE;
                        message.obj = mBusinessId;
                        mWeakHandler.sendMessageDelayed(message, 100);
                    }
                }
            }
        });
    }

    /**
     * Time of the last back press that showed the tip; a second press within 2000 ms of it closes
     * the screen.
     */
    private long nextClickTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // First press, e.g. at 10.0 s, shows the tip and consumes the key; a press at 11.5 s calls
        // finish and then also reaches super.onKeyDown; a press after 12.0 s shows the tip again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SystemClock.elapsedRealtime() - nextClickTime > 2000) {
                ToastUtil.showToast(getApplication(), getString(R.string.lf_sv_room_tip));
                nextClickTime = SystemClock.elapsedRealtime();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
