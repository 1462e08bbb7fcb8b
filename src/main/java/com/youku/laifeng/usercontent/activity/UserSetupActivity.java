/*
 * Builds the user settings screen: initView wires each row to a screen launch, a web page, a
 * network request or a persisted switch, and onCreate then asks the server for the IM private
 * flag. Local switches keep their values in CommonSettingRecode or SharedPreferencesUtil, while
 * the two privacy switches flip at once and are set back when their server request fails. Cache
 * size is read and cleared on background AsyncTasks that write to a text view on the UI thread.
 * Version checks run on plain threads and post the new-version icon back with runOnUiThread.
 * Logout goes through a confirmation dialog and a Handler message that blanks stored and in-memory
 * credentials, notifies other components and opens the login screen.
 */
package com.youku.laifeng.usercontent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.local.UpdateInfo;
import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.event.user.UserLogoutEvent;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.broadcast.BroadCastConst;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.data.StreamAPI;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.http.LFHttpClientSpec;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.pushsdk.control.PushManager;
import com.youku.laifeng.baseutil.utils.DebugHelp;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.dialog.PegasusAlertDialog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMineActivityMethod;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMineRongCloud;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMineShareRelease;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IUserSetupActivity;
import com.youku.laifeng.usercontent.R;
import com.youku.laifeng.usercontent.utils.ActivityOpenUtils;
import com.youku.laifeng.usercontent.utils.ClearCacheUtil;
import com.youku.laifeng.usercontent.widget.SlidingButton;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps view references and both cache tasks as fields so onDestroy can cancel running tasks and
 * the privacy callbacks can reset their switches after a request.
 */
public class UserSetupActivity extends Activity {
    private static final String TAG = UserSetupActivity.class.getSimpleName();
    /**
     * Intent extra key shared by launch and initView; a value of 1 turns the fan privacy switch on
     * at start, and any other value or a missing extra (read as 0) leaves it off.
     */
    public static final String ATT_PRIVACY = "fanAuth";
	/**
	 * What value sent by showExitDialog and matched in mHandler to run the logout sequence.
	 */
	private static final int MSG_LOGOUT = 1;
	private static final int MSG_LOGOUT_FAILED = 2;
	public static final int LOGOUT_REQUEST = 1;
	public static final int USERNAMEEDIT_REQUEST = 7;
    private Context mContext;
    /**
     * Filled once in initView from the UserInfo singleton; stays null if that lookup throws.
     */
    private BeanUserInfo userinfo = null;
    private String PATH_SD_CARD = Environment.getExternalStorageDirectory().toString();

    /**
     * Reads the cache size once at startup; kept as a field so onDestroy can cancel it while it
     * runs.
     */
    private GetMemoryCacheAsync cacheAsync;
    /**
     * Current clear-cache task; the clear row's listener replaces it after a failed run because
     * one AsyncTask instance can execute only once.
     */
    private DeleteMemoryCacheAsync delCacheAsync;

    /**
     * Opens this screen with the given fan privacy value. The context is cast to Activity after
     * startActivity, so a non-Activity context throws ClassCastException once the start has
     * already been requested.
     */
    public static void launch(Context context, int fanAuth) {
        Intent intent = new Intent();
        intent.setClass(context, UserSetupActivity.class);
        intent.putExtra(ATT_PRIVACY, fanAuth);
        context.startActivity(intent);
        ((Activity) context)
                .overridePendingTransition(
                        R.anim.lf_activity_right_fade_in,
                        R.anim.lf_activity_right_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_activity_user_setup);
        mContext = this;

        // initView must run before getIMAuth, because the IM-auth callback writes to
        // id_slid_btn_private, which initView assigns.
        initView();
        initActionBar();

        // Fetched on every creation: the private switch first shows the value cached in
        // SharedPreferencesUtil and is then overwritten by a successful server reply.
        getIMAuth();
    }

    private void initActionBar() {
        // Only the left toolbar action does anything; it closes the screen with the left slide
        // animation, and the right action is empty.
        CommonToolBarLayout mToolBar = (CommonToolBarLayout) findViewById(R.id.id_toolbar);
        mToolBar.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View view) {
                finish();
                UserSetupActivity.this.overridePendingTransition(R.anim.lf_activity_left_fade_in, R.anim.lf_activity_left_fade_out);
            }

