/*
 * Checks the reminder alarms that LocalNotifyManager sets, keeping through alarms() only those
 * whose PendingIntent targets LocalNotifyBroadReceiver. One test stores a logged-in user of type
 * 2, opens home and broadcasts a login success. It expects exactly one two-day alarm, then fires
 * it while the app is reported as cached and reads the notification it shows. The other test
 * checks that a visitor following 4 gets no alarms and one following 3 gets a daily and a weekly
 * alarm. freshSingletons clears two static instances before each test so that neither keeps an
 * earlier test's application.
 */
package com.youku.lfvideo.app.modules.push.local;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.youku.laifeng.baselib.support.broadcast.BroadCastConst;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lfserver.LfServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Local reminders: home arms them when a login is told, by the user's kind; a fired alarm shows
 * its reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotifyManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LfServer.start();
        System.setProperty("lf.rest.base", LfServer.baseUrl());
    }

    @Test
    public void homeArmsTheTwoDayReminderWhichShowsTheUserName() throws Exception {
        LoginDBInfo.UserInfo info = new LoginDBInfo.UserInfo();
        info.mYKTK = "yk-20001";
        info.mUserID = 20001;
        info.mUserType = 2;
        info.mUserName = "viewer";
        // The user goes into both the login database and the UserInfo singleton so that home sees
        // a login; the nickname here is what the reminder shows.
        LoginDBInfo.getInstance(RuntimeEnvironment.getApplication()).addUserInfoToDB(info);
        UserInfo.getInstance().setUserInfo("{\"id\":\"20001\",\"nickName\":\"viewer\"}");
        ActivityController<HomeActivityV3> home = Robolectric.buildActivity(HomeActivityV3.class).setup();
        BroadCastConst.sendLoginSuccessBroadCast(home.get(), true);
        // The login broadcast is delivered on the main looper, and only then is the alarm set.
        ShadowLooper.idleMainLooper();

        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(1, alarms.size());
        assertEquals(LocalNotifyManager.ALARM_LOGINED_2DAY, shadowOf(alarms.get(0).operation).getSavedIntent().getAction());
        // The captured ScheduledAlarm keeps its PendingIntent, which is still sent below after the
        // manager is released.
        LocalNotifyManager.getInstance(home.get()).release(home.get());

        // The alarm fires while the app is in the background: the reminder names the user.
        home.pause().stop();
        // A process list holding only the app's package at IMPORTANCE_CACHED makes the app read as
        // being in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pkgList = new String[] {home.get().getPackageName()};
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) home.get().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        alarms.get(0).operation.send();
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is posted with notification id 0.
        Notification shown = shadowOf(nm).getNotification(0);
        assertEquals("viewer，今天不一起来疯狂一下？", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertNotNull(shown.getSmallIcon());
    }

    @Test
    public void visitorGetsDailyAndWeeklyRemindersUnlessFollowingMoreThanThree() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocalNotifyManager manager = LocalNotifyManager.getInstance(activity);
        // With 4 followed no reminder is set, and with 3 two are set; the limit lies between them.
        manager.UpdateNotifyWhenFinish(4);
        assertEquals(0, alarms().size());

        manager.UpdateNotifyWhenFinish(3);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(2, alarms.size());
        long daily = alarms.get(0).interval;
        long weekly = alarms.get(1).interval;
        // Min and max are used because the order of the two alarms is not fixed. For example, a
        // daily interval of 86400000 ms against a weekly one of 604800000 ms passes, since 7 ×
        // 86400000 = 604800000.
        assertEquals(7 * Math.min(daily, weekly), Math.max(daily, weekly));
        manager.release(activity);
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> reminders = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // getComponent is read from each saved intent, so each scheduled alarm is expected to
            // carry an explicit intent; alarms for other components are skipped.
            if (LocalNotifyBroadReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                reminders.add(alarm);
            }
        }
        return reminders;
    }

    /**
     * The support library's LocalBroadcastManager and the reminder manager outlive the application
     * of an earlier test.
     */
    @Before
    public void freshSingletons() throws Exception {
        // mInstance is the support library's static singleton field; nulling it makes the next
        // getInstance build a new one on the current application.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field manager = LocalNotifyManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
    }
}
