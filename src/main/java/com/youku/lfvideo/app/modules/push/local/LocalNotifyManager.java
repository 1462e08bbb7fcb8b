/*
 * Chooses which repeating local alarms to keep from the notify setting, the follow count passed in
 * and the stored login. A type-2 login keeps only the two-day alarm, and anyone else keeps the
 * daily and weekly visitor alarms. Every alarm targets LocalNotifyBroadReceiver, which picks the
 * text from the action. The first fire comes one interval from now, and intervals are halved when
 * scheduling runs between midnight and 8am. The singleton takes its AlarmManager from the Activity
 * it holds between getInstance and release.
 */
package com.youku.lfvideo.app.modules.push.local;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;
import com.youku.lfvideo.app.application.GarbetoVideoApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Schedules either the two visitor alarms or the single two-day alarm and cancels the other set.
 * Each alarm has its own request code (daily 1, weekly 2, two-day 3).
 */
public class LocalNotifyManager {
	public static final String ALARM_LOGINED_2DAY = "ALRAM-LOGIN-2DAY";
	public static final String ALARM_VISTOR_DAILAY = "ALRAM-VISTOR-DAILY";
	public static final String ALARM_VISTOR_WEEK = "ALRAM-VISTOR-WEEK";
	private static LocalNotifyManager instance = null;
	/**
	 * Intervals in milliseconds; the largest, the week at 604,800,000, still fits in int
	 * arithmetic before widening to long.
	 */
	private static long ALARM_DURENT_VISTOR_DAILAY = 24 * 60 * 60 * 1000; // 一天
	private static long ALARM_DURENT_VISTOR_WEEK = 7 * 24 * 60 * 60 * 1000; // 一周
	private static long ALARM_DURENT_LOGINED_2DAY = 2 * 24 * 60 * 60 * 1000; // 两天
	private Context mContext;
	/**
	 * Counts up to and including 3 reschedule; higher counts leave whatever alarms exist
	 * untouched.
	 */
	private int MAX_ATTENTIONED_COUNT = 3;
	private Activity mActivity = null;
	private AlarmManager mAlarmManager;

