/*
 * Runs push end to end with two local servers started once: the REST server and a push broker,
 * whose port and host go into system properties. The test finds the PushService start that
 * application startup recorded, runs that service and waits for its static SUBSCRIBED flag. It
 * then publishes a JSON message on the device's token topic and waits for notification id 3.
 * Finally it checks the notification's title and that its content intent opens the splash screen
 * with the message link.
 */
package com.youku.pushsdk.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.youku.lfvideo.app.modules.splash.activity.SplashscreenActivity;
import com.youku.pushsdk.control.PushManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import lfserver.LfServer;
import lfserver.PushBroker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push from the app's start: the service that the application starts connects to the broker and
 * subscribes to the device's topic; a message published there shows its notification, which
 * opens the splash screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LfServer.start();
        // Set before the test method runs, so the application and service created for the test can
        // read them.
        System.setProperty("lf.rest.base", LfServer.baseUrl());
        System.setProperty("lf.push.port", String.valueOf(PushBroker.start()));
        System.setProperty("lf.push.host", "127.0.0.1");
    }

    @Test
    public void messageOnTheDeviceTopicShowsItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Startup may start other services first, so earlier starts are skipped until the
        // PushService one.
        Intent start = shadowOf(app).getNextStartedService();
        while (!PushService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        // SUBSCRIBED is static, so it is reset before the service is built; a value left from an
        // earlier run would pass the wait at once.
        PushService.SUBSCRIBED = false;
        // startCommand(0, 1) delivers the recorded intent with no flags and start id 1.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
        waitUntil(new Condition() {
            public boolean met() {
                return PushService.SUBSCRIBED;
            }
        });

        // The topic is the token PushManager holds for this app, the device's topic that the
        // service subscribed to.
        PushBroker.publish(PushManager.getToken(app),
                "{\"pushType\":\"nm\",\"title\":\"开播提醒\",\"content\":\"小鹿姐姐开播了\",\"link\":\"lf://room/1001\",\"actiontype\":1}");
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(new Condition() {
            public boolean met() {
                // The notification for this message is expected under id 3.
                return shadowOf(nm).getNotification(3) != null;
            }
        });
        Notification notification = shadowOf(nm).getNotification(3);
        assertEquals("开播提醒", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The intent saved behind the PendingIntent shows where a tap on the notification goes.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashscreenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("lf://room/1001", open.getStringExtra("start-action-external"));
        // Destroys the service once the checks pass.
        service.destroy();
    }

    interface Condition {
        boolean met();
    }

    /**
     * Polls every 20 ms for up to 10 seconds, idling the main looper each time so posted work
     * runs. The final assert fails the test if the condition was never met.
     */
    private static void waitUntil(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.met());
    }
}
