/*
 * Checks the WeChat and Weibo callback activities. A response is written into a Bundle and sent
 * through the WeChat SDK's MMessageActV2 channel, and the activity the resulting intent resolves
 * to is run. The test registers itself on the default EventBus and collects WXLogin_Event posts in
 * a list. It unregisters in finally so a failed assertion does not leave it subscribed.
 */
package com.youku.lfvideo.wxapi;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.lfvideo.WBShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat and Weibo call the app back on its callback screens, which hand the result on and close.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Filled by onEvent while this object is registered. This EventBus delivers to onEvent methods
     * by parameter type.
     */
    private final List<LoginEvent.WXLogin_Event> events = new ArrayList<LoginEvent.WXLogin_Event>();

    public void onEvent(LoginEvent.WXLogin_Event event) {
        events.add(event);
    }

    @Test
    public void callbacksHandOnTheResultAndClose() {
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "wx-code-1";
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        // The share response carries a user-cancel error code, and its screen must still close.
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        EventBus.getDefault().register(this);
        try {
            assertTrue(callBack(auth).isFinishing());
            assertTrue(callBack(share).isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Only the sign-in answer carries a code for the app's sign-in.
        assertEquals(1, events.size());
        // The event carries the code set on the auth response.
        assertEquals("wx-code-1", events.get(0).code);

        // The Weibo share screen must finish on setup with no incoming intent.
        assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
    }

    /** Sends the answer as WeChat does, through its SDK's channel, and runs the screen it opens. */
    private static WXEntryActivity callBack(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        // send starts an activity in the target package. Under Robolectric that start is only
        // recorded, so it is read back from the application's shadow.
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent resolves to an activity whose targetActivity is WXEntryActivity, so the
        // callback reaches this screen through an alias.
        assertEquals(WXEntryActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }
}
