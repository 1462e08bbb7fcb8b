/*
 * Keeps process-wide static state for the base library: the Application, build identifiers from
 * manifest meta-data, a CPU performance tier, an OpenGL ES 3.0 flag and a few flags that callers
 * set. init must run first, because getApplicationContext returns null before it. init fills the
 * identifiers and then starts a background thread that computes the CPU tier. The OpenGL flag
 * stays false until initOpenGLInfo is called.
 */
package com.youku.laifeng.baselib.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.youku.laifeng.baselib.constant.Constants;
import com.youku.laifeng.baseutil.utils.CpuManagerUtils;
import com.youku.laifeng.baseutil.utils.MyLog;

public class LFBaseWidget {
	public static final String TAG = LFBaseWidget.class.getSimpleName();
	private static Application mAppInstance = null;
	public static String mVersionCode = null;
	public static String mVersionName = null;
	public static String mChannel = null;
	public static String mAppId = null;
	public static String mSDParentPath = "garbeto";

	/**
	 * Stays 1 until the background thread started by init finishes, and also when the frequency
	 * text cannot be parsed.
	 */
	private static int mCPULevel = 1;
	private static boolean isLiving = false;
	private static boolean isGarbetoVideo = false;

	private static boolean mOpenGL3_0Bigger = false;//判断是否支持OpenGl 3.0+
	private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static int sRequestRecommendCount = 0;
	public static void init(Application app) {
		mAppInstance = app;
		try{  
	         ApplicationInfo appInfo = app.getPackageManager()  
	                 .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);  
	         Bundle metaData = appInfo.metaData;  
	         // Both missing-meta-data throws are caught by the catch below, so init only prints
	         // the stack trace. The string fields then keep their defaults, and the CPU thread is
	         // not started.
	         if (metaData == null){
	        	 throw new IllegalArgumentException("请在Application中设置meta-data");
	         }
	         
	         Object versionCode = metaData.get("version_code");
	         Object versionName = metaData.get("version_name");
	         Object channel = metaData.get("channel");
	         Object appId = metaData.get("appid");
	         Object path = metaData.get("path");
	         // isGarbetoVideo is read before the required-key check, so the Constants values are
	         // set even if that check later fails. A missing app_name, app_key or access_token
	         // becomes the text "null" through String.valueOf.
	         isGarbetoVideo = metaData.getBoolean("isGarbetoVideo", false);
	         
	         if(isGarbetoVideo){
	        	 Constants.APP_NAME = String.valueOf(metaData.get("app_name"));
	        	 Constants.APP_KEY = String.valueOf(metaData.get("app_key"));
	        	 Constants.ACCESS_TOKEN = String.valueOf(metaData.get("access_token"));
	         }
	         
	         if (versionCode == null || versionName == null || channel == null || appId == null || path == null){
	        	 throw new IllegalArgumentException("请在Application中设置meta-data");
	         }
	         MyLog.d(TAG, "******** LFBaseWidget初始化  ********");
	         MyLog.d(TAG, "** isGarbetoVideo ="+isGarbetoVideo);
	         MyLog.d(TAG, "** VersionCode    = " + versionCode);
	         MyLog.d(TAG, "** VersionName    = " + versionName);
	         MyLog.d(TAG, "** Channel        = " + channel);
	         MyLog.d(TAG, "** AppId          = " + appId);
	         MyLog.d(TAG, "** SDParentPath   = " + path);
	         MyLog.d(TAG, "******** LFBaseWidget初始化完毕  ****");
	         mVersionCode = String.valueOf(versionCode);
	         mVersionName = String.valueOf(versionName);
	         mChannel = String.valueOf(channel);
	         mAppId = String.valueOf(appId);
	         mSDParentPath = String.valueOf(path);

	         //判断设备CPU分档
	         MyLog.d(TAG, "******** 获取CPU level  ****");
	         // initCpuLevel runs on its own thread, so init returns before the tier is known, and
	         // getCpuLevel reports the default until that thread completes.
	         new Thread(){
	        	 @Override
	        	public void run() {
	        	    super.run();
	        	    initCpuLevel();
	        	    MyLog.d(TAG, "******** 获取CPU level 完成 ****");
	        	 }
	         }.start();
	         
	     } catch (Exception e) {  
	         e.printStackTrace();  
	     }  
	}
	public static Application getApplicationContext(){
		return mAppInstance;
	}
	
	/**
	 * 主线程的 handler;
	 * @return handler
	 */
	public static Handler getMainThreadHandler() {
		return mHandler;
	}

	public static int getCpuLevel(){
		return mCPULevel;
	}

	/**
	 * 按CPU最大频率分档
	 */
	private static void initCpuLevel(){
		// Bands on the parsed maximum frequency: below 1000000 is tier 0, up to 1900000 is 1, up
		// to 2500000 is 2, up to 3500000 is 3, and above that is 4. For example, 2200000 falls in
		// tier 2. A parse failure is swallowed and keeps the previous tier.
		String strMaxCpuFreq = CpuManagerUtils.getMaxCpuFreq() ;
		try{
			int maxCpuFreq = Integer.valueOf(strMaxCpuFreq); //CPU频率
			if (maxCpuFreq < 1000000){
				mCPULevel = 0;
			} else if (maxCpuFreq >= 1000000  && maxCpuFreq <= 1900000){
				mCPULevel = 1;
			} else if (maxCpuFreq > 1900000  && maxCpuFreq <= 2500000){
				mCPULevel = 2;
			} else if(maxCpuFreq > 2500000  && maxCpuFreq <= 3500000){
				mCPULevel = 3;
			} else {
				mCPULevel = 4;
			}
			Log.d(TAG, "maxCpuFreq:" + maxCpuFreq +","+"CPU level:" + mCPULevel);
		} catch (Exception e){

		}
	}
	
	public static void setIsLiving(boolean flag){
		isLiving = flag;
	}
	
	public static boolean getIsLiving(){
		return isLiving;
	}

    /**
     * Must be called with a Context before issOpenGL3_0Bigger reflects the device. It compares the
     * packed reqGlEsVersion value, so 3.0 and any later version set the flag.
     */
    public static void initOpenGLInfo(Context mContext){
        ActivityManager activityManager =
                (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        MyLog.d("opengl getGlEsVersion:",configurationInfo.getGlEsVersion());
        MyLog.d("opengl reqGlEsVersion:",configurationInfo.reqGlEsVersion +"");
        //0x30000 = 3.0   0x20000 = 2.0   0x10000 = 1.0 and so on...
        mOpenGL3_0Bigger = (configurationInfo.reqGlEsVersion >= 0x30000) ;
        MyLog.d("opengl mOpenGL3_0Bigger:",mOpenGL3_0Bigger+"");
    }

    public static boolean issOpenGL3_0Bigger(){
        return mOpenGL3_0Bigger;
    }

    public static int getRequestRecommendCount() {
        return sRequestRecommendCount;
    }

    public static void setRequestRecommendCount(int requestRecommendCount) {
        LFBaseWidget.sRequestRecommendCount = requestRecommendCount;
    }

    public static boolean isGarbetoVideo() {
    	return isGarbetoVideo;
    }
}
