/*
 * Plays a guide video. When the user taps enter or presses back, it records that the guide was
 * seen and moves on to login or home. launch starts it with type, external and URL extras and a
 * fade, and onCreate reads them back. enterHome then replaces the type with TYPE and the external
 * with EXTERNAL, and replaces the URL only if URI_STRING is non-empty. The playback position is
 * saved in onPause and restored in onResume. An account that needs a token exchange waits for the
 * UserExchangeTokenEvent from EventBus before home is launched.
 */
package com.youku.lfvideo.app.modules.splash.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
import com.youku.lfvideo.app.modules.splash.view.CustomVideoView;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

public class NewVersionVideoGuideActivity extends Activity {
    CustomVideoView mVideoView;
    /**
     * Fixed target used by enterHome. Since URI_STRING is empty, mUriString keeps the "active-url"
     * value from the intent.
     */
    public static final int TYPE = 2;
    public static final String EXTERNAL = GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_PLAZA;
    public static final String URI_STRING = "";
    /**
     * Playback position in milliseconds, saved on pause; it is 0 before the first pause.
     */
    private int mPlayCurrentPosition;
    private int mType;
    private String mExternal;
    private String mUriString;

    public static void launch(Context context,int type, String external, String url) {
        Intent intent = new Intent();
        intent.setClass(context, NewVersionVideoGuideActivity.class);
        // CLEAR_TOP removes activities above an existing instance of this guide in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("start-action-type", type);
        intent.putExtra("start-action-external", external);
        intent.putExtra("active-url", url);
        // context must be an Activity, because of the cast used for the transition right after
        // starting.
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.lf_homeactivity_alpha_in, R.anim.lf_homeactivity_alpha_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_new_v_video_g_layout);

        mVideoView = (CustomVideoView)findViewById(R.id.id_videoView);

        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        mType = intent.getIntExtra("start-action-type", -1);
        mExternal = intent.getStringExtra("start-action-external");
        mUriString = intent.getStringExtra("active-url");

        initViews();
    }

    private void initViews() {
        findViewById(R.id.id_btn_enter).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enterHome();
            }

        });
    }

    private void enterHome() {
        mType = TYPE;
        if(!TextUtils.isEmpty(EXTERNAL)){
            mExternal = EXTERNAL;
        }
        if(!TextUtils.isEmpty(URI_STRING)){
            mUriString  = URI_STRING;
        }

        // The guide is marked seen before branching, so it counts as seen even when login comes
        // next.
        CommonSettingRecode.getInstance().setNewVersionVideoGuideState(true);

        if (!LoginDBInfo.getInstance(this).isLogin()) {
            // 用户未登录，先跳到登录页面
            LoginActivity.launch(this);
            finish();
        } else {
            // The exchange finishes asynchronously; the launch happens in onEventMainThread, so
            // this activity is not finished here.
            if (LFPassportConfig.isNeedReplaceToken(this)) {
                MyLog.i("passport", "is old user, need exchange yktk");
                if (LoginDBInfo.getInstance(this).isAnyLoginInfo() != null) {
                    LFPassportHelper.replaceOldToken(LoginDBInfo.getInstance(this).isAnyLoginInfo().mToken);
                }
            } else {
                // conventional enterance anyway
                HomeActivityV3.launch(this, mType, mExternal, mUriString, false);
                finish();
            }
        }
    }

    public void onEventMainThread(UserExchangeTokenEvent event) {
        if (event.isSuccess()) {
            // The plaza target chosen in enterHome is passed on after an exchange.
            HomeActivityV3.launch(this, mType, mExternal, mUriString, false);
        }

        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Continues from where onPause stopped, or from the start on first show.
        mVideoView.seekTo(mPlayCurrentPosition);
        MobclickAgent.onResume(this);
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);

        if(mVideoView!=null) {
            // Position is read before pausing so that onResume can seek back to it.
            mPlayCurrentPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the enter button rather than closing the guide.
        enterHome();
    }

    @Override
    public void finish() {
        super.finish();

        // Every finish, including those in enterHome and onEventMainThread, uses no enter
        // animation and a fade-out exit.
        overridePendingTransition(0, R.anim.lf_homeactivity_alpha_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mVideoView != null) {
            // Stops playback and releases the video player when the activity goes away.
            mVideoView.stopPlayback();
        }

        EventBus.getDefault().unregister(this);
    }

}
