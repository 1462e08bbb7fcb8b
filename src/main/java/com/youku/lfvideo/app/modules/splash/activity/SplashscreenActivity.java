/*
 * Shows a splash screen whose layout and channel badge come from the "cztchannel" channel info,
 * then after a delay routes the user to the next screen. The delay is 2.5 s, or 0 when the
 * launching intent carries isforeground. It is posted in onResume and removed in onPause, so
 * leaving the screen cancels the routing and every resume restarts the full wait. The routing
 * runnable tries these in order: a direct room jump, the new-version guide video, the login
 * screen, an old-token exchange, or the home screen. The token exchange answers later through
 * EventBus, so the route values are saved in fields first and read back in onEventMainThread. A
 * home-page index is also fetched in the background and stored in a static field.
 */
package com.youku.lfvideo.app.modules.splash.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.badoo.mobile.util.WeakHandler;
import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.constant.GarbetoProtocol;
import com.youku.laifeng.baselib.event.user.UserExchangeTokenEvent;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;
import com.youku.laifeng.baselib.utils.ChannelUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;
import com.youku.lfvideo.app.modules.lobby.constant.LobbyContants;
import com.youku.lfvideo.app.modules.login.activity.LoginActivity;
import com.youku.lfvideo.app.modules.login.config.LFPassportConfig;
import com.youku.lfvideo.app.modules.login.helper.LFPassportHelper;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

public class SplashscreenActivity extends Activity {
    private static final String TAG = "SplashscreenActivity";
    /**
     * These four fields hold the route chosen by the runnable, saved only when a token exchange
     * starts, so onEventMainThread can open home with the same values once the exchange result
     * arrives.
     */
    private int mType = -1;
    private String mUrl = "";
    private String mExternal = "";
    private boolean mNeedDelayShowSplash = false;
    private WeakHandler m_weakHandler = new WeakHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ChannelUtil.ShoufaInfo shoufaInfo = ChannelUtil
                .getShoufaInfo(this, "cztchannel");

        // A null info or a theme type other than 0, 1 or 2 falls back to the lb layout.
        if(shoufaInfo != null){
            switch (shoufaInfo.shoufaThemeType){
                case 0:
                default:
                    setContentView(R.layout.lf_splashlayout_lb);
                    break;
                case 1:
                    setContentView(R.layout.lf_splashlayout_cb);
                    break;
                case 2:
                    setContentView(R.layout.lf_splashlayout_rb);
                    break;
            }
        }else{
            setContentView(R.layout.lf_splashlayout_lb);
        }

        // initShoufa looks up views in the layout just set, so it has to follow setContentView.
        initShoufa(shoufaInfo);

