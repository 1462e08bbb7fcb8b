package com.youku.lfvideo.app.modules.push.test;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import com.youku.lfvideo.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import lfserver.PushBroker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push debug screen asks the push test server typed in for a message and shows it as a push.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugTestPushActivityTest {

    @Test
    public void typedServerGivesTheMessageThatIsShown() throws Exception {
        PushBroker.start();
        // The message is published before the screen connects; the test relies on the broker
        // handing it to that later connection.
        PushBroker.publish("nobody", "{\"pushType\":\"psBuy\",\"title\":\"守护\",\"content\":\"有人购买了守护\",\"actiontype\":1}");
        DebugTestPushActivity screen = Robolectric.buildActivity(DebugTestPushActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.lf_edtext_testpush_serviceip)).setText("127.0.0.1");
        screen.findViewById(R.id.lf_btn_testpush_confirm).performClick();

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 10000;
        // The message arrives on a network thread, so the loop sleeps between looper runs until id
        // 2 is posted or time runs out.
        while (shadowOf(nm).getNotification(2) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        Notification shown = shadowOf(nm).getNotification(2);
        assertEquals("守护", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertTrue(screen.isFinishing());
    }
}
