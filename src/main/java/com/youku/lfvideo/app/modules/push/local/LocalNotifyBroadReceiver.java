/*
 * Turns the local reminder alarms scheduled by LocalNotifyManager into a status-bar notification
 * that opens the splash screen. Nothing is posted when a process of this package is at foreground
 * importance, when the notify setting is off, or when a type-2 login has a stored attention count
 * above 3. The intent action picks the text, and empty text means no notification. Every post uses
 * the same id and PendingIntent, so a new reminder replaces the one before it.
 */
package com.youku.lfvideo.app.modules.push.local;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;
import com.youku.lfvideo.app.application.GarbetoVideoApp;
import com.youku.lfvideo.app.modules.splash.activity.SplashscreenActivity;
import com.youku.lfvideo.core.R;

import java.util.List;

public class LocalNotifyBroadReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// 防止重复弹，如果有在前台则不弹
		boolean isfront = isAppOnForeground(context);
		if( !isfront && CommonSettingRecode.getInstance().isOpenNotify()){
			LoginDBInfo.UserInfo dbuserinfo = LoginDBInfo.getInstance( GarbetoVideoApp.getInstance().getApplicationContext()).isAnyLoginInfo();
			// 本地关注的
			if(dbuserinfo != null && dbuserinfo.mUserType == 2 && CommonSettingRecode.getInstance().getAttentionCount() > 3){
				return;
			}
			String title = "来疯直播";
			String tips = "";
			String action = intent.getAction();
			// Actions match the constants LocalNotifyManager schedules with; any other action
			// leaves tips empty and nothing is shown.
			if( action.equals(LocalNotifyManager.ALARM_VISTOR_DAILAY) ){
				tips = "今天不一起来疯狂一下？";
			} 
			else if( action.equals(LocalNotifyManager.ALARM_VISTOR_WEEK )){
				tips = "你已经很久没有来一起疯了，快来看看有什么好东西吧！";
			}
			else if( action.equals(LocalNotifyManager.ALARM_LOGINED_2DAY )){
				if( dbuserinfo != null){
					try {
						// For the two-day alarm only a type-2 login gets text; with no login or
						// another type, tips stays empty.
						if (dbuserinfo.mUserType == 2 ) {
							tips = "%s，今天不一起来疯狂一下？";
							// Puts the stored user name into the %s slot.
							tips = String.format(tips, dbuserinfo.mUserName);
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				} 				
			}
			if( !tips.equals("") ){
				Intent notificationIntent = new Intent(context, SplashscreenActivity.class);
				notificationIntent.putExtra("start-action-type", 1);
				notificationIntent.putExtra("start-action-external", "");
				notificationIntent.putExtra("isforeground", false);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites
				// its extras on each reminder.
				PendingIntent contentItent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				Notification.Builder builder = new Notification.Builder(context);
				builder.setSmallIcon(R.drawable.lf_custom__notification_icon);
				builder.setContentTitle(title);
				builder.setContentText(tips);
				builder.setContentIntent(contentItent);
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// 取得Notification对象
				Notification notification = builder.getNotification();
				// With the fixed id 0, a later reminder replaces an earlier one instead of
				// stacking.
				nm.notify(0, notification);
			}
		}
	}


	// 判断程序是否在前台显示
	private boolean isAppOnForeground(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
	    // True when a process running this package is at foreground importance.
	    List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();  
	    if (processes != null) {  
	        String src = context.getPackageName();  
	        for (ActivityManager.RunningAppProcessInfo info : processes) {
	            // Skips processes below foreground importance and those with no package list.
	            if (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || info.pkgList == null) {
	                continue;
	            }
	            for (String des : info.pkgList) {
	                // Case-insensitive comparison against this app's own package name.
	                if (src.equalsIgnoreCase(des)) {  
	                    return true;  
	                }
	            }
	        }
	    } 
	    return false;
	}
	
}
