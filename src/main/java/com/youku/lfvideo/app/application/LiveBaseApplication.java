/*
 * Helper bound to the Android Application that other code reaches through static getters. The
 * constructor stores the app and itself in static fields, creates the public message manager and
 * starts a background task that builds the animation resources. The image cache and both thread
 * pools are created lazily on first request. The pools are rebuilt whenever missing or shut down.
 * Login and network checks read state through the login database and the network utility.
 */
package com.youku.lfvideo.app.application;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Display;
import android.view.WindowManager;

import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugc.animation.AnimationResourceManager;
import com.youku.lfvideo.app.modules.ugc.PubMessageManager;
import com.youku.lfvideo.app.modules.ugc.photoUpload.controller.PhotoUploadController;
import com.youku.lfvideo.app.modules.ugc.photoUpload.task.PhotoupThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uk.co.senab.bitmapcache.BitmapLruCache;

public class LiveBaseApplication {
	private final static String TAG = "LiveBaseApplication";
	private static Application mInstance = null;
	/**
	 * Threads per CPU core for the multi-thread pool.
	 */
	static final float EXECUTOR_POOL_SIZE_PER_CORE = 1.5f;

	private static LiveBaseApplication mAppInstance = null;
	private PubMessageManager mPublicMessageManager; 
	public static String sNeedOpenRoom = "";
	public static int sNeedOpenRoomtype = 0;
	public static int sRoomID = 0;
	private ExecutorService mMultiThreadExecutor, mDatabaseThreadExecutor;
	private AnimationResourceManager mAnimationResourceManager = null;
	public LiveBaseApplication(Application app) {
		mInstance = app;
		mAppInstance = this;
		mPublicMessageManager = new PubMessageManager(mInstance);
		// Animation resources are built off the main thread, so mAnimationResourceManager stays
		// null until that task finishes.
		new InitFrameResourceTask().execute();
	};
	private class InitFrameResourceTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			initAnimationResource();
			return true;
		}
	}
	
	private void initAnimationResource(){
		mAnimationResourceManager = new AnimationResourceManager();
	}

	

	/**
	 * Gets the singleton application.
	 * 
	 */
	public static Application getApplication() {
		// Both static getters return null until the constructor has run.
		return mInstance;
		
	}
	public static LiveBaseApplication getInstance() {
		return mAppInstance;
	}
	
	public boolean isLoginUser(){
		boolean flag = false;
		try {
			LoginDBInfo.UserInfo info = LoginDBInfo.getInstance(mInstance).isAnyLoginInfo();
			// Only a stored login whose user type is 2 counts; no record, or any exception while
			// reading it, gives false.
			if(info != null && info.mUserType == 2){
				flag = true;
			} 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return flag;
	}
	public boolean CanUserNet() {
		boolean netWorkIsUse = NetWorkUtil.isNetworkConnected(mInstance);
		if (!netWorkIsUse) {
			MyLog.e(TAG, "network can't use");
			// With no connection a centered toast is shown before returning false.
			ToastUtil.showCenterToast(GarbetoVideoApp.getInstance(), "网络连接失败，请稍后重试");
			return netWorkIsUse;
		}
		return netWorkIsUse;
	}



	/**
	 * Return the smallest dimension for the application in pixel This
	 * dimension represents the device screen size for normal devices, both in
	 * portrait and landscape viewing mode. (NOT as dp but in pixel)
	 * 
	 * @return the smallest screen dimension in pixel
	 */
	public int getSmallestScreenDimension() {
		final WindowManager wm = (WindowManager) mInstance
				.getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		// Smaller of width and height, e.g. 1080 for a 1080x1920 display in either orientation.
		return Math.min(display.getWidth(), display.getHeight());
	}

	private BitmapLruCache mImageCache;

	public BitmapLruCache getImageCache() {
		if (mImageCache == null) {
			// Built once on the first call with the fraction 1/6f; later calls return the same
			// cache.
			mImageCache = new BitmapLruCache(mInstance,
					1 / 6f);
		}
		return mImageCache;
	}

	public ExecutorService getMultiThreadExecutorService() {
		if (mMultiThreadExecutor == null || mMultiThreadExecutor.isShutdown()) {
			// Pool size is cores times 1.5, rounded: 4 cores give 6 threads, and 1 core gives
			// round(1.5) = 2.
			int threads = Math.round(Runtime.getRuntime()
					.availableProcessors() * EXECUTOR_POOL_SIZE_PER_CORE);
			mMultiThreadExecutor = Executors.newFixedThreadPool(threads,
					new PhotoupThreadFactory());
			MyLog.d(TAG, "MultiThreadExecutor created with " + threads
					+ " threads");
		}
		return mMultiThreadExecutor;
	}
	
	public ExecutorService getDatabaseThreadExecutorService() {
		if (mDatabaseThreadExecutor == null || mDatabaseThreadExecutor.isShutdown()) {
			// Single thread, so database tasks run one at a time in submission order.
			mDatabaseThreadExecutor = Executors.newSingleThreadExecutor(new PhotoupThreadFactory());
		}
		return mDatabaseThreadExecutor;
	}
	
	public PhotoUploadController getPhotoUploadController() {
		return PhotoUploadController.getInstanceFromApp();
	}
	
	public PubMessageManager getPublicMessageManager(){
		return mPublicMessageManager;
	}
}
