/*
 * Runs the app's home screen: four bottom tabs (home, discovery, message, mine) sit over one
 * content container, plus a publish button. Tab changes go through two paths. onClick tracks
 * re-taps of the current tab, which trigger a refresh. onCheckedChanged swaps in the tab's
 * fragment through HomeFragmentPagerAdapter. In onCreate, the launch intent is read first, which
 * may detour through a splash-ad activity and resume in onActivityResult; initData then builds
 * views, registers receivers and EventBus, and fires startup requests. Responses to the shared
 * mRequestListener are routed by URL into mHandler, which handles update checks, the
 * followed-anchor list, splash refresh and the sign-in dialog. mFinishWantExit decides in
 * onDestroy whether the whole process ends.
 */
package com.youku.lfvideo.app.modules.lobby.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.badoo.mobile.util.WeakHandler;
import com.taobao.update.datasource.UpdateDataSource;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.youku.crazytogether.lobby.components.home.fragment.LobbyHomeFragment;
import com.youku.laifeng.baselib.appmonitor.ut.UTAgent;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.base.activity.BaseActivity;
import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCEvent;
import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.constant.GarbetoProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.appframe.AppFrameEvent;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.event.user.InValidTokenEventFromLFHttpClient;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.event.user.UserLogoutEvent;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.broadcast.BroadCastConst;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.http.interceptor.IInterceptor;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.ChannelUtil;
import com.youku.laifeng.baselib.utils.GlobalInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFFilePathUtils;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.MedalsConfig;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.networkevent.NetworkEvents;
import com.youku.laifeng.baseutil.utils.AnimationController;
import com.youku.laifeng.baseutil.utils.DateTimeUtils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.SecurityMD5;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.popupwindow.ArrowPopupWindow;
import com.youku.laifeng.baseutil.widget.popupwindow.ArrowTiedPopupWindow;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.messagesupport.event.MessageEvents;
import com.youku.laifeng.messagesupport.event.UserCenterEvents;
import com.youku.laifeng.messagesupport.manager.DynamicMessagManager;
import com.youku.laifeng.messagesupport.manager.NotifyBoxManager;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;
import com.youku.laifeng.module.room.livehouse.activity.ActorLiveHouseActivity;
import com.youku.laifeng.module.ugc.attention.event.UgcAttentionEvents;
import com.youku.laifeng.module.ugc.attention.fragment.LobbyAttentionFragment;
import com.youku.laifeng.module.ugc.attention.rcm.AttRcmProxy;
import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;
import com.youku.laifeng.ugc.util.EnterLiveRoomWrapperUtil;
import com.youku.laifeng.ugc.widget.EditTextPreIme;
import com.youku.laifeng.ugc.widget.FansWallSendLayout;
import com.youku.laifeng.ugcpub.pub.video.upload.YKUploaderWrapper;
import com.youku.laifeng.ugcpub.state.UGCUploadStateView;
import com.youku.laifeng.usercontent.event.HomeAttentionRecommendPopForMyAttentionUi;
import com.youku.laifeng.usercontent.fragment.UserContentFragment;
import com.youku.lfvideo.app.application.GarbetoVideoApp;
import com.youku.lfvideo.app.application.LiveBaseApplication;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;
import com.youku.lfvideo.app.application.manager.LFStatistics;
import com.youku.lfvideo.app.components.db.signIn.SignInUserInfoDB;
import com.youku.lfvideo.app.components.utils.ChannelHelper;
import com.youku.lfvideo.app.diff.service.impl.common.IShareImpl;
import com.youku.lfvideo.app.modules.livehouse.model.data.AttentionList_v2;
import com.youku.lfvideo.app.modules.livehouse.model.data.bean.BeanAttention;
import com.youku.lfvideo.app.modules.livehouse.model.loader.ImageLoader;
import com.youku.lfvideo.app.modules.lobby.adapter.HomeFragmentPagerAdapter;
import com.youku.lfvideo.app.modules.lobby.dialog.LobbyPublishDialog;
import com.youku.lfvideo.app.modules.lobby.event.SignInDataUpdateEvent;
import com.youku.lfvideo.app.modules.lobby.manager.AnchorReportManager;
import com.youku.lfvideo.app.modules.lobby.model.AdvertSplashObject;
import com.youku.lfvideo.app.modules.lobby.util.MedalLoader;
import com.youku.lfvideo.app.modules.lobby.util.NewInstallPrefrencesUtils;
import com.youku.lfvideo.app.modules.lobby.util.ToAcceptRewardDialogUtils;
import com.youku.lfvideo.app.modules.lobby.widgets.CustomRadioButton;
import com.youku.lfvideo.app.modules.lobby.widgets.NestRadioGroupLinear;
import com.youku.lfvideo.app.modules.login.events.ThirdLoginEvents;
import com.youku.lfvideo.app.modules.push.local.LocalNotifyManager;
import com.youku.lfvideo.app.modules.splash.activity.AdvertSplashScreenActivity_v2;
import com.youku.lfvideo.app.modules.ugc.signIn.dialog.SignInDialog;
import com.youku.lfvideo.core.R;
import com.youku.pushsdk.control.PushManager;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页界面
 */