        init();
    }

    private void init() {
        // Registration lets onEventMainThread receive UserExchangeTokenEvent; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        endAnimation = AnimationUtils.loadAnimation(this, R.anim.lf_fade_out);
        endAnimation.setFillAfter(true);

        endAnimationHandler = new Handler();

        Intent intent = this.getIntent();
        /*splash 默认停留 2.5 秒，带 isforeground 标记启动时不停留*/
        boolean isForeground = intent.getBooleanExtra("isforeground", false);
        // The flag is the negation of isForeground; for example, isforeground=true gives false, so
        // the timer is 0 and home is launched with false.
        final boolean needDelayShowSplash = false == isForeground ? true : false;

        /*
         * 如果是从APP外部要求直接进入房间，则header中会有此标记
         */
        final boolean isDirectEnterRoom = intent.getBooleanExtra("start-enterroom-direct", false);

        // The runnable runs on the main thread because its Handler is created there. Each branch
        // that leaves calls finish(), except the token-exchange branch, which waits for the event.
        endAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = getIntent();
                    // type is -1 when the intent has no start-action-type; the checks below may
                    // override it from external.
                    int type = intent.getIntExtra("start-action-type", -1);
                    String external = intent.getStringExtra("start-action-external");
                    String pushURL = intent.getStringExtra("active-url");

                    // A direct room jump needs both the start-enterroom-direct flag and an
                    // external string that contains one of the two room-jump protocols; otherwise
                    // the normal route below is used.
                    if(isDirectEnterRoom && ((null != external) && (external.contains(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_OUTER)
											|| external.contains(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_INNER))) )
					{
					AppProtocolManager.jumpActivityByProtocol(SplashscreenActivity.this, external, 23);
						finish();
						return;
					}

					// If external also matches one of the later tests, that later assignment
					// replaces this 7.
					if (external != null && external.contains(GarbetoProtocol.GARBETO_PROTOCOL_SOMEONEPAGE_OUTER)) {//others
                        type = 7;
                    }

					// Tab pages are matched with equals, so the whole string must be exactly one
					// of these four protocols, while the other kinds are matched with contains.
					if (external != null && (external.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_HOME)
							|| external.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_PLAZA)
							|| external.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_TRAILERS)
							|| external.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_ATTENTION))) {//tab type page
						type = 2;
					} else if (external != null && external.contains(GarbetoProtocol.GARBETO_PROTOCOL_FANSWALL)) {//fans wall
						type = 5;
					} else if (external != null && external.contains(GarbetoProtocol.GARBETO_PROTOCOL_HOME_OUTER)) {//main tab page
						type = 6;
					} else if(external!=null && external.contains(GarbetoProtocol.GARBETO_SHORTVIDEO))
                    {
                        type = 12;
                    }

                    // The guide video comes first until it has been seen; it routes on itself.
                    if (!CommonSettingRecode.getInstance().getNewVersionVideoGuideState()) {
                        NewVersionVideoGuideActivity.launch(SplashscreenActivity.this, type, external, pushURL);
                        finish();
                        return;
                    }

                    LoginDBInfo mLoginDBInfo = LoginDBInfo.getInstance(SplashscreenActivity.this);
                    // Not logged in: only the login screen opens, and type, external and pushURL
                    // are not passed on.
                    if (!mLoginDBInfo.isLogin()) {
                        LoginActivity.launch(SplashscreenActivity.this);
                        finish();
                    } else {
                        mType = type;
                        mUrl = pushURL;
                        mExternal = external;
                        mNeedDelayShowSplash = needDelayShowSplash;

                        /*老用户需要换票，换票结束后跳转到主界面*/
                        if (LFPassportConfig.isNeedReplaceToken(SplashscreenActivity.this)) {
                            MyLog.i("passport", "is old user, need exchange yktk");
                            LoginDBInfo mdb = LoginDBInfo.getInstance(SplashscreenActivity.this);
                            if (null != mdb.isAnyLoginInfo()) {
                                LFPassportHelper.replaceOldToken(mdb.isAnyLoginInfo().mToken);
                            }
                            // The activity stays open without finish() until onEventMainThread
                            // handles the exchange result.
                            return;
                        }
                        /*else run directly*/
                        HomeActivityV3.launch(SplashscreenActivity.this, type, external, pushURL, needDelayShowSplash);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        /*提前初始化登录信息*/
        LoginDBInfo.getInstance(this);

        // In milliseconds: 2500 for a normal start, 0 when launched with isforeground.
        timerDuration = needDelayShowSplash ? 2500 : 0;

        // The request is sent without waiting; routing does not depend on its result.
        aquireAppConfigInfo();
    }

    private void aquireAppConfigInfo(){
        /*向service要直播showMediaURL的二级索引*/
        getHomePageSecondaryIndex();
    }

    /**
     * EventBus delivers this on the main thread. On success home opens with the saved route; on
     * failure the splash just closes without opening another screen.
     */
    public void onEventMainThread(UserExchangeTokenEvent uet) {
        if (uet.isSuccess()) {
            HomeActivityV3.launch(SplashscreenActivity.this, mType, mExternal, mUrl, mNeedDelayShowSplash);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * 返回键需连按两次才退出，菜单键被吞掉
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the key as consumed.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK
            && KeyEvent.ACTION_DOWN == event.getAction()) {
				// A back press more than 2000 ms after the last recorded one shows a toast and
				// records the time; a second press within 2000 ms exits. For example, presses at t
				// and t+1500 ms exit, while t and t+2500 ms only show the toast twice. mexitTime
				// starts at 0, so the first press always shows the toast.
				if ((System.currentTimeMillis() - mexitTime) > 2000) {
					ToastUtil.showToast(this,getString(R.string.main_exit_tips));
					mexitTime = System.currentTimeMillis();
				} else {
					finish();
					// System.exit ends the whole process, not only this activity.
					System.exit(0);
				}
        } else if (keyCode == KeyEvent.KEYCODE_MENU
                && KeyEvent.ACTION_DOWN == event.getAction()) {
            // consumed
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void initShoufa(ChannelUtil.ShoufaInfo shoufaInfo){
        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.shoufa_area);
        ImageView shoufaPic = (ImageView)findViewById(R.id.img_splash_shoufa_icon);

        // With null info the area keeps the visibility set in the layout.
        if(shoufaInfo != null){
            relativeLayout.setVisibility(View.VISIBLE);

            if(shoufaInfo.shoufaPicName != null){
                Drawable drawable = ChannelUtil.getShoufaPic(this, shoufaInfo.shoufaPicName);
                // If the named picture cannot be loaded, the layout's default image stays.
                if(drawable != null){
                    shoufaPic.setImageDrawable(drawable);
                }
            }
        }
    }

    private Animation endAnimation;

    private Handler endAnimationHandler;

    private Runnable endAnimationRunnable;

    private long mexitTime;

    private int timerDuration;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // onPause removes this post, so each resume starts the whole delay again.
        endAnimationHandler.postDelayed(endAnimationRunnable, timerDuration);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        try{
            // Removing the pending runnable keeps routing from running while the screen is paused.
            endAnimationHandler.removeCallbacks(endAnimationRunnable);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void getHomePageSecondaryIndex(){
        LFHttpClient.getInstance().get(this, RestAPI.getInstance().LF_HOME_LIVE_SHOW_INDEX, null, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // A failed or empty response leaves LF_HOME_LIVE_SHOW_INDEX unchanged, and
                // onException does nothing.
                if (response.isSuccess() && !TextUtils.isEmpty(response.responseData)) {
					String index = response.responseData;
					// The value is stored in a static field so lobby code can read it later.
					LobbyContants.LF_HOME_LIVE_SHOW_INDEX = index;
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
            }
        });
    }

    private boolean checkSupportABI(){
        boolean isSupportABI;
        try
        {
            String CPU_ABI = Build.CPU_ABI;
            String CPU_ABI2 = "none";
            if(android.os.Build.VERSION.SDK_INT >= 8)
            {
                try
                {
                    CPU_ABI2 =  (String) Build.class.getDeclaredField("CPU_ABI2").get(null);
                }
                catch (Exception e)
                {
                }
            }
            MyLog.d(TAG, "CPU_ABI:" + CPU_ABI);
            MyLog.d(TAG, "CPU_ABI2:" + CPU_ABI2);
            if(CPU_ABI.contains("arm") && CPU_ABI2.contains("arm"))
            {
                isSupportABI = false;
            }else{
                ToastUtil.showToast(SplashscreenActivity.this, "不支持此系统调用");
                isSupportABI = true;
                m_weakHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        System.exit(0);
                    }
                }, 2000);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            isSupportABI = false;
        }
        return isSupportABI;
    }

}
