/*
 * Receives the WeChat SDK's callback intents and routes their results. onCreate and onNewIntent
 * fetch the WeChat handler from UMShareAPI and initialise it with the WeChat platform config. They
 * then pass the intent to its IWXAPI with this activity as the event handler, so results come back
 * through onReq and onResp. Login responses go to PassportManager and other responses go to the
 * handler's own event handler; a SendAuth response carrying a code is also posted on the default
 * EventBus. Each callback path ends in finish(), so the activity lives for one delivery.
 */
package com.youku.lfvideo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.lfvideo.app.components.utils.UMShareUtils;
import com.youku.usercenter.passport.PassportManager;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Compared with BaseResp.getType() to tell a login response from any other type.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;
    private IWXAPI mWeixinApi;
    private final String TAG = WXEntryActivity.class.getSimpleName();
    protected UMWXHandler mWxHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.i("create wx callback activity");
        UMShareAPI api = UMShareAPI.get(this);
        // The handler is dereferenced right below with no null check, so UMShareAPI must already
        // hold a WEIXIN handler when this activity is created.
        mWxHandler = (UMWXHandler) api.getHandler(SHARE_MEDIA.WEIXIN);
        MyLog.e("xxxx wxhandler=" + mWxHandler);
        mWxHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
        mWxHandler.getWXApi().handleIntent(getIntent(), this);
    }

    @Override
    protected final void onNewIntent(Intent paramIntent) {
        MyLog.d(TAG, "### WXEntryActivity   onNewIntent");
        super.onNewIntent(paramIntent);
        // setIntent keeps getIntent() in step with the intent being handled, and finish() closes
        // the activity once handleIntent returns.
        setIntent(paramIntent);
        UMShareAPI api = UMShareAPI.get(this);
        mWxHandler = (UMWXHandler) api.getHandler(SHARE_MEDIA.WEIXIN);
        mWxHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
        mWxHandler.getWXApi().handleIntent(paramIntent, this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareUtils.release();
    }


    @Override
    public void onReq(BaseReq baseReq) {
        if (mWxHandler != null) {
            mWxHandler.getWXEventHandler().onReq(baseReq);
        }
        // The request is forwarded only if onCreate or onNewIntent set a handler; the activity
        // closes either way.
        finish();

    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (RETURN_MSG_TYPE_LOGIN == baseResp.getType()) {
                    if (baseResp instanceof SendAuth.Resp) {
                        SendAuth.Resp sendResp = (SendAuth.Resp) baseResp;
                        // Only the authorization code goes to passport; a successful login
                        // response that is not a SendAuth.Resp triggers nothing in this branch.
                        PassportManager.getInstance().handleMMAuth(sendResp.code);
                    }
                } else {    // 分享回调，交给微信处理器处理
                    if (mWxHandler != null) {
                        try {
                            // Exceptions from the handler are caught and printed so that finish()
                            // below still runs.
                            mWxHandler.getWXEventHandler().onResp(baseResp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // Denial and cancel of a login are reported to passport as an auth failure; for other
            // types they go to the WeChat handler.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                if (RETURN_MSG_TYPE_LOGIN == baseResp.getType()) {
                    PassportManager.getInstance().handleMMAuthFail();
                } else if (mWxHandler != null) {
                    try {
                        mWxHandler.getWXEventHandler().onResp(baseResp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            default:
                break;
        }
        // Runs after the switch whatever the error code, so a SendAuth.Resp with a non-null code
        // is posted as a WXLogin_Event even when it was denied or cancelled; a null code posts
        // nothing.
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            if (resp.code != null) {
                EventBus.getDefault().post((new LoginEvent.WXLogin_Event(resp.errCode, resp.code, resp.url, resp.state)));
            }
        }
        finish();
    }
}
