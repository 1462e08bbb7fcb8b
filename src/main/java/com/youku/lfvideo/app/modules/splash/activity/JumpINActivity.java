/*
 * Entry point for external deep-link URIs. It tests the intent's data string against protocol
 * strings in a fixed order and maps the first match to a numeric jump type. That type is passed,
 * with the full URI, to fetchJumpLogic; any other URI simply finishes. fetchJumpLogic sends a
 * first run to the splash screen and a logged-out user to login, and otherwise opens
 * HomeActivityV3. When an old token must first be exchanged, the target is stored in fields and
 * waits for the UserExchangeTokenEvent that EventBus delivers to onEventMainThread.
 */
package com.youku.lfvideo.app.modules.splash.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.constant.GarbetoProtocol;
import com.youku.laifeng.baselib.event.user.UserExchangeTokenEvent;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;
import com.youku.lfvideo.app.modules.login.activity.LoginActivity;
import com.youku.lfvideo.app.modules.login.config.LFPassportConfig;
import com.youku.lfvideo.app.modules.login.helper.LFPassportHelper;

import de.greenrobot.event.EventBus;

public class JumpINActivity extends Activity {
    /**
     * Pending target, kept between fetchJumpLogic and the token-exchange event.
     */
    private int mType = -1;

    private String mUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String uriString = intent.getDataString();

        // Registered before routing so that an exchange result posted during fetchJumpLogic is not
        // missed; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // A missing data URI becomes "" so the contains checks below cannot throw, and it falls
        // through to finish.
        if(uriString==null){
            uriString="";
        }
        // The order of the checks matters because they use contains: the outer room prefix is
        // tested before the inner room one.
        if (uriString.contains(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_OUTER)) {
            // The room id is whatever follows the outer prefix. If nothing follows, the jump type
            // becomes 1 instead of 0.
            String roomId = uriString.substring(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_OUTER.length());
            String innerUri = GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_INNER + roomId;
            int type = 0;
            if (TextUtils.isEmpty(roomId)) {
                type = 1;
            }

            fetchJumpLogic(type, uriString);
        }else if(uriString.contains(GarbetoProtocol.GARBETO_PROTOCOL_SOMEONEPAGE_OUTER)){
            Uri uri=Uri.parse(uriString);

            //Someone's url
            String userId = "";
            try {
                // parseId reads the last path segment as a number. A non-numeric id is only
                // logged, and the jump still goes ahead as type 7.
                userId = String.valueOf(ContentUris.parseId(uri));
            } catch (NumberFormatException e) {
                MyLog.i("JumpINActivity", "someone page id is not numeric");
            }

            fetchJumpLogic(7, uriString);
        } else if (uriString.contains(GarbetoProtocol.GARBETO_PROTOCOL_HOME_OUTER)) {
            fetchJumpLogic(6, uriString);
        } else if (uriString.contains(GarbetoProtocol.GARBETO_PROTOCOL_FANSWALL)) {
            fetchJumpLogic(5, uriString);
        } else if (uriString.contains(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_INNER)) {
            fetchJumpLogic(0, uriString);
        } else if (uriString.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_HOME) 
        		|| uriString.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_PLAZA) 
        		|| uriString.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_TRAILERS)
        		|| uriString.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_ATTENTION)) {
            // The four tab URIs become type 2 and are passed on as they are, which home compares.
            int type = 2;
            String external = "0";
            if(uriString.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_HOME)){
            	external = "0";
            }else if(uriString.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_PLAZA)){
            	external = "1";
            }else if(uriString.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_TRAILERS)){
            	external = "2";
            }else if(uriString.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_ATTENTION)){
            	external = "3";
            }
            fetchJumpLogic(type, uriString);
        } else if (uriString.contains(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOREPLAY_OUTER)) {
            fetchJumpLogic(10, uriString);
        } else if (uriString.contains(GarbetoProtocol.GARBETO_PROTOCOL_VIDEO)) {
            fetchJumpLogic(11, uriString);
        } else if (uriString.contains(GarbetoProtocol.GARBETO_SHORTVIDEO)) {
            fetchJumpLogic(12, uriString);
        }else {
            // Unrecognised URIs close without showing anything.
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread through EventBus. On success it opens home with the stored type and
     * URI, and it finishes whether or not the exchange succeeded.
     */
    public void onEventMainThread(UserExchangeTokenEvent event) {
        if (event.isSuccess()) {
            HomeActivityV3.launch(this, mType, mUrl);
        }

        finish();
    }

    /**
     * Jump to Login Activity
     */
    private void jumpToLogin() {
        LFPassportHelper.gotoLogin(this);
    }

    /**
     * Routes to the login, home or splash screen depending on first run and login state.
     */
    private void fetchJumpLogic(int type, String uriString) {
        // Not the first run: login state decides the route.
        if (!CommonSettingRecode.getInstance().isFirstRun()) {
            if (!LoginDBInfo.getInstance(this).isLogin()) {
                // 用户未登录，先跳到登录页面
                LoginActivity.launch(this);
                finish();
            } else {
                //用户已登录，然后判断是否已经交换成新token
                mType = type;
                mUrl = uriString;
                // The exchange result arrives later as an event, so there is no launch and no
                // finish here.
                if (LFPassportConfig.isNeedReplaceToken(this)) {
                    MyLog.i("passport", "is old user, need exchange yktk");
                    if (LoginDBInfo.getInstance(this).isAnyLoginInfo() != null) {
                        LFPassportHelper.replaceOldToken(LoginDBInfo.getInstance(this).isAnyLoginInfo().mToken);
                    }
                } else {
                    //是新用户，直接到相应界面
                    HomeActivityV3.launch(this, type, uriString);
                    finish();
                }
            }

        } else {
            // On the first run the incoming intent, data URI included, is redirected to
            // SplashscreenActivity, with the jump type and URI added as extras.
            Intent newintent=getIntent();
            newintent.setClass(this, SplashscreenActivity.class);
            newintent.putExtra("start-action-type", type);
            newintent.putExtra("start-action-external", uriString);
            startActivity(newintent);
            finish();
        }
    }

}
