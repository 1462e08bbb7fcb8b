// Stand-in for Umeng share (WeChat handler): not the real SDK. It wraps the served WeChat
// open SDK and only logs the requests and responses it is handed.
package com.umeng.socialize.handler;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;

public class UMWXHandler {
    private IWXAPI mWXApi;

    public void onCreate(Context context, PlatformConfig.Platform platform) {
        mWXApi = WXAPIFactory.createWXAPI(context, platform.appId);
    }

    public IWXAPI getWXApi() {
        return mWXApi;
    }

    public IWXAPIEventHandler getWXEventHandler() {
        return new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                Log.d("UMWXHandler", "req " + req.getType());
            }

            @Override
            public void onResp(BaseResp resp) {
                Log.d("UMWXHandler", "resp " + resp.getType() + " " + resp.errCode);
            }
        };
    }
}