	private LocalNotifyManager(Activity activity) {
		this.mActivity = activity;
		mAlarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * The first Activity passed is kept until release; later calls with another Activity get the
	 * same instance bound to the first one.
	 */
	public static LocalNotifyManager getInstance(Activity activity) {
		if (instance == null || instance.mActivity == null) {
			synchronized (LocalNotifyManager.class) {
				// The second check inside the lock keeps two racing callers from each building an
				// instance.
				if (instance == null || instance.mActivity == null) {
					instance = new LocalNotifyManager(activity);
				}
			}
		}
		return instance;
	}

	/**
	 * Example: attCounts 3 with a type-2 login schedules the two-day alarm, and attCounts 0 with
	 * no login schedules the visitor pair; attCounts 5 changes nothing, and so does a disabled
	 * notify setting.
	 */
	public void UpdateNotifyWhenFinish(int attCounts) {
		if( CommonSettingRecode.getInstance().isOpenNotify()){
			LoginDBInfo.UserInfo userinfo = LoginDBInfo.getInstance(GarbetoVideoApp.getInstance().getApplicationContext()).isAnyLoginInfo();
			if (attCounts <= MAX_ATTENTIONED_COUNT) {
				if (userinfo != null && userinfo.mUserType == 2) {
					AddLoginedUserNotify();
				} else {
					AddVisitorNotify();
				}
			}
		}
	}

	private void AddVisitorNotify() {		
		Intent loginedIntent = new Intent(ALARM_LOGINED_2DAY);
		loginedIntent.setClass(mActivity, LocalNotifyBroadReceiver.class);
		// The cancel matches only because action, target class and request code 3 equal those
		// AddLoginedUserNotify schedules with.
		PendingIntent LoginedUserIntent = PendingIntent.getBroadcast(mActivity, 3, loginedIntent, 0);
		mAlarmManager.cancel(LoginedUserIntent);
		// 在0点到8点之间设置时，提醒间隔减半
		Time t = new Time(); 
	    t.setToNow();
	    int hour = t.hour;
	    boolean nextAlarmNight = false;
	    // Example: called at 02:00, the daily interval becomes 12 hours and the weekly 3.5 days,
	    // for the first fire and every repeat.
	    if(hour >= 0 && hour < 8 ){
	    	nextAlarmNight = true;
	    }
		
		// 每日提醒
		Intent visitorDailyIntent = new Intent(ALARM_VISTOR_DAILAY);
		visitorDailyIntent.setClass(mActivity, LocalNotifyBroadReceiver.class);
		PendingIntent DailyIntent = PendingIntent.getBroadcast(mActivity, 1, visitorDailyIntent, 0);
		long nextDayDur = ALARM_DURENT_VISTOR_DAILAY;
		if( nextAlarmNight ){
			nextDayDur /= 2;
		}
		// Scheduling the same PendingIntent again replaces its earlier schedule, so each call
		// restarts the countdown from now.
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + nextDayDur,nextDayDur, DailyIntent);
		

		// 每周提醒
		Intent visitorWeekIntent = new Intent(ALARM_VISTOR_WEEK);
		visitorWeekIntent.setClass(mActivity, LocalNotifyBroadReceiver.class);
		PendingIntent WeekIntent = PendingIntent.getBroadcast(mActivity, 2, visitorWeekIntent, 0);
		long WeekDur = ALARM_DURENT_VISTOR_WEEK;
		if( nextAlarmNight ){
			WeekDur /= 2;
		}
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + WeekDur,WeekDur, WeekIntent);
		
	}

	private void AddLoginedUserNotify() {
		// 在0点到8点之间设置时，提醒间隔减半
		Time t = new Time(); 
	    t.setToNow();
	    int hour = t.hour;
	    boolean nextAlarmNight = false;
	    if(hour >= 0 && hour < 8 ){
	    	nextAlarmNight = true;
	    }
	    // 取消游客的两个提醒
		Intent visitorDailyIntent = new Intent(ALARM_VISTOR_DAILAY);
		visitorDailyIntent.setClass(mActivity, LocalNotifyBroadReceiver.class);
		PendingIntent DailyIntent = PendingIntent.getBroadcast(mActivity, 1, visitorDailyIntent, 0);
		// Each visitor alarm is rebuilt with the same action, class and request code (1 and 2) so
		// that cancel matches it.
		mAlarmManager.cancel(DailyIntent);
		
		Intent visitorWeekIntent = new Intent(ALARM_VISTOR_WEEK);
		visitorWeekIntent.setClass(mActivity, LocalNotifyBroadReceiver.class);
		PendingIntent WeekIntent = PendingIntent.getBroadcast(mActivity, 2, visitorWeekIntent, 0);
		mAlarmManager.cancel(WeekIntent);
		
		// 添加两天的
		Intent loginedIntent = new Intent(ALARM_LOGINED_2DAY);
		loginedIntent.setClass(mActivity, LocalNotifyBroadReceiver.class);
		PendingIntent LoginedUserIntent = PendingIntent.getBroadcast(mActivity, 3, loginedIntent, 0);

		// At night the two-day interval halves to 86,400,000 ms, one day.
		long nextDayDur = ALARM_DURENT_LOGINED_2DAY;
		if( nextAlarmNight ){
			nextDayDur /= 2;
		}		
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + nextDayDur,nextDayDur, LoginedUserIntent);
	}

	@SuppressWarnings("unused")
	private void CancelLoginedUserNotify() {
		Intent loginedIntent = new Intent(ALARM_LOGINED_2DAY);
		PendingIntent LoginedUserIntent = PendingIntent.getBroadcast(GarbetoVideoApp.getInstance().getApplicationContext(), 3, loginedIntent, 0);
		mAlarmManager.cancel(LoginedUserIntent);
	}
	
	@SuppressWarnings("unused")
	private JSONObject format2JsonObj(String title,String tips,String iconurl) throws JSONException {
		JSONObject jsondata = new JSONObject();
		jsondata.put("title", title);
		jsondata.put("tips", tips);
		jsondata.put("iconurl", iconurl);

		return jsondata;
	}

	/**
	 * Only clears the stored Activity when it is the one this instance holds; the next getInstance
	 * then binds a new one.
	 */
	public void release(Activity activity) {
		// Compared by reference, so releasing with any other Activity keeps the current binding.
		if( activity == mActivity ){
			mActivity = null;
		}
	}

}