            @Override
            public void rightClick(View view) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the lifecycle to the service registered for IMineActivityMethod; onResume does
        // the same, so the calls stay paired.
        GarbetoService.getService(IMineActivityMethod.class).onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GarbetoService.getService(IMineActivityMethod.class).onResume(this);
        // Refreshed on every resume rather than once, so after returning from the debug API picker
        // the shown base URL matches the current RestAPI setting.
        TextView debug_api_content = (TextView) this.findViewById(R.id.debug_api_content);
        debug_api_content.setText(RestAPI.getInstance().getBASE());

        TextView debug_device_content = (TextView) this.findViewById(R.id.debug_device_content);
        // getDeviceID yields an empty string if the telephony lookup throws, and whatever the
        // platform returns, possibly null, otherwise.
        debug_device_content.setText(getDeviceID(this));
    }

    private void initView() {
        // Every row in this block is made visible and wired only in debug builds; in other builds
        // these rows keep their layout visibility and get no listeners.
        if(DebugHelp.isDebugBuild()){
            RelativeLayout debugapi = (RelativeLayout) this.findViewById(R.id.debugapi);
            debugapi.setVisibility(View.VISIBLE);
            debugapi.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityOpenUtils.launchDebugRestApiSelectActivity(UserSetupActivity.this);
                }
            });
            RelativeLayout exchangeIMuUpMessage = (RelativeLayout) this.findViewById(R.id.exchangeIMSendUpMessage);
            exchangeIMuUpMessage.setVisibility(View.VISIBLE);
            exchangeIMuUpMessage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityOpenUtils.laucheDebugIMUpSendMessageActivity(UserSetupActivity.this);
                }
            });
            RelativeLayout testpush = (RelativeLayout) this
                    .findViewById(R.id.testpush);
            testpush.setVisibility(View.VISIBLE);
            testpush.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityOpenUtils.launchDebugTestPushActivity(UserSetupActivity.this);
                }
            });
            RelativeLayout debugdevice = (RelativeLayout) this
                    .findViewById(R.id.debugdevice);
            debugdevice.setVisibility(View.VISIBLE);
            debugdevice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The copied text is manufacturer, model and Android release, a dashed
                    // separator line, then the JSON from getDeviceInfo; if that returns null,
                    // string concatenation writes the word null.
                    String deviceinfo = UserSetupActivity.getDeviceInfo(UserSetupActivity.this);
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    String detail = String.format("%s %s Android%s", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);
                    String content = detail + "\n--------------------------\n" + deviceinfo;
                    clipboardManager.setText(content);
                    ToastUtil.showToast(mContext,
                            "已复制到剪贴板");
                }
            });
            RelativeLayout streamAddressParent = (RelativeLayout) this
                    .findViewById(R.id.stream_address);
            streamAddressParent.setVisibility(View.VISIBLE);
            SlidingButton streamAddressButton = (SlidingButton) streamAddressParent.
                    findViewById(R.id.btn_stream_address);
            // The starting state comes from the persisted setting; StreamAPI itself is only
            // changed when the switch is toggled here.
            streamAddressButton.setSlidingButtonStatus(CommonSettingRecode.getInstance()
                    .isStreamOnline());
            streamAddressButton.setOnChangedListener(new SlidingButton.OnChangedListener() {
                @Override
                public void OnChanged(SlidingButton slidingButton, boolean CheckState) {
                    slidingButton.setSlidingButtonStatus(CheckState);
                    if (CheckState) {
                        StreamAPI.getInstance().setOnline(true);
                    } else {
                        StreamAPI.getInstance().setOnline(false);
                    }

                    // Persisted after StreamAPI is updated, so the switch opens in the same state
                    // the next time this screen is shown.
                    CommonSettingRecode.getInstance().setStreamOnline(CheckState);
                }
            });

            //是否打开LeakCanary
            RelativeLayout leakCacanaryParent = (RelativeLayout) this
                    .findViewById(R.id.leak_canary);
            leakCacanaryParent.setVisibility(View.VISIBLE);
            SlidingButton leakSlidingButton = (SlidingButton) leakCacanaryParent.
                    findViewById(R.id.btn_switch_leak);
            leakSlidingButton.setSlidingButtonStatus(CommonSettingRecode.getInstance()
                    .isOpenLeak());
            leakSlidingButton.setOnChangedListener(new SlidingButton.OnChangedListener() {
                @Override
                public void OnChanged(SlidingButton slidingButton, boolean CheckState) {
                    slidingButton.setSlidingButtonStatus(CheckState);
                    // Only stores the choice; nothing in this screen reads it back except to set
                    // the switch's starting state.
                    CommonSettingRecode.getInstance().setOpenLeak(CheckState);
                }
            });
        }

        try {
            // Any exception is printed and leaves userinfo null.
            userinfo = UserInfo.getInstance().getUserInfo();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        //H5测试页
        RelativeLayout testlayout = (RelativeLayout) this.findViewById(R.id.test_layout);
        testlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityOpenUtils.launchWebViewActivity(UserSetupActivity.this, "http://webview-demo.example/interest/webview-upload-demo.html");
            }
        });
        //安全中心
        RelativeLayout account_security = (RelativeLayout) this
                .findViewById(R.id.account_security_layout);
        account_security.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityOpenUtils.launchWebViewActivity(UserSetupActivity.this, "http://m.live.example/identity/list/m");
            }
        });

        //黑名单
        RelativeLayout mBlacklistLayout = (RelativeLayout) this
                .findViewById(R.id.blacklist_layout);
        mBlacklistLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BlackListActivity.launch(UserSetupActivity.this);
            }
        });

        //清除缓存
        RelativeLayout mClearCacheLayout = (RelativeLayout) this
                .findViewById(R.id.clear_cache_layout);
        final TextView mTextCacheSize = (TextView) this.findViewById(R.id.clear_cache_textview2);
        // The size is computed off the UI thread and written to mTextCacheSize in onPostExecute;
        // the same text view goes to the clear task so a successful clear can show zero.
        cacheAsync = new GetMemoryCacheAsync(mTextCacheSize);
        cacheAsync.execute();
        // Created here but not executed until the first click on the clear row.
        delCacheAsync = new DeleteMemoryCacheAsync(mTextCacheSize);
        mClearCacheLayout.setOnClickListener(new OnClickListener() {
            // True while the current delCacheAsync has not been started; it lives in this one
            // anonymous listener, so it belongs to this screen instance.
            boolean flag = true;
            @Override
            public void onClick(View v) {
                // Swaps in a fresh task only when the previous one has finished with cleared
                // false. cleared is set in onPostExecute, which AsyncTask runs before marking the
                // status FINISHED, so the value read here belongs to the completed run. Example:
                // the first click fails, the user taps again, the condition holds, and a new task
                // is made and then executed below.
                if (!flag && delCacheAsync.getStatus() == AsyncTask.Status.FINISHED && !delCacheAsync.cleared) {
                    delCacheAsync = new DeleteMemoryCacheAsync(mTextCacheSize);
                    flag = true;
                }
                if (flag){
                    // An AsyncTask instance may be executed only once, and a second execute()
                    // throws IllegalStateException. The flag guards the current delCacheAsync
                    // instance, which is replaced after a failed clear. After a successful clear,
                    // later clicks only repeat the success toast; clicks while clearing do nothing.
                    delCacheAsync.execute();
                    flag = false;
                }else if (delCacheAsync.getStatus() == AsyncTask.Status.FINISHED) {
                    ToastUtil.showToast(mContext, "清除成功");
                }
            }
        });

        //积极评论layout
        RelativeLayout posComment = (RelativeLayout) this
                .findViewById(R.id.positive_comment_layout);
        posComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens this app's own store page by package name; resolveActivity is checked
                // first because startActivity with no matching activity would throw
                // ActivityNotFoundException.
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(mContext, "您的系统中没有安装应用市场");
                }

            }
        });

        //反馈
        RelativeLayout feedbackLayout = (RelativeLayout) this
                .findViewById(R.id.feedback_layout);
        feedbackLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityOpenUtils.launchWebViewActivity(UserSetupActivity.this, "http://m.live.example/help/help-center/m");
            }
        });

        RelativeLayout tv_check_net_state = (RelativeLayout) this
                .findViewById(R.id.tv_check_net_state);
        tv_check_net_state.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        RelativeLayout leavelLayout = (RelativeLayout) this
                .findViewById(R.id.leavel_layout);
        leavelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityOpenUtils.launchWebViewActivity(UserSetupActivity.this, RestAPI.getInstance().HELP_PAGE_URL);

            }
        });

        //分享
        RelativeLayout shareLayout = (RelativeLayout) this.findViewById(R.id.share);
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GarbetoService.getService(IShare.class).share(UserSetupActivity.this, 1, null);
            }
        });

        //关于
        RelativeLayout about = (RelativeLayout) this.findViewById(R.id.about_layout);
        about.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.launch(UserSetupActivity.this);
            }
        });

        //机构加入
        RelativeLayout join = (RelativeLayout) this.findViewById(R.id.join_organizationlayout);
        // Shown only when isGarbetoVideo returns false; otherwise the row keeps its layout
        // visibility, though the click listener is attached either way.
        if (!LFBaseWidget.isGarbetoVideo()) {
            join.setVisibility(View.VISIBLE);
        }

        join.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The progress dialog is closed in both callbacks; onCompleted closes it before
                // parsing, so a parse failure does not leave it on screen.
                WaitingProgressDialog.show(UserSetupActivity.this, "请稍后...", false, true);
                LFHttpClient.getInstance().get(UserSetupActivity.this, RestAPI.getInstance().LF_ANCHOR_PROXY_VALIDATE,
                        null, new LFHttpClient.RequestListener<String>() {
                            @Override
                            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {

                                try {
                                    WaitingProgressDialog.close();
                                    JSONObject jsonRes = new JSONObject(response.responseData);
                                    // Read before the success check; a reply without a message key
                                    // throws JSONException, which is caught below, and nothing is
                                    // shown.
                                    final String message = jsonRes.getString("message");
                                    MyLog.d(TAG, "reponse isSuccess = " +
                                            response.isSuccess() + ",json = " + jsonRes.toString());
                                    if (response.isSuccess()) {
                                        // The code arrives as a string field and is parsed to an
                                        // int. 0 means message holds a URL to open, above 7 asks
                                        // for identity verification, and any other value only
                                        // toasts message when it is non-empty.
                                        final int code = Integer.valueOf(jsonRes.getString("code"));
                                        MyLog.d(TAG, "code = " + code);
                                        if (code == 0) {
                                            ActivityOpenUtils.launchWebViewActivity(UserSetupActivity.this, message);
                                        } else if(code > 7) {
                                            PegasusAlertDialog.ShowAlertDialog(
                                                    UserSetupActivity.this
                                                    , "您还没实名认证，无法申请加入?", "去认证", new DialogInterface
                                                            .OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();

                                                            String webViewUrl = "http://m.live.example/identity/idcard/m";
                                                            // Code 8 opens the phone verification page and any
                                                            // code above 8 keeps the ID card page; for example
                                                            // code 9 leaves the default URL.
                                                            if (code == 8) {
                                                                webViewUrl = "http://m.live.example/identity/phone/m";
                                                            }
                                                            ActivityOpenUtils.launchWebViewActivity(
                                                                    UserSetupActivity.this, webViewUrl);
                                                        }
                                                    }, "取消", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                        } else if (!TextUtils.isEmpty(message)) {
                                            ToastUtil.showToast(mContext, message);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                                WaitingProgressDialog.close();
                                ToastUtil.showToast(mContext, "加入机构出现异常，请重试");
                            }
                        });
            }
        });

        //退出
        RelativeLayout logout = (RelativeLayout) this
                .findViewById(R.id.logout_layout);
        // Hidden when no user is logged in at creation time; this screen does not update the row's
        // visibility afterwards.
        if (!LoginDBInfo.getInstance(mContext.getApplicationContext()).isLogin()) {
            logout.setVisibility(View.GONE);
        }
        logout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported to the IUserSetupActivity service on every click, before the login
                // check decides whether to show the confirmation dialog.
                GarbetoService.getService(IUserSetupActivity.class).clickLogout();
                if (LoginDBInfo.getInstance(mContext.getApplicationContext()).isLogin()) {
                    showExitDialog();
                }
            }
        });

        //版本更新
        RelativeLayout update = (RelativeLayout) this
                .findViewById(R.id.version_update);
        final ImageView newicon = (ImageView) this.findViewById(R.id.newversion);
        // Checked once when the screen opens to set the new-version icon, and again on each click
        // of the row.
        checkNewVersion(newicon);
        update.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                checkNewVersion(newicon);
                // The update call runs on its own thread so the click handler returns at once;
                // each click starts a new thread.
                Runnable local = new Runnable() {
                    @Override
                    public void run() {
                        UpdateDataSource.getInstance().startUpdate(false, true);
                    }
                };
                Thread thread = new Thread(local);
                thread.start();
            }
        });

        //通知开关
        SlidingButton notifyButton = (SlidingButton) this.findViewById(R.id.btn_notification);
        // Same pattern as the other local switches: the listener mirrors the new state on the
        // button and persists it, and the saved value is loaded as the starting state.
        notifyButton.setOnChangedListener(new SlidingButton.OnChangedListener() {
            @Override
            public void OnChanged(SlidingButton slidingButton, boolean checkState) {
                slidingButton.setSlidingButtonStatus(checkState);
                CommonSettingRecode.getInstance().setOpenNotify(checkState);
            }
        });
        notifyButton.setSlidingButtonStatus(CommonSettingRecode.getInstance().isOpenNotify());

        //3G语音
        SlidingButton VoiceButton = (SlidingButton) this.findViewById(R.id.voice_btn);
        VoiceButton.setOnChangedListener(new SlidingButton.OnChangedListener() {
            @Override
            public void OnChanged(SlidingButton slidingButton, boolean checkState) {
                slidingButton.setSlidingButtonStatus(checkState);
                CommonSettingRecode.getInstance().set3gVoice(checkState);
            }
        });
        VoiceButton.setSlidingButtonStatus(CommonSettingRecode.getInstance().is3gVoice());

        RelativeLayout layout1 = (RelativeLayout) this
                .findViewById(R.id.voice_layout);

        //播放动画
        RelativeLayout playAnimationLayout = (RelativeLayout) this
                .findViewById(R.id.play_animation);
        //显示弹幕
        RelativeLayout showBarrageLayout = (RelativeLayout) this
                .findViewById(R.id.show_barrage_animation);
        // At CPU level 0 both animation rows are hidden and get no listeners, so their settings
        // cannot change from this screen.
        if(LFBaseWidget.getCpuLevel() == 0){
            showBarrageLayout.setVisibility(View.GONE);
            playAnimationLayout.setVisibility(View.GONE);
        }else {
            playAnimationLayout.setVisibility(View.VISIBLE);
            SlidingButton playAnimationButton = (SlidingButton) this.findViewById(R.id.btn_play_animation);
            playAnimationButton.setOnChangedListener(new SlidingButton.OnChangedListener() {
                @Override
                public void OnChanged(SlidingButton slidingButton, boolean checkState) {
                    slidingButton.setSlidingButtonStatus(checkState);
                    CommonSettingRecode.getInstance().setPlayAnimation(checkState);
                }
            });
            playAnimationButton.setSlidingButtonStatus(CommonSettingRecode.getInstance().isPlayAnimation());
            // Stored through SharedPreferencesUtil rather than CommonSettingRecode, the same store
            // that holds the IM private flag.
            final SlidingButton showBarrageButton = (SlidingButton) this.findViewById(R.id.show_barrage_play_animation);//播放动画--显示弹幕
            showBarrageButton.setOnChangedListener(new SlidingButton.OnChangedListener() {
                @Override
                public void OnChanged(SlidingButton slidingButton, boolean checkState) {
                    showBarrageButton.setSlidingButtonStatus(checkState);
                    SharedPreferencesUtil.getInstance().saveIMBarrageToggleState(checkState);
                }
            });
            showBarrageButton.setSlidingButtonStatus(SharedPreferencesUtil.getInstance().getIMBarrageToggleState());
        }
        //版本号
        TextView versionname = (TextView) this.findViewById(R.id.textv_version);
        try {
            // If reading the version name throws, the view keeps its layout text.
            versionname.setText(Utils.getSimpleVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        int fanAuth = getIntent().getIntExtra(ATT_PRIVACY, 0);
        // Only exactly 1 counts as on; 0, the default, and any other value count as off.
        boolean privacy = fanAuth == 1 ? true : false;
        privacySlidingButton = (SlidingButton) this.findViewById(R.id.id_slid_btn_privacy);
        id_slid_btn_private = (SlidingButton) this.findViewById(R.id.id_slid_btn_private);

        // Both privacy switches send a server request on change, unlike the local switches above;
        // their listeners are declared at the end of the class.
        privacySlidingButton.setOnChangedListener(privacySlidingButtonChangedListener);
        id_slid_btn_private.setOnChangedListener(privateSlidingButtonChangedListener);
        privacySlidingButton.setSlidingButtonStatus(privacy);
        // The cached value is shown at once; getIMAuth later replaces it with the server value
        // when its request succeeds.
        boolean privateState = SharedPreferencesUtil.getInstance().getIMPrivate();
        id_slid_btn_private.setSlidingButtonStatus(privateState);

    }

    /**
     * Runs the update lookup on a new thread and touches the view only through runOnUiThread. The
     * icon is shown when the offered appVersion is newer than the current version and hidden when
     * it is equal or older; with no update data, an empty update list or a comparison error, the
     * icon is left as it is.
     */
    private void checkNewVersion(final ImageView newicon) {
        Runnable local = new Runnable() {
            @Override
            public void run() {
                com.taobao.update.datasource.Result updateResult = UpdateDataSource.getInstance().getRecentData(true);
                if (updateResult != null && updateResult.data != null) {
                    final UpdateInfo updateInfo = (UpdateInfo) updateResult.data;
                    if (null != updateInfo && updateInfo.updateList != null && updateInfo.updateList.size() > 0) {
                        String version = Utils.getEasyVersionName();
                        try {
                            // appVersion is passed first, so a positive result means the offered
                            // version is newer; for example offered 5.10.2 against current 5.9.8
                            // gives a positive result and shows the icon.
                            final int diff = compareVersion(updateInfo.appVersion, version);
                            Log.i(TAG, "diff=" + diff + "-MTL-UpdateInfo.appVersion=" + updateInfo.appVersion);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (newicon != null) {
                                        newicon.setVisibility(diff > 0 ? View.VISIBLE : View.GONE);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        Thread thread = new Thread(local);
        thread.start();

    }

    /**
     * Compares dot-separated versions segment by segment and returns a value whose sign orders
     * curVersion against targetVersion: positive if curVersion is greater, negative if smaller,
     * zero if equal. Either argument being null throws.
     */
    public int compareVersion(String curVersion, String targetVersion) throws Exception {
        if (curVersion == null || targetVersion == null) {
            throw new Exception("compareVersion error:illegal params.");
        } else {
            String[] versionArray1 = curVersion.split("\\.");
            String[] versionArray2 = targetVersion.split("\\.");
            int minLen = Math.min(versionArray1.length, versionArray2.length);
            int diff = 0;

            for (int i = 0; i < minLen; ++i) {
                // A longer segment wins before any text comparison, which makes digit strings
                // without leading zeros compare numerically: 10 against 9 gives 2 minus 1 = 1 and
                // stops the loop.
                diff = versionArray1[i].length() - versionArray2[i].length();
                if (diff != 0) {
                    break;
                }

                // Segments of the same length compare as text; for digits this matches numeric
                // order, e.g. 3 against 7 gives a negative value. The size of the result is a
                // character difference, so only its sign matters.
                diff = versionArray1[i].compareTo(versionArray2[i]);
                if (diff != 0) {
                    break;
                }
            }

            // When all shared segments match, the version with more segments is greater: 5.9
            // against 5.9.1 gives 2 minus 3 = -1.
            diff = diff != 0 ? diff : versionArray1.length - versionArray2.length;
            return diff;
        }
    }

    /**
     * Reads imConfig.imAuth from the server, stores the private flag and sets the switch to match.
     * On a failed response or a network exception, the cached value shown by initView stays.
     */
    private void getIMAuth() {
        LFHttpClient.getInstance().getAsync(this, RestAPI.getInstance().GET_IM_AUTH, null, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                MyLog.i(TAG, okHttpResponse.responseData);
                try {
                    if (okHttpResponse.isSuccess()) {
                        JSONObject json = new JSONObject(okHttpResponse.responseData);
                        JSONObject configJson = json.getJSONObject("imConfig");
                        String auth = configJson.getString("imAuth");
                        // imAuth is a string in the JSON and is parsed as an integer before the
                        // test; 0 means off and any other integer means on.
                        if (Integer.valueOf(auth) == 0) {
                            SharedPreferencesUtil.getInstance().setIMPrivate(false);
                            id_slid_btn_private.setSlidingButtonStatus(false);
                        } else {
                            SharedPreferencesUtil.getInstance().setIMPrivate(true);
                            id_slid_btn_private.setSlidingButtonStatus(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
            }
        });
    }

    /**
     * Sends the requested fan privacy state as flag 1 or 0 with the current user id. The listener
     * has already flipped the switch; success keeps the new state, while failure or an exception
     * flips it back. The server message, when present, replaces the default toast text.
     */
    private void requestSetPrivacy(final boolean checkState) {
        WaitingProgressDialog.show(this, "设置中...", true, true);
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("flag", checkState ? 1 : 0);
        // The user id comes from the UserInfo singleton at call time, not from the userinfo field.
        builder.add("userId", UserInfo.getInstance().getUserInfo().getId());
        LFHttpClient.getInstance().get(this, RestAPI.getInstance().LF_GET_SET_FANAUTH, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                WaitingProgressDialog.close();
                if (response.isSuccess()) {
                    privacySlidingButton.setSlidingButtonStatus(checkState);
                    ToastUtil.showToast(mContext, TextUtils.isEmpty(response.responseMessage) ? "设置成功" : response.responseMessage);
                } else {
                    privacySlidingButton.setSlidingButtonStatus(!checkState);
                    ToastUtil.showToast(mContext, TextUtils.isEmpty(response.responseMessage) ? "设置失败了" : response.responseMessage);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                WaitingProgressDialog.close();
                privacySlidingButton.setSlidingButtonStatus(!checkState);
                ToastUtil.showToast(mContext, "设置失败了");
            }
        });
    }

    /**
     * Same flow as requestSetPrivacy, but posts auth 1 or 0 and also saves the new state to
     * SharedPreferencesUtil, on success only, so the cache never holds a value the server refused.
     */
    private void requestSetPrivate(final boolean checkState) {
        WaitingProgressDialog.show(this, "设置中...", true, true);
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("auth", checkState ? 1 : 0);
        LFHttpClient.getInstance().post(this, RestAPI.getInstance().SET_IM_AUTH, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                WaitingProgressDialog.close();
                if (response.isSuccess()) {
                    id_slid_btn_private.setSlidingButtonStatus(checkState);
                    SharedPreferencesUtil.getInstance().setIMPrivate(checkState);
                    ToastUtil.showToast(mContext, TextUtils.isEmpty(response.responseMessage) ? "设置成功" : response.responseMessage);
                } else {
                    id_slid_btn_private.setSlidingButtonStatus(!checkState);
                    ToastUtil.showToast(mContext, TextUtils.isEmpty(response.responseMessage) ? "设置失败了" : response.responseMessage);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                WaitingProgressDialog.close();
                id_slid_btn_private.setSlidingButtonStatus(!checkState);
                ToastUtil.showToast(mContext, "设置失败了");
            }
        });
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.lf_activity_left_fade_in, R.anim.lf_activity_left_fade_out);
    }


    /**
     * Computes the total cache size string off the UI thread; on an exception it returns null and
     * the text view is left unchanged.
     */
    private class GetMemoryCacheAsync extends AsyncTask<Void, Void, String> {

        TextView textView;
        public GetMemoryCacheAsync(TextView textView) {
            this.textView = textView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String cacheSize = null;
            try {
                cacheSize = ClearCacheUtil.getTotalCacheSize(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cacheSize;
        }

        @Override
        protected void onPostExecute(String cacheSize) {
            super.onPostExecute(cacheSize);
            if (cacheSize!=null){
                textView.setText(cacheSize);
            }

        }
    }

    /**
     * Clears all cache off the UI thread between showing and closing a progress dialog. The result
     * goes into cleared, which the clear row's listener reads to decide whether a new task is
     * needed.
     */
    private class DeleteMemoryCacheAsync extends AsyncTask<Void, Void, Boolean>{

        TextView textView;
        boolean cleared;
        public DeleteMemoryCacheAsync(TextView textView) {
            this.textView = textView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            WaitingProgressDialog.show(UserSetupActivity.this,"清理缓存中...",true,true);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean flag = ClearCacheUtil
                    .clearAllCache(getApplicationContext());
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean flag) {
            super.onPostExecute(flag);
            WaitingProgressDialog.close();
            // Set before AsyncTask marks the task FINISHED, so a FINISHED task always carries its
            // final result here. A cancelled task skips onPostExecute and keeps cleared false.
            cleared = flag;
            if (flag){
                // Shows zero at once instead of computing the size again.
                textView.setText("0.0M");
                ToastUtil.showToast(mContext, "清除成功");
            }else {
                ToastUtil.showToast(mContext, "清除失败");
            }
        }
    }


    /**
     * 获取DeviceInfo
     */
    public static String getDeviceInfo(Context context) {
        // Builds a JSON string with the Wi-Fi MAC and a device id chosen in order: the telephony
        // device id, then the MAC when that is empty, then ANDROID_ID when both are empty. Any
        // exception, such as a missing permission, makes the result null.
        String info = null;
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            info = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Returns the telephony device id as the platform gives it, and an empty string only when the
     * lookup throws.
     */
    public static String getDeviceID(Context context) {
        String info = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            info = device_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Sends a local broadcast with action broadcast.person and type 2; the logout handler calls it
     * right after writing the logged-out record.
     */
    public void insert(JSONObject PersonJson) {
        Intent i = new Intent("broadcast.person");
        i.putExtra("type", 2);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);

    }

    /**
     * Posts the push token, the app version code and zero coordinates with no response listener.
     * It is called during logout after setTokenAndKey has blanked the client credentials; any
     * exception is discarded so the logout sequence goes on.
     */
    private void registerPush() {
        try {
            PackageInfo packageInfo = this.getApplicationContext().
                    getPackageManager().getPackageInfo(getPackageName(), 0);
            LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
            builder.add("deviceId", PushManager.getToken(getApplicationContext()))
                    .add("v", packageInfo.versionCode)
                    .add("latitude", "0")
                    .add("longitude", "0");
            LFHttpClient.getInstance().postAsync(this, RestAPI.getInstance().ANDROID_PUSH_POST,
                    builder.build(), null);
        } catch (Exception e) {
        }
    }


    /**
     * Only the confirm button starts logout: it dismisses the dialog, shows a progress dialog and
     * posts MSG_LOGOUT, so the logout work runs on a later pass of the looper after the progress
     * dialog is up.
     */
    private void showExitDialog() {
        PegasusAlertDialog.ShowAlertDialog(this, "你确认要退出登录么?", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        WaitingProgressDialog.show(UserSetupActivity.this, "登出操作中", true, true);

                        Message msg = new Message();
                        msg.what = MSG_LOGOUT;
                        mHandler.sendMessage(msg);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Built with the no-argument constructor on the thread that creates the activity, so messages
     * are handled on that thread's looper. Only MSG_LOGOUT is handled; other what values are
     * ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MSG_LOGOUT) {
                WaitingProgressDialog.close();
                // A fresh record with empty token and secret key and user type 1 is written over
                // the stored login.
                LoginDBInfo.UserInfo userinfo = new LoginDBInfo.UserInfo();
                userinfo.mToken = "";
                userinfo.mSecretKey = "";
                userinfo.mUserType = 1;
                userinfo.mThirdLogintype = 0;
                LoginDBInfo.getInstance(UserSetupActivity.this).addUserInfoToDB(userinfo);
                insert(null);

                // Both HTTP clients keep their own credentials, so each one is cleared for both
                // the token and key pair and the stoken and yktk pair.
                LFHttpClient.getInstance().setTokenAndKey("", "", "", -1);
                LFHttpClientSpec.getInstance().setTokenAndKey("", "", "", -1);
                LFHttpClient.getInstance().setSTokenAndYktk("", "", -1);
                LFHttpClientSpec.getInstance().setSTokenAndYktk("", "", -1);
                registerPush();
                GarbetoService.getService(IMineRongCloud.class).destoryRongCloud();
                BroadCastConst.sendLoginSuccessBroadCast(getApplicationContext(), false);
                EventBus.getDefault().post(new LoginEvent.Logout_Change_Event());
                // userinfo here is the local logout record, not the field; its user id is whatever
                // the new record holds, since this code never sets it.
                EventBus.getDefault().post(new LoginEvent.Login_Change_Event(String.valueOf(userinfo.mUserID)));
                EventBus.getDefault().post(new UserLogoutEvent());
                // The login screen is opened before finish; this screen then closes through the
                // overridden finish with its slide animation.
                ActivityOpenUtils.launchLoginActivity(UserSetupActivity.this);

                finish();
            }
        }
    };

    private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {
        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> httpResponse) {
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> error) {
        }
    };

    @Override
    protected void onDestroy() {
        // The share service is released before super.onDestroy; the running cache tasks are
        // cancelled after it.
        GarbetoService.getService(IMineShareRelease.class).umShareRelease();
        super.onDestroy();
        // Only RUNNING tasks are cancelled; a task still PENDING is left alone. A cancelled task
        // does not run onPostExecute, so it does not write to the text view or toast after the
        // screen is gone.
        if (cacheAsync != null && cacheAsync.getStatus() == AsyncTask.Status.RUNNING) {
            cacheAsync.cancel(true);
        }
        if (delCacheAsync != null && delCacheAsync.getStatus() == AsyncTask.Status.RUNNING) {
            delCacheAsync.cancel(true);
        }
        GarbetoService.getService(IMineShareRelease.class).umengUpdateAgentSetlistener();
    }

    /**
     * Assigned in initView; the request callbacks and getIMAuth set them to match the server's
     * answer.
     */
    private SlidingButton privacySlidingButton;
    private SlidingButton id_slid_btn_private;
    /**
     * Flips the switch at once, then requestSetPrivacy either keeps the new state or sets it back.
     */
    private SlidingButton.OnChangedListener privacySlidingButtonChangedListener = new SlidingButton.OnChangedListener() {
        @Override
        public void OnChanged(SlidingButton slidingButton, boolean checkState) {
            slidingButton.setSlidingButtonStatus(checkState);
            requestSetPrivacy(checkState);
        }
    };

    /**
     * Flips the switch at once, then requestSetPrivate either keeps and caches the new state or
     * sets it back.
     */
    private SlidingButton.OnChangedListener privateSlidingButtonChangedListener = new SlidingButton.OnChangedListener() {
        @Override
        public void OnChanged(SlidingButton slidingButton, boolean checkState) {
            slidingButton.setSlidingButtonStatus(checkState);
            requestSetPrivate(checkState);
        }
    };
}