public class HomeActivityV3 extends BaseActivity implements View.OnClickListener,
        NestRadioGroupLinear.OnCheckedChangeListener, IInterceptor, LobbyPublishDialog.ILobbyPublishCallBack,
        FansWallSendLayout.SendCommentListener {

    private static final int POP_DISMISS_TIME = 3 * 1000;

    private static final String TAG = "HomeActivityV3";

    /**
     * SharedPreferences file name and key under which storeStartAppTime records the current GMT+8
     * time on every creation of this activity.
     */
    private static final String TAG_APP_START_TIME = "app_start_time";
    private static final String TAG_APP_START_TIME_DATA = "data_app_start_time";

    /**
     * Bundle key for mCurrentIndex; onSaveInstanceState writes it and hideOverlapFragment reads it
     * back on recreation.
     */
    private final String CURRENT_INDEX_KEY = "current_index_key";

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the activity, normally the main thread. Every message code below is posted
     * here by mRequestListener, initData or the unread-count thread, so parsing results touch
     * views and dialogs only on that looper. The message codes are instance fields declared
     * further down; handleMessage reads them only at dispatch time, after construction has
     * finished.
     */
    Handler mHandler = new Handler() {
        @Override
        @SuppressLint("ShowToast")
        public void handleMessage(Message msg) {
            // Update-check result. It is acted on only when response.code is SUCCESS. A tactics
            // value of 2 forces an update. Any other value falls back to the optional check in
            // initUpdate.
            if (msg.what == RESTAPI_CALLB_CHECKUPDATE) {
                String personData = (String) msg.obj;
                MyLog.d(TAG, personData);
                try {
                    // Any JSON or cast failure in this branch lands in the catch below, and then
                    // neither update path runs.
                    JSONObject jsonRes = new JSONObject((String) msg.obj);
                    JSONObject jsonResponseContent = (JSONObject) jsonRes.get("response");
                    if (jsonResponseContent != null) {
                        String resCode = jsonResponseContent.getString("code");
                        if (resCode.equals("SUCCESS")) {
                            JSONObject jsonData = (JSONObject) jsonResponseContent.get("data");
                            int tactics = jsonData.getInt("tactics");
                            if (tactics == 2) {

                                UmengUpdateAgent.setDefault();
                                UmengUpdateAgent.setChannel(ChannelUtil.getChannel(HomeActivityV3.this));
                                UmengUpdateAgent.setUpdateOnlyWifi(true);// 目前我们默认只在Wi-Fi接入情况下下载，如需要在移动网络下也更新，请注释掉此行代码
                                UmengUpdateAgent.forceUpdate(HomeActivityV3.this);

                                // Any button of the forced-update dialog ends the activity. The
                                // overridden finish() also resets these three static values, so
                                // they are reset twice on this path.
                                UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                                    @Override
                                    public void onClick(int button) {
                                        finish();
                                        Utils.isVersionUpgrade = false;
                                        LiveBaseApplication.sNeedOpenRoom = "";
                                        LiveBaseApplication.sNeedOpenRoomtype = -1;
                                    }
                                });
                            } else {
                                initUpdate();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == MSG_ANCHORS_GET) {
                // The followed-anchor list is parsed into the AttentionList_v2 singleton and its
                // size is stored. Then the first anchor whose getShowing is true triggers one
                // broadcast and returns. For a list of five where the second and fourth are live,
                // exactly one broadcast is sent, at index 1.
                String responseJson = (String) msg.obj;
                AttentionList_v2.getInstance().parser(responseJson);
                List<BeanAttention> lists = AttentionList_v2.getInstance().getAnchorList();
                CommonSettingRecode.getInstance().setAttentionCount(lists.size());
                for (int i = 0; i < lists.size(); i++) {

                    if (lists.get(i).getShowing()) {
                        BroadCastConst.sendAttentionPageALivingBroadCast(HomeActivityV3.this);
                        return;
                    }
                }

            } else if (msg.what == MSG_UPDATE_ADV) {
                // Fired once, 5000 ms after initData. The sign from the splash JSON cached on the
                // SD card is sent with the new splash request. With no cache, or a cached code
                // other than SUCCESS, the sign is an empty string. The reply reaches
                // mRequestListener, which hands it to WorkThread.
                try {
                    // 从本地获取更新时间戳sign，然后在请求一次接口，下载新的闪屏图
                    String sign = "";
                    String s = LFFilePathUtils.readAdvertJsonDataFromSd(
                            LFFilePathUtils.getInstance().getSplashDirPath());
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject resp = jsonObject.optJSONObject("response");
                        // If the cached JSON has no response object, resp is null; the resulting
                        // exception is caught below and no request is sent.
                        if (resp.optString("code").equals("SUCCESS")) {
                            JSONObject data = resp.optJSONObject("data");
                            sign = data.optString("sign", "");
                        }
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("sign", sign);
                    LFHttpClient.getInstance().getAsync(HomeActivityV3.this, RestAPI.getInstance().ADVERTSPLASH,
                            params, mRequestListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == MSG_GET_SIGN_INFO_SUCCESS) {

                // Sign-in info. The data.open flag decides what is cached under sign_in_info_data
                // in the sign_in_info preferences. When open is true the cache is cleared. When it
                // is false the infos array is stored, and only if that array is present.
                MyLog.i("HomeActivityV3", "handler>>>>sign in info data = " + (String) msg.obj);

                String jsonString = (String) msg.obj;

                if (StringUtils.isNotEmpty(jsonString)) {

                    boolean isChecked = false;
                    JSONArray checkInfoArray = null;

                    try {

                        JSONObject rootJsonObject = new JSONObject(jsonString);
                        JSONObject responseJsonObject = rootJsonObject.optJSONObject("response");
                        if (responseJsonObject != null) {

                            if (responseJsonObject.optString("code").equals("SUCCESS")) {

                                JSONObject dataJsonObject = responseJsonObject.optJSONObject("data");
                                // isChecked stays false if the response is missing, is not
                                // SUCCESS, or fails to parse. The event and dialog logic below
                                // then treat the day as not signed.
                                isChecked = dataJsonObject.optBoolean("open");

                                if (isChecked) {
                                    SharedPreferences.Editor editor = getSharedPreferences("sign_in_info", MODE_PRIVATE)
                                            .edit();
                                    editor.putString("sign_in_info_data", "");

                                    editor.apply();
                                } else {

                                    checkInfoArray = dataJsonObject.optJSONArray("infos");
                                    SharedPreferences.Editor editor = getSharedPreferences("sign_in_info", MODE_PRIVATE)
                                            .edit();
                                    if (checkInfoArray != null) {
                                        editor.putString("sign_in_info_data", checkInfoArray.toString());

                                        editor.apply();
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // This event is posted for every non-empty response, even when parsing failed.
                    EventBus.getDefault().post(new SignInDataUpdateEvent(isChecked));

                    // A dialog that is already visible is either closed with a toast (already
                    // signed) or refreshed in place. Otherwise a dialog appears only while the
                    // home tab is the last-tapped tab (mHomeChecked). It appears at most once per
                    // calendar day per id, as decided by hasShowSignInDialogToday.
                    if (mSignInDialog != null && mSignInDialog.isShowing()) {
                        if (isChecked) {
                            ToastUtil.showToast(HomeActivityV3.this, "今天已经签过了");
                            mSignInDialog.dismiss();
                        } else if (checkInfoArray != null) {
                            mSignInDialog.refreshDataAndView(checkInfoArray.toString());
                        }
                    } else if (mHomeChecked) {
                        // User type 2 is the logged-in case used throughout this class. It checks
                        // the per-day record under the real user id. Everyone else shares the
                        // record stored under id 0.
                        LoginDBInfo.UserInfo userinfo = LoginDBInfo
                                .getInstance(HomeActivityV3.this).isAnyLoginInfo();
                        if (userinfo != null
                                && userinfo.mUserType == 2) {

                            // Logged-in users additionally skip the dialog when the server says
                            // today is already signed.
                            if (!isChecked && !hasShowSignInDialogToday(userinfo.mUserID)) {

                                // The dialog is created lazily and reused afterwards. Creating it
                                // needs the infos array; without the array nothing is shown.
                                if (mSignInDialog == null) {

                                    if (checkInfoArray != null) {
                                        mSignInDialog = new SignInDialog(HomeActivityV3.this, checkInfoArray.toString()
                                        );
                                        mSignInDialog.show();
                                    }
                                } else if (checkInfoArray != null) {
                                    mSignInDialog.refreshDataAndView(checkInfoArray.toString());

                                    mSignInDialog.show();
                                }
                            }
                        } else {

                            // For users who are not logged in, the open flag is not consulted;
                            // only the per-day record for id 0 gates the dialog.
                            if (!hasShowSignInDialogToday(0)) {

                                if (mSignInDialog == null) {

                                    if (checkInfoArray != null) {

                                        mSignInDialog = new SignInDialog(HomeActivityV3.this, checkInfoArray.toString()
                                        );

                                        mSignInDialog.show();
                                    }
                                } else if (checkInfoArray != null) {

                                    mSignInDialog.refreshDataAndView(checkInfoArray.toString());

                                    mSignInDialog.show();
                                }
                            }
                        }
                    }
                }

            } else if (msg.what == 57398) {
                // 未读动态数，暂不处理
            }
        }

    };

    /**
     * Tip bubble anchored above the discovery tab. A new instance replaces this field on each
     * showShopTipsPopupWindow call, and hideShopTipsPopupWindow and onDestroy dismiss whichever
     * instance is current at that time.
     */
    private ArrowTiedPopupWindow mShopTipsPopupWindow;

    /**
     * Tab fragments are requested from this adapter with the radio-button id in the position
     * argument. makeFragmentName builds tags with the button id in the same slot, so hideFragment
     * can look fragments up by button id.
     */
    private HomeFragmentPagerAdapter mFragmentPagerAdapter = new HomeFragmentPagerAdapter(getSupportFragmentManager());

    /** 是否处于网络加载状态 */
    boolean isHttpLoading = false;

    /**
     * 版本更新
     */
    private final int RESTAPI_CALLB_CHECKUPDATE = 3;
    /**
     * Message codes for mHandler. Code 57398, posted by the unread-count thread in initBroadCast,
     * is a separate literal that mHandler accepts and ignores.
     */
    private final int MSG_ANCHORS_GET = 4;
    private final int MSG_UPDATE_ADV = 7;
    /**
     * Request code for the splash-ad activity started in initIntentParam; onActivityResult matches
     * on it to resume the startup action.
     */
    private final int REQUEST_CODE = 1;
    private final int MSG_GET_SIGN_INFO_SUCCESS = 8;

    private NestRadioGroupLinear mRadioGroup;
    private CustomRadioButton mRadioBtnHome;
    private CustomRadioButton mRadioBtnDiscovery;
    private CustomRadioButton mRadioBtnMsg;
    private CustomRadioButton mRadioBtnMine;
    private ImageView mImageViewPublish;
    private TextView mFeedBadgeView;
    private TextView mMessageBadgeView;
    private FrameLayout mContainer;
    private FrameLayout mLayoutLoading;
    private UGCUploadStateView mUGCUploadStateView;

    // 签到dialog
    private SignInDialog mSignInDialog = null;

    /**
     * Last tab tapped, as tracked by onClick; after any tab tap exactly one flag is true. A tap on
     * a tab whose flag is already true counts as a re-tap and refreshes that tab. mHomeChecked
     * also gates the sign-in dialog in mHandler.
     */
    private boolean mHomeChecked = false;
    private boolean mMsgChecked = false;
    private boolean mDiscoveryChecked = false;
    private boolean mMineChecked = false;

    /**
     * Time in ms of the last back press that only showed the exit tip; dispatchKeyEvent exits when
     * the next press comes within 2000 ms of it.
     */
    private long mexitTime;// 退出时间点
    /**
     * Holds the checked radio-button id, not a 0-based position, so it can be compared directly
     * with getId() in hideOverlapFragment.
     */
    private int mCurrentIndex;

    private ReceiveBroadCast receiveBroadCast;
    /**
     * active-url extra of the launch intent, captured in initStartupAction and read by the
     * background thread it starts.
     */
    private String Url;

    /**
     * Used for delayed popup show/hide and to bring the RongCloud init back from its worker thread
     * to this thread.
     */
    private WeakHandler mWeakHandler = new WeakHandler();

    /**
     * onDestroy时是否结束进程
     */
    private boolean mFinishWantExit = true;

    private AnimationController mAnimationController = null;

    /**
     * Public request code; a result for it posts the current GPS state on EventBus from
     * onActivityResult.
     */
    public static final int SET_GPS_REQUEST_CODE = 256;

    /**
     * Static, so the 500 ms tap debounce in onClick is shared by every instance of this activity.
     * SLEEP_TIME is also the delay before protocol jumps in initStartupAction.
     */
    private static long mLastTime = 0;
    private static final long SLEEP_TIME = 500;

    /**
     * Comment input bar shared by the fans-wall comment events below. It is shown for reply
     * events, hidden on back or on hide events, and re-shown in onResume if it was left visible.
     */
    private FansWallSendLayout mFansWallSendLayout;
    private NetworkEvents mNetworkEvents;
    private DynamicDetailCommentEventObj mCurCommentEventObj;

    /**
     * Created lazily in onClick only for builds where LFBaseWidget.isGarbetoVideo() is false.
     * fetchShortVideoJumpEvent and sopCastClick both do nothing beyond their checks while it is
     * still null.
     */
    private LobbyPublishDialog publishDialog;
    /**
     * Drives the followed-anchor recommendation layer over R.id.content. It is shown only on the
     * discovery tab, flagged by HomeAttentionRecommendPopForMyAttentionUi and released in
     * onDestroy.
     */
    private AttRcmProxy mAttRcmProxy;

    /**
     * Single listener shared by most requests in this class, routed by the exact request URL. The
     * anchor list, sign-in info and update check go through mHandler. The splash reply goes to a
     * WorkThread for file and download work. The online count is handled here directly. Any other
     * URL, such as the praise post, is ignored.
     */
    private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {
        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> result) {

            if (result.url.equals(RestAPI.getInstance().LF_GET_MY_ANCHORS_LIST)) {
                Message msg = new Message();
                msg.what = MSG_ANCHORS_GET;
                msg.obj = result.responseBody;
                mHandler.sendMessage(msg);
            } else if (result.url.equals(RestAPI.getInstance().LF_MISSION_CHECK_SIGN_IN_INFO)) {
                Message msg = new Message();
                msg.what = MSG_GET_SIGN_INFO_SUCCESS;
                msg.obj = result.responseBody;
                mHandler.sendMessage(msg);
            } else if (result.url.equals(RestAPI.getInstance().ADVERTSPLASH)) {
                // A new thread is started for each splash response, so saving the JSON and queuing
                // image downloads stays off the caller's thread.
                new WorkThread(result.responseBody).start();

            } else if (result.url.equals(RestAPI.getInstance().CHECK_UPDATE_GET)) {
                Message msg = new Message();
                if (result.url.equals(RestAPI.getInstance().CHECK_UPDATE_GET)) {
                    msg.what = RESTAPI_CALLB_CHECKUPDATE;
                }

                msg.obj = result.responseBody;
                mHandler.sendMessage(msg);
            } else if (result.url.equals(RestAPI.getInstance().LF_ATT_ONLINE_NUM)) {
                try {
                    JSONObject obj = new JSONObject(result.responseBody);
                    JSONObject object = (JSONObject) obj.get("response");
                    int onLineNum = object.getJSONObject("data").getInt("onlineNum");
                    // A positive live count shows the tip after 300 ms and dismisses it 5000 ms
                    // from now. The bubble is therefore visible for about 4.7 s. A count of 0
                    // shows nothing.
                    if (onLineNum > 0) {
                        mWeakHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showShopTipsPopupWindow(mRadioBtnDiscovery, "你关注的主播有%1$s个正在直播", String.valueOf(onLineNum));
                            }
                        }, 300);
                        // Scheduled at the same moment as the show, so the 5000 ms hide delay
                        // includes the 300 ms show delay.
                        hideShopTipsPopupWindow();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> errorResponse) {
            // Only a failed update check closes the shared waiting dialog; failures of other URLs
            // are dropped.
            if (errorResponse.url.equals(RestAPI.getInstance().CHECK_UPDATE_GET)) {
                WaitingProgressDialog.close();
            }
        }
    };

    /**
     * Launches without a publish type; -1 keeps the publish-type extra off the intent.
     */
    public static void launch(Context context, int type, String external, String url, boolean needDelayShowSplash) {
        launch(context, type, external, url, needDelayShowSplash, -1);
    }

    /**
     * Launches without the splash-ad detour (isforeground false).
     */
    public static void launch(Context context, int type, String external, String url) {
        launch(context, type, external, url, false);
    }

    /**
     * Launches with no active-url, so no activation request is made after the startup action.
     */
    public static void launch(Context context, int type, String external) {
        launch(context, type, external, null);
    }

    /**
     * 打开首页，支持publishType
     *
     * @param context
     * @param type
     * @param external
     * @param publishType
     */
    public static void launch(Context context, int type, String external, int publishType) {
        launch(context, type, external, null, false, publishType);
    }

    /**
     * Builds the home intent. A type or publishType of -1 and empty strings leave their extras
     * off, so readers fall back to their defaults (-1, null, or 0 for publish-type). For example,
     * launch(ctx, 2, home protocol) carries only type 2 and the external value. The context must
     * be an Activity, because the transition call casts it after startActivity.
     */
    public static void launch(Context context, int type, String external, String url, boolean needDelayShowSplash, int publishType) {
        MyLog.d(TAG, "type= " + type + ", external= " + external + ", url= " + url
                + ", needDelayShowSplash= " + String.valueOf(needDelayShowSplash)
                + ", publishType= " + publishType);

        Intent intent = new Intent(context, HomeActivityV3.class);
        // CLEAR_TOP closes any activities stacked above an existing instance of this screen in the
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Read by initIntentParam; only when true may the splash-ad activity run before the
        // startup action.
        intent.putExtra("isforeground", needDelayShowSplash);
        if (type > -1) {
            intent.putExtra("start-action-type", type);
        }

        if (!TextUtils.isEmpty(external)) {
            intent.putExtra("start-action-external", external);
        }
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("active-url", url);
        }
        if (publishType > -1) {
            intent.putExtra("publish-type", publishType);
        }

        // The fade transition is applied after startActivity, on the calling activity, so a
        // non-Activity context throws ClassCastException here once the intent has already been
        // sent.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.lf_homeactivity_alpha_in, R.anim.lf_homeactivity_alpha_out);
    }

    /**
     * initIntentParam runs before initData, so views do not exist yet when a startup action is
     * handled. That is why tab selection in initStartupAction is posted to mHandler instead of run
     * inline.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UTAgent.skipPage(this);
        initIntentParam(getIntent());
        initData(savedInstanceState);
        initCrashReporterUserNick();
        initUTUserNick();
    }

    /**
     * Tags crash reports with the current nickname; does nothing when no user info is loaded.
     */
    private void initCrashReporterUserNick() {
        BeanUserInfo userInfo = UserInfo.getInstance().getUserInfo();
        if (userInfo != null) {
            MotuCrashReporter.getInstance().setUserNick(userInfo.getNickName());
        }
    }

    /**
     * Registers nickname and id with UT analytics; does nothing when no user info is loaded.
     */
    private void initUTUserNick() {
        BeanUserInfo userInfo = UserInfo.getInstance().getUserInfo();
        if (userInfo != null) {
            UTAgent.updateUserAccount(userInfo.getNickName(), userInfo.getId());
        }
    }

    @Override
    protected int currentActivityLayoutId() {
        return R.layout.lf_layout_activity_home_v3;
    }

    @Override
    public boolean loadingRetrySupport() {
        return false;
    }

    /**
     * Saves the checked radio-button id so a recreated activity can hide the fragments of the
     * other tabs.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_INDEX_KEY, mCurrentIndex);
    }

    /**
     * setIntent is not called here, so getIntent() still returns the first launch intent.
     * initStartupAction takes type, external and active-url from the new intent. It still clears
     * the type on, and reads publish-type from, the original one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initStartupAction(intent);
    }

    /**
     * Runs on every return to the screen. It re-enables app network listening, refreshes global
     * info throttled to once per 3600000 ms (one hour), forces the soft keyboard hidden and
     * restores a visible comment bar.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        GarbetoVideoApp.getInstance().enableNetworkListener();
        GlobalInfo.pullGlobalInfoInterval(getApplicationContext(), 3600000L);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // peekDecorView returns null while the window has no decor yet; the keyboard is then left
        // alone.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        showViewGroup();
        // 如果不是ugc发送被干掉了，还原一下显示状态
        if (mFansWallSendLayout != null && UIUtil.isVisiable(mFansWallSendLayout)) {
            mFansWallSendLayout.show(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The splash-ad activity is started for a result only when the caller asked for it and an ad
     * is due. It receives the type and external extras from getIntent(), which during onCreate is
     * the same intent. The startup action is then deferred to onActivityResult. Otherwise it runs
     * immediately.
     */
    private void initIntentParam(Intent intent) {
        boolean isforeground = intent.getBooleanExtra("isforeground", false);
        if (isforeground && AdvertSplashScreenActivity_v2.needPlayAdv()) {
            Intent in = new Intent(this, AdvertSplashScreenActivity_v2.class);
            // Forwarded so the splash activity can hand the action back, possibly replaced, in its
            // result data (see onActivityResult with resultCode 1).
            in.putExtra("start-action-type", getIntent().getIntExtra("start-action-type", -1));
            in.putExtra("start-action-external", getIntent().getStringExtra("start-action-external"));
            in.putExtra("isforeground", true);
            startActivityForResult(in, REQUEST_CODE);
        } else {
            initStartupAction(intent);
        }
    }

    /**
     * Dispatches the external start action by type. Types 0, 3 and 4 jump by protocol after
     * SLEEP_TIME (500 ms) with 4 as the last argument. Type 2 selects a tab or starts publishing,
     * 5 opens the fans wall, 6 opens an activation web page, and 7 opens a user page. Types 10 to
     * 12 jump by protocol at once. Any other type, including -1, does nothing in the switch.
     */
    private void initStartupAction(Intent intent) {
        int type = intent.getIntExtra("start-action-type", -1);
        String external = intent.getStringExtra("start-action-external");
        switch (type) {
            case 0: {
                final String pageType = external;
                // Delayed so the jump happens after the home screen has finished its own start-up
                // work.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppProtocolManager.jumpActivityByProtocol(HomeActivityV3.this, pageType, 4);
                    }
                }, SLEEP_TIME);
                break;
            }

            case 2:// 打开相应tab
                final String pagetype = external;
                try {
                    // 出现异常就忽略
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Compared against protocol constants; the publish case reads
                            // publish-type from getIntent(), defaulting to 0, and goes through the
                            // live permission check.
                            if (pagetype.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_HOME)) {
                                mRadioBtnHome.performClick();
                                if (mFragmentPagerAdapter != null) {
                                    Fragment fragment = mFragmentPagerAdapter.getFragmentById(R.id.id_rb_home);
                                    if (fragment instanceof LobbyHomeFragment) {
                                        LobbyHomeFragment lobbyHomeFragment = (LobbyHomeFragment) fragment;
                                        lobbyHomeFragment.shoHome();
                                    }
                                }
                            } else if (pagetype.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_PLAZA)) {
                                mRadioBtnDiscovery.performClick();
                            } else if (pagetype.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_TRAILERS)) {
                                mRadioBtnMsg.performClick();
                            } else if (pagetype.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_ATTENTION)) {
                                mRadioBtnMine.performClick();
                            } else if (pagetype.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_PUBLISH)) {
                                int publishType = getIntent().getIntExtra("publish-type", 0);
                                httpCheckStartSopCastPermission(publishType);
                            }

                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case 3:
            case 4:
                final String tabName = external;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppProtocolManager.jumpActivityByProtocol(HomeActivityV3.this, tabName, 4);
                    }
                }, SLEEP_TIME);
                break;
            case 5:
                new EnterLiveRoomWrapperUtil(this).enterFansWallFromProtocol(external);
                break;

            case 6:  // 激活页面

                // external is a URI whose extra-params query value is a JSON object. Its
                // active_url is opened in the in-app webview through an AppInnerProtocolEvent. A
                // missing parameter or key, or a parse error, just skips the jump.
                try {
                    if (!TextUtils.isEmpty(external)) {
                        Uri uri = Uri.parse(external);
                        if (uri != null) {
                            String paramsJson = uri
                                    .getQueryParameter(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOHOME_KEY_PARAMS_OF_EXTRA);
                            if (!TextUtils.isEmpty(paramsJson)) {
                                com.alibaba.fastjson.JSONObject obj = JSON.parseObject(paramsJson);
                                String activeUrl = obj.getString("active_url");
                                if (!TextUtils.isEmpty(activeUrl)) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("url", activeUrl);
                                    EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(HomeActivityV3.this,
                                            "lf://webview", params));
                                }
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case 7: // 进入个人页面

                final String extral = external;
                int fans_id = -1;
                if (!TextUtils.isEmpty(extral)) {
                    try {
                        // The last path segment must be a positive integer, so a value ending in
                        // /123 opens user 123. A non-numeric segment leaves fans_id at -1, which
                        // is only logged.
                        fans_id = Integer.valueOf(Uri.parse(extral).getLastPathSegment());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (fans_id > 0) {
                        AppProtocolManager
                                .jumpActivityByProtocol(this, LFProtocolUtil.getEnterUserPageProtocol(String.valueOf(fans_id)));
                    } else {
                        MyLog.e(TAG, "不合法的用户 uidInt:" + fans_id);
                    }
                } else {
                    MyLog.e(TAG, "进入个人page页面 uid invalid");
                }
                break;

            case 10:
                AppProtocolManager.jumpActivityByProtocol(this, external);
                break;

            case 11:
                AppProtocolManager.jumpActivityByProtocol(this, external);

                break;
            case 12:
                AppProtocolManager.jumpActivityByProtocol(this, external);
                break;
        }
        // Clearing the type on getIntent() stops onActivityResult (resultCode 0), which re-reads
        // getIntent(), from running the same action twice.
        if (type != -1) {
            // 本次跳转用完之前的外部参数清空，以便下次跳转根据返回值判断
            getIntent().putExtra("start-action-type", -1);

            // The active-url request is made only when some start action type was present.
            Url = intent.getStringExtra("active-url");

            if (!Utils.isNull(Url)) {
                // A synchronous GET on a throwaway thread to the given URL with app version and
                // push token; the response is not read.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        String ver = Utils.getSimpleVersionName();
                        String token = PushManager.getToken(LFBaseWidget.getApplicationContext());

                        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
                        builder.add("ver", ver).add("token", token);
                        LFHttpClient.OkHttpResponse<String> response = LFHttpClient.getInstance().getSync(
                                HomeActivityV3.this, Url, builder.build(), String.class);
                        if (response.isSuccess()) {
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Order matters here. initView must run before hideOverlapFragment, which needs the container
     * and radio buttons. It must also run before the first mHandler message, which reads
     * mHomeChecked, set by the home performClick. EventBus is registered before the message-center
     * total request is posted, so this instance can receive the answer.
     */
    private void initData(Bundle savedInstanceState) {

        // Destroying the activity ends the process unless a UserLogoutEvent has since set this to
        // false.
        mFinishWantExit = true;

        LFBaseWidget.initOpenGLInfo(this);

        MobclickAgent.openActivityDurationTrack(false);

        mAnimationController = new AnimationController();
        mAttRcmProxy = new AttRcmProxy(this, R.id.content);
        // init view
        initView();
        // init receiver
        initBroadCast();
        // enterRoom
        openSpecialPathRoom();
        // init shared perfrence
        initSharePerfrence();

        // 延时更新闪屏广告
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_ADV, 5000);

        // Overwrites the stored start time on every creation, including re-creation after a
        // configuration change.
        storeStartAppTime();

        // Guards against registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The answer arrives as UserMsgCenterTotalEvent and updates the message badge in
        // updateMsgCenterTip.
        EventBus.getDefault().post(new UserCenterEvents.GetUserMsgCenterTotalEvent());

        // Unregistered in onDestroy; there is no other unregister path.
        mNetworkEvents = new NetworkEvents(this);
        mNetworkEvents.register();

        initRongCloud();

        // Does something only when restoring from saved state.
        hideOverlapFragment(savedInstanceState);

        // The anchor report runs 500 ms after start and again on each MQTT report event further
        // down.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnchorReportManager.getSingleInstance().doCurrentAnchorReportLogic();
            }
        }, 500);
        MedalLoader medalLoader = new MedalLoader();
        medalLoader.startLoadMedal(this);

        GlobalInfo.pullGlobalInfo(getApplicationContext());

        // Started on a plain background thread so the update data source work does not block
        // onCreate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateDataSource.getInstance().startUpdate(true, true);
            }
        }).start();

    }

    /**
     * Tab and publish clicks. The debounce ignores any click within 500 ms of the last handled
     * one, and ignored clicks do not move mLastTime. Taps at 0, 300 and 600 ms are handled,
     * ignored and handled. The radio group separately reports the checked change to
     * onCheckedChanged. This method only tracks re-taps of the current tab.
     */
    @Override
    public void onClick(View v) {

        if (SystemClock.elapsedRealtime() - mLastTime < SLEEP_TIME) {
            return;
        }
        // 首页
        if (v.getId() == R.id.id_rb_home) {
            mMsgChecked = false;
            mDiscoveryChecked = false;
            mMineChecked = false;
            // The old flag is tested before being set, so only a second tap on an already-current
            // home tab refreshes its page.
            if (mHomeChecked) {
                Fragment fragment = mFragmentPagerAdapter.getFragmentById(v.getId());
                if (fragment instanceof LobbyHomeFragment) {
                    LobbyHomeFragment lobbyHomeFragment = (LobbyHomeFragment) fragment;
                    lobbyHomeFragment.refreshCurrentPage();
                }
            }
            mHomeChecked = true;
        } else if (v.getId() == R.id.id_rb_discovery) {

            mHomeChecked = false;
            mMsgChecked = false;
            mMineChecked = false;
            // A re-tap on discovery refreshes the followed list. The fragment is fetched through
            // instantiateItem here, unlike the home branch.
            if (mDiscoveryChecked) {
                Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, v.getId());
                // 刷新我的关注
                if (fragment instanceof LobbyAttentionFragment) {
                    ((LobbyAttentionFragment) fragment).refreshListView();
                }
            }
            mDiscoveryChecked = true;
        } else if (v.getId() == R.id.id_rb_msg) {

            mHomeChecked = false;
            mDiscoveryChecked = false;
            mMineChecked = false;
            if (mMsgChecked) {
                MyLog.i(TAG, "点击消息");
            }
            mMsgChecked = true;

        } else if (v.getId() == R.id.id_rb_mine) {

            mHomeChecked = false;
            mMsgChecked = false;
            mDiscoveryChecked = false;
            if (mMineChecked) {
                MyLog.i(TAG, "点击我");
            }
            mMineChecked = true;
        } else if (v.getId() == R.id.id_iv_publish) {
            // In the isGarbetoVideo build the publish button goes straight to short-video
            // recording; otherwise it opens the publish chooser dialog once.
            if (LFBaseWidget.isGarbetoVideo()) {
                fetchShortVideoJumpEvent();
            } else {
                if (publishDialog == null) {
                    publishDialog = new LobbyPublishDialog(this);
                }
                if (!publishDialog.isShowing()) {
                    publishDialog.show();
                }
            }
        }
        // Updated for every handled click, including the publish button, so a tab tap right after
        // it is debounced too.
        mLastTime = SystemClock.elapsedRealtime();
    }

    /**
     * Context supplied to the publish dialog callback.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Short-video choice from the publish dialog.
     */
    @Override
    public void shortVideoClick(View v) {
        fetchShortVideoJumpEvent();
    }

    private void fetchShortVideoJumpEvent() {
        if (YKUploaderWrapper.getInstance().isLoading) {
            Toast.makeText(HomeActivityV3.this, "您有小视频正在上传", Toast.LENGTH_SHORT).show();
        } else {
            if (!LFBaseWidget.isGarbetoVideo()) {
                if (publishDialog == null) {
                    return;
                }

                if (publishDialog.isShowing()) {
                    publishDialog.dismiss();
                }
            }

            UTManager.RECORD.page_laifengmy_recordclick();

            if (Build.VERSION.SDK_INT < 18) {
                Toast.makeText(HomeActivityV3.this, "您的手机系统不支持短视频功能", Toast.LENGTH_SHORT)
                     .show();
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("go", "home");

                EventBus.getDefault().post(
                        new AppEvents.AppInnerProtocolEvent(HomeActivityV3.this, "lf://video_record", params));
            }

        }
    }

    /**
     * Live-broadcast choice from the publish dialog. It does nothing if the dialog was never
     * created. Fast double clicks and a permission check still in flight are ignored. Otherwise it
     * checks permission with publish type 0.
     */
    @Override
    public void sopCastClick(View v) {

        if (publishDialog != null) {
            if (publishDialog.isShowing()) {
                publishDialog.dismiss();
            }

            LFStatistics.onEvent("home_tab_add");

            if (UIUtil.isFastDoubleClick() || isHttpLoading) {
                return;
            } else {
                httpCheckStartSopCastPermission(0);
            }

        }
    }

    /**
     * Runs for every change of the checked tab, from user taps, performClick or setChecked. It
     * logs a statistic and closes the player comment layout on non-home tabs. It shows the
     * upload-state bar only on mine and home, and the recommendation layer only on discovery. Then
     * it swaps in the tab fragment.
     */
    @Override
    public void onCheckedChanged(NestRadioGroupLinear group, int checkedId) {
        if (checkedId == mRadioBtnHome.getId()) {
            LFStatistics.onEvent("home_tab_first");
        } else if (checkedId == mRadioBtnDiscovery.getId()) {
            LFStatistics.onEvent("home_tab_att");
            // 哪儿都关闭播放器的评论框
            EventBus.getDefault().post(new ViewerLiveEvents.CommentLayoutDismissEvent(true));
        } else if (checkedId == mRadioBtnMsg.getId()) {
            LFStatistics.onEvent("home_tab_msg");
            // 哪儿都关闭播放器的评论框
            EventBus.getDefault().post(new ViewerLiveEvents.CommentLayoutDismissEvent(true));
        } else if (checkedId == mRadioBtnMine.getId()) {
            LFStatistics.onEvent("home_tab_me");
            // 哪儿都关闭播放器的评论框
            EventBus.getDefault().post(new ViewerLiveEvents.CommentLayoutDismissEvent(true));
        }

        // The upload-state view is shown on the home and mine tabs and hidden on discovery and
        // message.
        if (checkedId == mRadioBtnMine.getId() || checkedId == mRadioBtnHome.getId()) {
            mUGCUploadStateView.setVisibility(View.VISIBLE);
        } else {
            mUGCUploadStateView.setVisibility(View.GONE);
        }

        if (checkedId == mRadioBtnDiscovery.getId()) {
            mAttRcmProxy.popOrShow();
        } else {
            mAttRcmProxy.hide();
        }

        // instantiateItem, setPrimaryItem and finishUpdate form the adapter's add-and-commit
        // sequence, driven by hand on a plain FrameLayout. The checked id is passed as the
        // position and is also saved as mCurrentIndex.
        Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, checkedId);
        mCurrentIndex = checkedId;
        mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
        mFragmentPagerAdapter.finishUpdate(mContainer);
    }

    /**
     * After a restore, the fragment manager brings back every tab fragment that was attached, all
     * visible in one container. This hides every tab fragment except the saved one. It then
     * removes the child fragments of the restored mine-tab UserContentFragment.
     */
    private void hideOverlapFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mCurrentIndex = savedInstanceState.getInt(CURRENT_INDEX_KEY);
            // mCurrentIndex holds a button id, so each tab is compared by id; a missing key yields
            // 0, which matches none of the ids, so all four are hidden.
            if (mRadioBtnHome.getId() != mCurrentIndex) {
                hideFragment(mRadioBtnHome.getId());
            }
            if (mRadioBtnDiscovery.getId() != mCurrentIndex) {
                hideFragment(mRadioBtnDiscovery.getId());
            }
            if (mRadioBtnMsg.getId() != mCurrentIndex) {
                hideFragment(mRadioBtnMsg.getId());
            }
            if (mRadioBtnMine.getId() != mCurrentIndex) {
                hideFragment(mRadioBtnMine.getId());
            }

            // Tag of the mine tab's fragment, built the same way hideFragment builds it.
            String tag = makeFragmentName(mContainer.getId(), mRadioBtnMine.getId());
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment instanceof UserContentFragment) {
                final List<Fragment> fragmentList = fragment.getChildFragmentManager().getFragments();
                if (fragmentList != null && fragmentList.size() != 0) {
                    for (Fragment frg : fragmentList) {
                        fragment.getChildFragmentManager().beginTransaction().remove(frg).commit();
                    }
                }
            }
        }
    }

    /**
     * Hides the restored fragment registered under this button's tag, if any.
     */
    private void hideFragment(int btnId) {
        String tag = makeFragmentName(mContainer.getId(), btnId);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }
    }

    /**
     * Requests with this code come from the splash-ad activity. resultCode 1 replaces the start
     * action with the one in the result data, which must then be non-null. resultCode 0 keeps the
     * original action. Any other result code drops it. Every result, whatever its code, is also
     * posted below as a login result event.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE == requestCode) {
            if (1 == resultCode) {
                int mType = data.getIntExtra("start-action-type", -1);
                String mExternal = data.getStringExtra("start-action-external");
                // Written back into getIntent() so initStartupAction, and its later reads of
                // publish-type, see the replacement values.
                getIntent().putExtra("start-action-type", mType);
                getIntent().putExtra("start-action-external", mExternal);
                initStartupAction(getIntent());
            } else if (resultCode == 0) {
                initStartupAction(getIntent());
            }
        } else if (32973 == requestCode) {
            // 处理个人中心第三方登录向子fragment分发相关逻辑
            try {
                // Forwarded to the mine-tab fragment; an exception from a missing fragment is
                // printed and swallowed.
                mFragmentPagerAdapter.getFragmentById(R.id.id_rb_mine).onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (SET_GPS_REQUEST_CODE == requestCode) {
            MyLog.d(TAG, "LocalFragment.SET_GPRS_REQUESTCODE设置GPS回调回来啦");
            // Posts the object returned by Utils.GpsIsOPen as the event.
            EventBus.getDefault().post(Utils.GpsIsOPen(this));
        }

        // 分发第三方登录到登录页面
        EventBus.getDefault().post(new ThirdLoginEvents.ThirdQQLoginResultEvent(requestCode, resultCode, data));
    }

    /**
     * Tears down what initData set up. It unregisters the receiver, EventBus and network events.
     * It cancels the pending splash refresh so it cannot run after destruction. It dismisses the
     * tip popup and releases the notification manager, recommendation proxy and RongCloud.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LocalBroadcastManager.unregisterReceiver drops every filter this one receiver was
        // registered with in initBroadCast.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveBroadCast);
        // 取消启动页定时器更新闪屏
        mHandler.removeMessages(MSG_UPDATE_ADV);
        if (mShopTipsPopupWindow != null && mShopTipsPopupWindow.isShowing()) {
            mShopTipsPopupWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
        mNetworkEvents.unregister();

        LocalNotifyManager.getInstance(this).release(this);

        // 解注册推荐Proxy
        if (mAttRcmProxy != null) {
            mAttRcmProxy.release();
        }

        RongCloudProxy.getProxy().destroyRongCloud();

        // 需要退出应用时结束进程
        if (mFinishWantExit) {
            // Ends the whole process, not just this activity, right after the cleanup above.
            System.exit(0);
        }
    }

    /**
     * Optional update check through UmengUpdateAgent for the current channel, downloading only on
     * Wi-Fi; used when the server does not demand a forced update.
     */
    private void initUpdate() {
        UmengUpdateAgent.setDefault();
        UmengUpdateAgent.setChannel(ChannelUtil.getChannel(HomeActivityV3.this));
        UmengUpdateAgent.setUpdateOnlyWifi(true);// 目前我们默认只在Wi-Fi接入情况下下载，如需要在移动网络下也更新，请注释掉此行代码
        UmengUpdateAgent.update(HomeActivityV3.this);
    }

    private void initForceUpdate() {
        try {
            Utils.isVersionUpgrade = true;
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(GarbetoVideoApp.getInstance().getPackageName(), 0);
            int versioncode = packInfo.versionCode;
            String channel = ChannelUtil.getChannel(this);
            LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
            builder.add("channel", channel).add("version", String.valueOf(versioncode));
            LFHttpClient.getInstance().getAsync(this, RestAPI.getInstance().CHECK_UPDATE_GET, builder.build(),
                    mRequestListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and wires both listeners. It then selects the home tab through performClick,
     * the same path as a user tap. That sets mHomeChecked, attaches the home fragment and stamps
     * mLastTime, so a tab tap within 500 ms of start is ignored.
     */
    private void initView() {

        MyLog.d(TAG, "---testChannelPID---:" + ChannelHelper.getPid(this));
        MyLog.d(TAG, "---testChannelTTID---:" + ChannelHelper.getTtid(this));

        // The root is made full-screen only when the layout contains home_content.
        View root = findViewById(R.id.home_content);
        if (root != null) {
            UIUtil.setViewFixFullScreen(root);
        }

        mFeedBadgeView = (TextView) findViewById(R.id.btn_hometabbtn_feed_badge);
        mMessageBadgeView = (TextView) findViewById(R.id.textBadgeTabMessage);
        mImageViewPublish = (ImageView) findViewById(R.id.id_iv_publish);

        mRadioGroup = (NestRadioGroupLinear) findViewById(R.id.id_rg);
        mRadioBtnHome = (CustomRadioButton) findViewById(R.id.id_rb_home);
        mRadioBtnDiscovery = (CustomRadioButton) findViewById(R.id.id_rb_discovery);
        mRadioBtnMsg = (CustomRadioButton) findViewById(R.id.id_rb_msg);
        mRadioBtnMine = (CustomRadioButton) findViewById(R.id.id_rb_mine);
        mContainer = (FrameLayout) findViewById(R.id.content);
        mLayoutLoading = (FrameLayout) findViewById(R.id.layoutLoading);
        mUGCUploadStateView = (UGCUploadStateView) findViewById(R.id.id_ugc_upload_state_view);

        // The group listener reports checked changes to onCheckedChanged, while the per-button
        // click listener feeds onClick's re-tap logic.
        mRadioGroup.setOnCheckedChangeListener(this);
        mRadioBtnHome.setOnClickListener(this);
        mRadioBtnDiscovery.setOnClickListener(this);
        mRadioBtnMsg.setOnClickListener(this);
        mRadioBtnMine.setOnClickListener(this);
        mImageViewPublish.setOnClickListener(this);

        // 首次进入时默认选中首页
        mRadioBtnHome.performClick();

        // The comment bar sends typed text back through sendComment and closes itself when the
        // soft keyboard's back is pressed while it is visible.
        mFansWallSendLayout = (FansWallSendLayout) findViewById(R.id.layoutDymaicAttentationInputComment);
        mFansWallSendLayout.setSendCommentListener(this);
        mFansWallSendLayout.setBackEnable(true);
        mFansWallSendLayout.setBackCloseSoftInputLinstener(new EditTextPreIme.ICloseInputSoft() {
            @Override
            public void close() {
                if (mFansWallSendLayout != null && mFansWallSendLayout.getVisibility() == View.VISIBLE) {
                    mFansWallSendLayout.hide();
                }
            }
        });

    }

    /**
     * The online count is formatted into the template and highlighted in yellow. start 7 and end
     * length-5 mark the text between the template's 7 leading and 5 trailing characters. For a
     * count of 12 the text is 14 characters long, so the span covers indices 7 to 9, exactly the
     * digits. Other templates would need different offsets.
     */
    private void showShopTipsPopupWindow(View view, String content, String onLineNum) {
        mShopTipsPopupWindow = new ArrowTiedPopupWindow(this);
        mShopTipsPopupWindow.setBackground(R.color.lf_color_2e2332, 15, 10, 10);
        mShopTipsPopupWindow.setArrow(R.color.lf_color_2e2332, 0.5f, ArrowPopupWindow.ArrowSize.SMALL);
        String newContent = String.format(content, onLineNum);
        int start = 7;
        int end = newContent.length() - 5;
        mShopTipsPopupWindow.setText(newContent, R.color.lf_color_9d9e9f, 11);
        mShopTipsPopupWindow.setForegroundColorSpan(new ForegroundColorSpan(Color.parseColor("#ffd855")), start, end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mShopTipsPopupWindow.setTiedView(view, ArrowTiedPopupWindow.TiedDirection.TOP);
        mShopTipsPopupWindow.setOffset(0, -10);
        mShopTipsPopupWindow.setOutsideTouchable(false);
        mShopTipsPopupWindow.setFocusable(false);
        mShopTipsPopupWindow.setTouchable(false);
        mShopTipsPopupWindow.show();
    }

    /**
     * The runnable reads the field when it fires, so it dismisses whichever popup is current then,
     * and only if it is showing.
     */
    private void hideShopTipsPopupWindow() {
        mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mShopTipsPopupWindow != null && mShopTipsPopupWindow.isShowing()) {
                    mShopTipsPopupWindow.dismiss();
                }
            }
        }, 5000);
    }

    /**
     * One receiver instance is registered for four actions with separate filters. Only login
     * success and go-to-recommend do work in onReceive. For logged-in users (type 2) it also
     * starts the unread count, followed list and live count. The sign-in check is sent for every
     * user.
     */
    private void initBroadCast() {
        // 关注页有主播在直播的广播
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(500);
        filter.addAction(BroadCastConst.BROADCAST_ATTATIONPAGE_HASLIVING);
        // The filter priority is set only on this first filter.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveBroadCast, filter);
        // 登录成功
        IntentFilter filterLoginSuccess = new IntentFilter();

        filterLoginSuccess.addAction(BroadCastConst.BROADCAST_LOGIN_SUCCESS);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveBroadCast, filterLoginSuccess);

        // 版本升级
        IntentFilter filterVersionUpgradeSuccess = new IntentFilter();
        filterVersionUpgradeSuccess.addAction(BroadCastConst.BROADCAST_VERSION_UPGRAD);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveBroadCast, filterVersionUpgradeSuccess);

        // 从观看记录切换到推荐页面
        IntentFilter filterGotoRecommendSuccess = new IntentFilter();
        filterGotoRecommendSuccess.addAction(BroadCastConst.BROADCAST_GOTO_RECOMMEND_FROM_WATCH_RECORD);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveBroadCast, filterGotoRecommendSuccess);

        // 消息未读数接口调用
        LoginDBInfo.UserInfo userinfo = LoginDBInfo.getInstance(this).isAnyLoginInfo();
        // Type 2 marks a logged-in account, as in the sign-in and RongCloud checks.
        if (userinfo != null && userinfo.mUserType == 2) {
            // 用户登录状态，进行消息未读数接口调用
            new Thread() {
                @Override
                public void run() {

                    DynamicMessagManager messagManager = NotifyBoxManager.getInstance(HomeActivityV3.this)
                                                                         .getDynamicMessagManagerInstance();
                    if (messagManager != null) {

                        long unReadFeedCount = messagManager.getNotReadedDynamicMessagesCount();
                        Message msg = new Message();
                        // Carries the unread count as a Long; mHandler accepts this code without
                        // acting on it.
                        msg.what = 57398;
                        msg.obj = unReadFeedCount;
                        mHandler.sendMessage(msg);
                    }

                }
            }.start();

            // 请求关注的主播列表
            LFHttpClient.getInstance().getAsync(this, RestAPI.getInstance().LF_GET_MY_ANCHORS_LIST, null, mRequestListener);

            // 请求关注的主播在线数
            LFHttpClient.getInstance().get(this, RestAPI.getInstance().LF_ATT_ONLINE_NUM, null, mRequestListener);
        }
        // Today's sign-in state; mHandler shows the sign-in dialog from it.
        LFHttpClient.getInstance().getAsync(this, RestAPI.getInstance().LF_MISSION_CHECK_SIGN_IN_INFO, null, mRequestListener);
    }

    /**
     * Marks the app as having run once; later calls find the flag set and skip.
     */
    private void initSharePerfrence() {
        if (CommonSettingRecode.getInstance().isFirstRun()) {
            CommonSettingRecode.getInstance().setRunnedMark();
        }
    }

    /**
     * Builds fragment tags in the form android:switcher:<container id>:<item id>; viewId 100 and
     * index 200 give android:switcher:100:200.
     */
    private static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    /**
     * Back is handled on key down. The first press shows the exit tip. A second press within 2000
     * ms clears caches, sets mFinishWantExit and finishes, so onDestroy ends the process. Presses
     * at 0 and 1500 ms exit, while presses at 0 and 2500 ms show the tip again.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // mexitTime starts at 0, so the first press after launch always shows the tip.
                    if ((System.currentTimeMillis() - mexitTime) > 2 * 1000) {
                        ToastUtil.showToast(this, getString(R.string.main_exit_tips));
                        mexitTime = System.currentTimeMillis();
                    } else {
                        MobclickAgent.onKillProcess(this);
                        try {
                            clearData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mFinishWantExit = true;// 退出应用，该字段重置状态
                        finish();
                    }
                    return true;
                }
            // A back key-up falls through from the case above to here; only key-down events are
            // consumed, so it reaches super.dispatchKeyEvent.
            case KeyEvent.KEYCODE_MENU:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Listens for the local broadcasts registered in initBroadCast. Version-upgrade and
     * anchor-live actions are received but do nothing.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            MyLog.d(TAG, "onReceive:" + intent.getAction());
            // On login success the followed list is reloaded if the extra says logged in. The
            // local notification is then updated from the current, possibly older, list before
            // that reload completes.
            if (intent.getAction().equals(BroadCastConst.BROADCAST_LOGIN_SUCCESS)) {
                try {
                    Boolean islogined = intent.getBooleanExtra(BroadCastConst.BROADCAST_LOGIN_SUCCESS_LOGINED, false);
                    if (islogined) {
                        LFHttpClient.getInstance().getAsync(HomeActivityV3.this, RestAPI.getInstance().LF_GET_MY_ANCHORS_LIST, null, mRequestListener);
                    }
                    LocalNotifyManager.getInstance(HomeActivityV3.this).UpdateNotifyWhenFinish(
                            getAttentionedAnchorsCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals(BroadCastConst.BROADCAST_GOTO_RECOMMEND_FROM_WATCH_RECORD)) {

                // 从观看记录切换到推荐页面
                MyLog.i(TAG, "ReceiveBroadCast[]>>>>>> recommend from watch record");
                // Sound effects are disabled around the programmatic click so switching to home
                // from watch history makes no click sound, then turned back on.
                mRadioBtnHome.setSoundEffectsEnabled(false);
                mRadioBtnHome.performClick();
                mRadioBtnHome.setSoundEffectsEnabled(true);

            } else if (intent.getAction().equals(BroadCastConst.BROADCAST_VERSION_UPGRAD)) {
            } else if (intent.getAction().equals(BroadCastConst.BROADCAST_ATTATIONPAGE_HASLIVING)) {
            }
        }

    }

    /**
     * Checks live-broadcast permission before opening the broadcaster room. With no network it
     * only toasts. Otherwise it shows the loading layer, disables the publish button and sets
     * isHttpLoading until the reply. PL_NO_PERMIT shows the server message. Any other code opens
     * ActorLiveHouseActivity with the response and publishType.
     */
    private void httpCheckStartSopCastPermission(final int publishType) {
        if (!NetWorkUtil.isNetworkConnected(this)) {
            ToastUtil.showToast(this, getResources().getString(R.string.notice_network_error));
            return;
        } else {
            mLayoutLoading.setVisibility(View.VISIBLE);
            mImageViewPublish.setEnabled(false);
        }
        // Read by sopCastClick to drop taps while a check is in flight.
        isHttpLoading = true;
        LFHttpClient.getInstance().post(null, RestAPI.getInstance().LF_SOPCAST_ACTOR_CHECK_PERMISSION, null,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        mLayoutLoading.setVisibility(View.GONE);
                        mImageViewPublish.setEnabled(true);
                        if (response.responseCode.equals("PL_NO_PERMIT")) {
                            isHttpLoading = false;
                            ToastUtil.showToast(HomeActivityV3.this, response.responseMessage);
                        } else {
                            // On success the flag is held for 1000 ms more, so taps made while the
                            // live room is opening are still rejected.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isHttpLoading = false;
                                }
                            }, 1000);
                            ActorLiveHouseActivity
                                    .launch(HomeActivityV3.this, response, publishType);
                        }
                    }

                    // A failed request restores the button and flag and asks the user to retry.
                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> error) {
                        mLayoutLoading.setVisibility(View.GONE);
                        mImageViewPublish.setEnabled(true);
                        isHttpLoading = false;
                        ToastUtil.showToast(HomeActivityV3.this, "检查开播权限失败，请重试");
                    }
                });
    }

    /**
     * Counts followed anchors whose getShowing is true and stores the total list size as a side
     * effect. Four anchors with one live store 4 and return 1; an empty list stores and returns 0.
     */
    private int getAttentionedAnchorsCount() {
        int iRes = 0;
        List<BeanAttention> lists = AttentionList_v2.getInstance().getAnchorList();
        CommonSettingRecode.getInstance().setAttentionCount(lists.size());
        for (int i = 0; i < lists.size(); i++) {
            BeanAttention att = lists.get(i);
            boolean bshow = att.getShowing();
            if (bshow) {
                iRes++;
            }
        }
        return iRes;
    }

    /**
     * Clears the upgrade flag and pending room target on every finish, whatever the reason.
     */
    @Override
    public void finish() {
        Utils.isVersionUpgrade = false;
        LiveBaseApplication.sNeedOpenRoom = "";
        LiveBaseApplication.sNeedOpenRoomtype = -1;
        super.finish();

    }

    /**
     * Processes one splash response off the caller's thread. On SUCCESS it saves the raw JSON,
     * whose sign MSG_UPDATE_ADV sends next time. It then queues a download for each item's bigUrl
     * that has no file yet in the splash directory. A missing response object or any parse error
     * is caught and does nothing more.
     */
    private class WorkThread extends Thread {
        private String response;

        private WorkThread(String response) {
            this.response = response;
        }

        @Override
        public void run() {

            super.run();
            try {
                JSONObject jsonObj = new JSONObject(response).optJSONObject("response");
                if (jsonObj.optString("code").equals("SUCCESS")) {
                    JSONObject jsonObject = jsonObj.optJSONObject("data");
                    LFFilePathUtils.saveAdvertJsonDataToSd(
                            LFFilePathUtils.getInstance().getSplashDirPath(), response);
                    ArrayList<AdvertSplashObject> list = parseAdvertSplash(jsonObject);
                    for (int i = 0; i < list.size(); i++) {
                        // Files are named by the MD5 of the image URL, so an image already on disk
                        // is not downloaded again.
                        File file = new File(LFFilePathUtils.getInstance().getSplashDirPath(),
                                SecurityMD5.ToMD5(list.get(i).getBigUrl()));
                        if (!file.exists()) {
                            ImageLoader.getLoader().insertTask(null, LFFilePathUtils.getInstance().getSplashDirPath(),
                                    list.get(i).getBigUrl());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns data.items into AdvertSplashObject entries. Missing fields become an empty string or
     * 0. A missing items array yields an empty list. An error partway through keeps the entries
     * built so far.
     */
    private ArrayList<AdvertSplashObject> parseAdvertSplash(JSONObject jsonObject) {
        ArrayList<AdvertSplashObject> list = new ArrayList<AdvertSplashObject>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("items");

            for (int i = 0; i < jsonArray.length(); i++) {
                AdvertSplashObject obj = new AdvertSplashObject();

                obj.setName(jsonArray.getJSONObject(i).optString("name"));
                obj.setBeginTime(jsonArray.getJSONObject(i).optLong("start"));
                obj.setEndTime(jsonArray.getJSONObject(i).optLong("end"));
                obj.setSmallUrl(jsonArray.getJSONObject(i).optString("smallUrl"));
                obj.setBigUrl(jsonArray.getJSONObject(i).optString("bigUrl"));
                obj.setLink(jsonArray.getJSONObject(i).optString("link"));
                list.add(obj);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Three badge states. isExist false hides the badge. isLight shows a 10 dp dot without text.
     * Otherwise a positive count is shown as text sized to fit, capped at 999+, so 42 shows 42 and
     * 1500 shows 999+. In the heavy state, a count of 0 or less leaves the badge as it was.
     */
    private void updateMsgCenterTip(boolean isExist, long count, boolean isLight) {

        MyLog.i(TAG, "updateMsgCenterTip[]>>>isExist = " + isExist);
        MyLog.i(TAG, "updateMsgCenterTip[]>>>count = " + count);
        MyLog.i(TAG, "updateMsgCenterTip[]>>>isLight = " + isLight);

        if (isExist) {

            if (isLight) {

                MyLog.i(TAG, "updateMsgCenterTip[]>>>isLight>>>>>>>>>>>>>");
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mMessageBadgeView.getLayoutParams();
                lp.width = Utils.DpToPx(10);
                lp.height = Utils.DpToPx(10);
                lp.topMargin = Utils.DpToPx(6);
                lp.leftMargin = Utils.DpToPx(11);
                mMessageBadgeView.setLayoutParams(lp);
                mMessageBadgeView.setText("");
                mMessageBadgeView.setVisibility(View.VISIBLE);

            } else {
                MyLog.i(TAG, "updateMsgCenterTip[]>>>isHeavy>>>>>>>>>>>>>");
                if (count > 0) {

                    if (count > 999) {
                        mMessageBadgeView.setText("999+");
                    } else {
                        mMessageBadgeView.setText("" + count);
                    }

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mMessageBadgeView.getLayoutParams();
                    lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    lp.topMargin = Utils.DpToPx(3);
                    lp.leftMargin = Utils.DpToPx(14);
                    mMessageBadgeView.setPadding(
                            Utils.DpToPx(5),
                            Utils.DpToPx(2),
                            Utils.DpToPx(5),
                            Utils.DpToPx(2)
                    );
                    mMessageBadgeView.setLayoutParams(lp);
                    mMessageBadgeView.setVisibility(View.VISIBLE);

                }
            }
        } else {
            mMessageBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Tab types 0, 1, 3 and 4 select home, discovery, message and mine; any other value, including
     * 2, does nothing. This numbering differs from getCurrentTab, which reports message as 2 and
     * mine as 3.
     */
    public void onEventMainThread(AppFrameEvent.ShowFragmentEvent event) {
        switch (event.mTabType) {
            case 0:
                mRadioBtnHome.performClick();
                break;
            case 1:
                mRadioBtnDiscovery.performClick();
                break;
            case 3:
                mRadioBtnMsg.performClick();
                break;
            case 4:
                mRadioBtnMine.performClick();
                break;
        }
    }

    /**
     * Shows or hides the tab bar group through showViewGroup and hideViewGroup.
     */
    public void onEventMainThread(AppFrameEvent.TabStatusEvent event) {
        if (event.mIsShow) {
            showViewGroup();
        } else {
            hideViewGroup();
        }
    }

    /**
     * A new feed from followed anchors passes false to setGone for the feed badge; a successful
     * refresh of the followed list passes true.
     */
    public void onEventMainThread(UserCenterEvents.AttentionNewFeedEvent event) {
        UIUtil.setGone(false, mFeedBadgeView);
    }

    public void onEventMainThread(UgcAttentionEvents.AttentionRefreshSuccessedEvent event) {
        UIUtil.setGone(true, mFeedBadgeView);
    }

    /**
     * Closes any waiting dialog and redraws the message badge from the totals requested in
     * initData.
     */
    public void onEventMainThread(UserCenterEvents.UserMsgCenterTotalEvent event) {
        WaitingProgressDialog.close();
        updateMsgCenterTip(event.isExist, event.count, event.isLight);
    }

    /**
     * An invalid token switches the message badge to the dot geometry without text. It does not
     * change the badge's visibility. It also passes false to setGone for the feed badge.
     */
    public void onEventMainThread(InValidTokenEventFromLFHttpClient event) {

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mMessageBadgeView.getLayoutParams();
        lp.width = Utils.DpToPx(10);
        lp.height = Utils.DpToPx(10);
        lp.topMargin = Utils.DpToPx(6);
        lp.leftMargin = Utils.DpToPx(11);
        mMessageBadgeView.setLayoutParams(lp);
        mMessageBadgeView.setText("");
        UIUtil.setGone(false, mFeedBadgeView);
    }

    /**
     * Any logout change hides the message badge.
     */
    public void onEventMainThread(final LoginEvent.Logout_Change_Event e) {
        updateMsgCenterTip(false, 0, true);
    }

    /**
     * Checks home directly, without a click, so onCheckedChanged swaps the fragment but onClick's
     * tab flags stay as they were.
     */
    public void onEventMainThread(final UGCEvent.HomeActivtyTabChangeEvent event) {
        mRadioBtnHome.setChecked(true);
    }

    public void onEventMainThread(MessageEvents.AnchorReportMQTTEvent event) {
        // MQTT上报
        AnchorReportManager.getSingleInstance().doCurrentAnchorReportLogic();
    }

    public void onEventMainThread(MessageEvents.AnchorReportMQTTDailyEvent event) {
        // 继续玩日榜上报
        AnchorReportManager.getSingleInstance().doCurrentAnchorReportLogic();
    }

    /**
     * Logging out closes the screen without ending the process, because onDestroy skips
     * System.exit while this flag is false.
     */
    public void onEventMainThread(UserLogoutEvent event) {
        // 用户退出登录，只关闭页面，不结束进程
        mFinishWantExit = false;
        finish();
    }

    /**
     * Mirrors window focus, so comment events open the input bar only while this screen is in
     * front.
     */
    boolean hasFocus;

    /**
     * Flags the recommendation proxy after the followed-list screen asks for its recommendation
     * pop.
     */
    public void onEventMainThread(final HomeAttentionRecommendPopForMyAttentionUi event) {
        mAttRcmProxy.setAttentionFlag();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.hasFocus = hasFocus;
    }

    /**
     * Praise taps from feed items are sent from here.
     */
    public void onEventMainThread(final DynamicEvents.PariseEventBusObj pariseEventBusObj) {
        sendPariseRequest(pariseEventBusObj);
    }

    /**
     * Posts anchor id, bid and type; the reply reaches mRequestListener, which has no branch for
     * this URL and drops it.
     */
    private void sendPariseRequest(DynamicEvents.PariseEventBusObj pariseEventBusObj) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", pariseEventBusObj.anchorId).add("bid", pariseEventBusObj.bid)
               .add("type", pariseEventBusObj.type);
        LFHttpClient.getInstance().post(this, RestAPI.getInstance().FANS_WALL_PARISE_POST, builder.build(),
                mRequestListener);
    }

    /**
     * Opens the shared comment bar only for comment type 2 while this window has focus. With a
     * target name it prefills the reply prompt plus that name.
     */
    public void onEventMainThread(final DynamicDetailCommentEventObj commentEventObj) {
        if (hasFocus && commentEventObj.commentType == 2) {
            mCurCommentEventObj = commentEventObj;
            String toUserName = mCurCommentEventObj.toUserName;
            if (!TextUtils.isEmpty(toUserName)) {
                mFansWallSendLayout.show(getString(R.string.fans_wall_replay) + toUserName);
            } else {
                mFansWallSendLayout.show(null);
            }
        }
    }

    /**
     * Typed comment text is handed back to the attention module as an event rather than sent from
     * here.
     */
    @Override
    public void sendComment(String comment) {
        EventBus.getDefault().post(new UgcAttentionEvents.HomeSendCommentEvent(comment));
    }

    /**
     * After the anti-spam check passes, the comment bar sends the message it is holding.
     */
    public void onEventMainThread(UgcAttentionEvents.AntiRubbishVerifySuccessEvent success) {
        if (mFansWallSendLayout != null) {
            mFansWallSendLayout.sendMsg();
        }
    }

    /**
     * Lets other screens close the shared comment bar.
     */
    public void onEventMainThread(final UgcAttentionEvents.ExternalCommentInputHideEvent event) {
        if (mFansWallSendLayout != null) {
            mFansWallSendLayout.hide();
        }
    }

    /**
     * After a short video is published, its share data is fetched by bid and the share sheet is
     * opened. An empty bid does nothing. Only a SUCCESS reply with a parseable data object reaches
     * the share service, and failures are silent.
     */
    public void onEventMainThread(final UGCPublicEvents.PublicVideoUGC_Send_Sucess_Event sendSuccess_event) {
        String bid = sendSuccess_event.bid;
        String thumbnail = sendSuccess_event.thumbnail;
        if (!StringUtils.isEmpty(bid)) {
            LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
            builder.add("bid", bid);
            LFHttpClient.getInstance().get(null,
                    RestAPI.getInstance().LF_SHARE_SHORT_VIDEO,
                    builder.build(),
                    new LFHttpClient.RequestListener() {

                        @Override
                        public void onCompleted(LFHttpClient.OkHttpResponse okHttpResponse) {
                            String responseCode = okHttpResponse.responseCode;
                            if ("SUCCESS".equalsIgnoreCase(responseCode)) {
                                try {
                                    JSONObject data = new JSONObject(okHttpResponse.responseBody).optJSONObject("response")
                                                                                                 .optJSONObject("data");
                                    String shareTitle = data.optString("shareTitle");
                                    String shareTopic = data.optString("shareTopic");
                                    String weixin_url = data.optString("weixin_url");
                                    String weibo_url = data.optString("weibo_url");
                                    String other_url = data.optString("other_url");
                                    LFShare lfShare = new LFShare();
                                    Bundle bundle = new Bundle();
                                    lfShare.extra = bundle;
                                    // 分享所需参数
                                    lfShare.extra.putString("shareTitle", shareTitle);
                                    lfShare.extra.putString("shareTopic", shareTopic);
                                    lfShare.extra.putString("weixin_url", weixin_url);
                                    lfShare.extra.putString("weibo_url", weibo_url);
                                    lfShare.extra.putString("other_url", other_url);
                                    lfShare.extra.putString("image", thumbnail);
                                    // The event's thumbnail becomes the share image; 9 is passed
                                    // unchanged as the share service's second argument.
                                    IShareImpl service = GarbetoService.getService(IShareImpl.class);
                                    service.share(HomeActivityV3.this, 9, lfShare);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onException(LFHttpClient.OkHttpResponse okHttpResponse) {

                        }
                    });
        }

    }

    /**
     * Interceptor hook that attaches the stored category sign to four live-list URLs. Each URL
     * gets its own map built from the same builder.
     */
    @Override
    public Map<String, Map<String, String>> extrasBody() {
        Map<String, Map<String, String>> params = new HashMap<String, Map<String, String>>();
        String sign = SharedPreferencesUtil.getInstance().getCatogorySign();
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("sign", sign);
        params.put(RestAPI.getInstance().LF_CONTENT_LIVE_GET_HOT, builder.build());
        params.put(RestAPI.getInstance().LF_CONTENT_LIVE_GET_CHANNEL, builder.build());
        params.put(RestAPI.getInstance().LF_CONTENT_LIVE_CITY_WIDE, builder.build());
        params.put(RestAPI.getInstance().LF_CONTENT_LIVE_GET_ATTENTION, builder.build());
        return params;
    }

    /**
     * Returns 0 to 3 for home, discovery, message and mine in that order, or -1 when no tab is
     * checked.
     */
    public int getCurrentTab() {
        return mRadioBtnHome.isChecked() ? 0 : mRadioBtnDiscovery.isChecked() ? 1 : mRadioBtnMsg.isChecked() ? 2
                : mRadioBtnMine.isChecked() ? 3 : -1;
    }

    public void hideViewGroup() {
    }

    public void showViewGroup() {
    }

    /**
     * Stores the time returned by DateTimeUtils.getGMT8CurrentTime in the app_start_time
     * preferences.
     */
    private void storeStartAppTime() {
        SharedPreferences sharedPreferences = getSharedPreferences(TAG_APP_START_TIME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(TAG_APP_START_TIME_DATA, DateTimeUtils.getGMT8CurrentTime());
        editor.apply();
    }

    /**
     * True only when the stored timestamp for this id falls on today's calendar date in GMT+8,
     * matching both year and day-of-year. A stamp at 23:30 on day 100 read at 00:10 on day 101
     * gives false. No stored value also gives false.
     */
    private boolean hasShowSignInDialogToday(long userId) {

        MyLog.i("HomeActivityV3", "hasShowSignInDialogToday[]>>>>>>user id = " + userId);

        boolean z = false;

        String lastTime = SignInUserInfoDB.getInstance(getApplicationContext()).queryTimeStampById(userId);

        if (StringUtils.isNotEmpty(lastTime)) {

            MyLog.i("HomeActivityV3", "hasShowSignInDialogToday>>>>user id = " + userId + ", lastTime = " + lastTime);

            // The stored value must be a decimal number of milliseconds; Long.valueOf throws on
            // anything else.
            long timeStamp = Long.valueOf(lastTime);
            Calendar lastCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));

            lastCalendar.setTimeInMillis(timeStamp);

            int lastYear = lastCalendar.get(Calendar.YEAR);
            int lastDay = lastCalendar.get(Calendar.DAY_OF_YEAR);

            MyLog.i("HomeActivityV3", "hasShowSignInDialogToday>>>>user id = " + userId +
                    ", lastTime = " + lastTime + ", timestamp = " + timeStamp + ", lastYear=" + lastYear +
                    ", lastDay = " + lastDay);

            Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));

            int nowYear = nowCalendar.get(Calendar.YEAR);
            int nowDay = nowCalendar.get(Calendar.DAY_OF_YEAR);

            MyLog.i("HomeActivityV3", "hasShowSignInDialogToday>>>>user id = " + userId + ", nowYear=" + nowYear +
                    ", nowDay = " + nowDay);


            if (lastYear == nowYear && lastDay == nowDay) {
                z = true;
            }
        }

        return z;
    }

    /**
     * Initializes the IM client on this thread. Login info is then read on a background thread.
     * For a logged-in user the RongCloud connection is started back on this thread through
     * mWeakHandler, keyed by the user id as a string.
     */
    private void initRongCloud() {

        RongIMClient.init(this);

        new Thread() {
            @Override
            public void run() {

                final LoginDBInfo.UserInfo userinfo = LoginDBInfo.getInstance(HomeActivityV3.this).isAnyLoginInfo();
                if (userinfo != null &&
                        userinfo.mUserType == 2) {

                    mWeakHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            RongCloudProxy.getProxy().initRongCloud(GarbetoVideoApp.getInstance()
                                                                                   .getApplicationContext(), String.valueOf(userinfo.mUserID)
                            );
                        }
                    });
                }
            }
        }.start();

    }

    /**
     * On a first activation in a special channel the channel room is tried first. Otherwise the
     * start-API room is used. The new-install flag is reset at once, before either asynchronous
     * reply arrives.
     */
    private void openSpecialPathRoom() {

        // 针对特殊渠道，第一次激活启动期间，特殊处理（优先进入房间）
        if (!SharedPreferencesUtil.getInstance().isSpecalChannelOpened()) {
            MyLog.d(TAG, "openSpecialPathRoom - channel");
            initEnterRoomInSpecChannel();
        } else {
            MyLog.d(TAG, "openSpecialPathRoom - initEnterRoomFromStartAPI");
            initEnterRoomFromStartAPI();
        }

        // 处理结束，重置标志位
        NewInstallPrefrencesUtils.getInstance().setNewInstalled(false);
    }

    /**
     * Asks the server for a room for this channel. A non-zero roomId marks the channel as handled
     * and jumps into that room. Because the flag is set only on success, later launches keep
     * asking until a room is returned. A zero id, a parse error or a failed request falls through
     * to initEnterRoomFromStartAPI.
     */
    private void initEnterRoomInSpecChannel() {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("channelName", Utils.getChannel());
        LFHttpClient.getInstance().getAsync(this, RestAPI.getInstance().LF_SPECCAHNNEL_ENTERROOM, builder.build(),
                new LFHttpClient.RequestListener<String>() {

                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        {
                            try {
                                // A missing roomId reads as 0 and takes the fallback branch.
                                int roomid = new JSONObject(response.response).optInt("roomId", 0);

                                // 获得值就进房
                                if (roomid != 0) {
                                    // 特殊渠道进房逻辑只进一次房
                                    SharedPreferencesUtil.getInstance().setSpecalChannelOpened();
                                    String link = GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_INNER + roomid;
                                    // The room link is the inner-room protocol prefix followed by
                                    // the numeric id.
                                    AppProtocolManager.jumpActivityByProtocol(HomeActivityV3.this, link);
                                } else {
                                    MyLog.d(TAG, "LinitEnterRoomInSpecChannel roomId 0");
                                    // 就继续走其他流程
                                    initEnterRoomFromStartAPI();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // 解析失败就继续其他流程
                                initEnterRoomFromStartAPI();
                            }

                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> error) {
                        MyLog.d(TAG, "onException");
                        // 异常就走原来的流程
                        initEnterRoomFromStartAPI();
                    }

                });
    }

    /**
     * 从启动API里拿roomid进房间
     */
    private void initEnterRoomFromStartAPI() {
        // 如果第一次走流程，进入，反之不处理
        if (!SharedPreferencesUtil.getInstance().getAutoEnterRoomFromAPI()) {
            // The flag is set before the request, so this lookup runs at most once per install
            // even if the reply fails. The reply opens a room only while the auto-enter limit flag
            // is still false and roomId is non-zero.
            SharedPreferencesUtil.getInstance().openAutoEnterRoomFromAPI();
            LFHttpClient.getInstance().getAsync(this, RestAPI.getInstance().LF_SHAREBINDING_GET, null,
                    new LFHttpClient.RequestListener<String>() {

                        @Override
                        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                            // 没达到进房上限
                            if (!SharedPreferencesUtil.getInstance().getAutoEnterRoomFromAPILimit()) {
                                try {
                                    int roomid = new JSONObject(response.response).optInt("roomId", 0);

                                    // 获得值就进房
                                    if (roomid != 0) {
                                        String link = GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_INNER + roomid;
                                        AppProtocolManager.jumpActivityByProtocol(HomeActivityV3.this, link);
                                    } else {
                                        MyLog.d(TAG, "LF_SHAREBINDING_GET return null");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onException(LFHttpClient.OkHttpResponse<String> error) {
                            MyLog.d(TAG, "onException");
                        }

                    });
        }
    }

    /**
     * 退出前清理奖励、勋章等缓存数据
     */
    private void clearData() {
        // Called only from the double-back exit path, where any exception is caught before
        // finish().
        ToAcceptRewardDialogUtils.getInstance().clearAll();
        MedalsConfig.getInstance().clearMedals();
        GarbetoVideoApp.getInstance().unReigsterAll();

    }

}
