/*
 * Static entry points the app calls to control the push service. Each setter compares the request
 * with stored or static state, writes the preference through PushUtil and, when something changes,
 * starts PushService with a command Intent from CMD. The current process name is looked up once
 * and cached in a static field, so startWork and setTestHost act only in the expected process.
 * setTestHost reads the static isFirstLaunch and isTestHost flags together to decide whether the
 * server must be switched.
 */
package com.youku.pushsdk.control;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.youku.pushsdk.constants.CMD;
import com.youku.pushsdk.service.PushService;
import com.youku.pushsdk.util.Logger;
import com.youku.pushsdk.util.PushUtil;

public class PushManager{

	public static final String KEY_PUSH_SWITCH = "video_notifi";
	public static String currentProcessName; 
    private static final String TAG = PushManager.class.getSimpleName();
    public static boolean isTestHost = false;
    private static boolean isFirstLaunch = true; //save the tag which represent whether is the first launch

    public static void startWork(Context ctx) {
    	// Cached after the first successful lookup; if the lookup returns null, the next call
    	// tries again.
    	if(currentProcessName == null){
    		currentProcessName = getCurProcessName(ctx);
    	}
    	Logger.d(TAG, "pName : " + currentProcessName);
    	// Runs in the process named "com.push.Youku_PushService" or in the main process, whose
    	// name equals the package name; in any other process the call does nothing.
    	if("com.push.Youku_PushService".equals(currentProcessName) || ctx.getPackageName().equals(currentProcessName)){
    		PushUtil.scheduleCheckServiceRunningTask(ctx);
    		Logger.d(TAG, "startWork()");
    		Intent i =CMD.getIntentForStart(ctx);
        	i.setClass(ctx, PushService.class);
        	ctx.startService(i);
    	}
    }
    
    //设置推送开关
    public static void setPushSwitch(Context ctx ,boolean value){
    	Logger.d(TAG, "value: "+ value);
    	boolean preSwitch = getPushSwitch(ctx);
    	// Nothing is stored or sent when the value equals the stored switch, so repeated calls
    	// with the same value start no service.
    	if(preSwitch != value){
        	PushUtil.setPreference(ctx, PushManager.KEY_PUSH_SWITCH, value);
        	Intent i =CMD.getIntentForChangeSwitch(ctx, value);
        	i.setClass(ctx, PushService.class);
        	ctx.startService(i);
    	}
    }
    
    /**
	 * 作用: 开放测试host接口,表明Mqtt服务端为测试Host还是正式Host,默认为false(即正式Host)<br>
	 * 参数:<br>
	 * 		boolean isTest, 如果为true则为测试host,false则为正式host<br>
	 * 返回:void<br>
	 */
    public static void setTestHost(Context ctx, boolean isTest){
    	if(currentProcessName == null){
    		currentProcessName = getCurProcessName(ctx);
    	}
    	if(ctx.getPackageName().equals(currentProcessName)){
    		Logger.d(TAG, "setTestHost()");
    		PushUtil.setDebugPreference(ctx, isTest);
    		// No server change is sent while isFirstLaunch is true, its initial value. Once
    		// isFirstLaunch(false) has been called, moving isTestHost from false to true sends
    		// CMD_CHANGE_MQTT_SERVER, and a second call with true sends nothing.
    		if(!isFirstLaunch && isTest != isTestHost){
    			Intent i = CMD.getIntentForChangeMqttServer(ctx ,isTest);
    			i.setClass(ctx, PushService.class);
    			ctx.startService(i);
    		}
    		isTestHost = isTest;
    	}
    }
    
    public static void isFirstLaunch(boolean firstLaunch){
    	isFirstLaunch = firstLaunch;
    }
    
	/**
	 * 作用:设置日志开关。<br>
	 * 如果需要打开SDK的调试模式，<strong>必须手动在sdk调用 PushManager#setDebugMode(Context, boolean)方法进行设置</strong>
	 * 参数:
	 * 		isDebug: true为打开调试模式,false为关闭<br>
	 * 返回:void<br>
	 */
	public static void setDebugMode(Context context, boolean isDebug){
    	Logger.d(TAG, "setDebugMode(): "+ isDebug);
    	boolean preDebugMode = PushUtil.getLogPreference(context); 
    	// Same change-only rule as setPushSwitch, checked against the stored log preference.
    	if(preDebugMode != isDebug){
    		PushUtil.setLogPreference(context, isDebug);
    		Intent i = CMD.getIntentForChangeLogSwitch(isDebug);
    		i.setClass(context, PushService.class);
    		context.startService(i);
    	}
    }
	
    public static boolean getPushSwitch(Context ctx){
    	boolean swtichState;
    	swtichState = PushUtil.getPreference(ctx, PushManager.KEY_PUSH_SWITCH, true); //从preference中获取pushswitch
    	Logger.d(TAG, "get push swtich: "+ swtichState);
    	return swtichState;
    }
    
    private static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the name of the running process whose pid matches this one, or null if none
        // matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
    
	/**
	 * 获取Token,即mqtt的topic
	 */
	public static String getToken(Context context){
		return PushUtil.getMqttTopic(context);
	}
	
	/**
	 * 作用: 此接口废弃,设置保活服务开关,调用不再生效<br>
	 */
	public static void setPushServiceRecoverSwitch(Context ctx,boolean autoRecover){
    }

	/**
	 * 作用: 此接口废弃,获取保活服务开关<br>
	 * 返回: 始终为true<br>
	 */
	public static boolean getPushServiceRecoverSwitch(Context ctx){
		return true;
	}
}
