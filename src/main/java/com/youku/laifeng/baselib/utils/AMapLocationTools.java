/*
 * Wraps the AMap location SDK in a lazily created singleton that caches the last successful fix.
 * initGpsLocation resets the cached values and registers mLocationListener with the SDK proxy.
 * From then on the listener's AMapLocation callback overwrites latitude, longitude, city code and
 * city name on each result whose error code is 0, and the getters read those cached values.
 */
package com.youku.laifeng.baselib.utils;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.youku.laifeng.baseutil.utils.MyLog;

/**
 * @description  高德定位服务
 */
public class AMapLocationTools {

	public static final String TAG = AMapLocationTools.class.getSimpleName();
	private LocationManagerProxy mLocationManagerProxy; // 高德定位SDK
	public double mLatitude;
	public double mLongitude;
	private String mCityName;
	private String mCityCode;
	
	/**
	 * Holder class: the JVM builds the instance on the first getInstance call, and class
	 * initialization creates it only once, even across threads.
	 */
	private static class InnerSingleton {  
        private static final AMapLocationTools instance = new AMapLocationTools();  
    }
	
	public static AMapLocationTools getInstance() {  
        return InnerSingleton.instance;  
    } 
	

	/**
	 * Needs LFBaseWidget.init to have stored the Application first, because the proxy is obtained
	 * from that context. Until a fix arrives, the getters return 0 and empty strings.
	 */
	public void initGpsLocation() {
		// 经纬度
		mLatitude = 0;
		mLongitude = 0;
		// 高德城市code
		mCityCode = "";
		mCityName = "";
		mLocationManagerProxy = LocationManagerProxy.getInstance(LFBaseWidget.getApplicationContext());
		mLocationManagerProxy.setGpsEnable(true);
		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 1, mLocationListener);
		MyLog.d(TAG, "高德定位 LocationManagerProxy 初始化成功");
	}

	private AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onProviderDisabled(String provider) {
			MyLog.d(TAG, "----- onProviderDisabled");
		}
		@Override
		public void onProviderEnabled(String provider) {
			MyLog.d(TAG, "----- onProviderEnabled");
		}
		@Override
		public void onStatusChanged(String provider, int status,Bundle extras) {
			MyLog.d(TAG, "----- onStatusChanged");
		}
		@Override
		public void onLocationChanged(Location location) {
			MyLog.d(TAG, "----- onLocationChanged");
		}
		@Override
		public void onLocationChanged(AMapLocation location) {
			MyLog.d(TAG, "----- onLocationChanged");
			// A null or failed result leaves the previous values untouched, so the getters keep
			// returning the last good fix.
			if (location != null && location.getAMapException().getErrorCode() == 0) {
				mLatitude = location.getLatitude();
				mLongitude = location.getLongitude();
				mCityCode = location.getCityCode();
				mCityName = location.getCity();
			} else {
				MyLog.e(TAG, "只有在release包下才会有效，why？ 高德会鉴权认证,or getErrorCode=32");
			}
		}
	};
	
	
	
	public String getCityCode() {
		return TextUtils.isEmpty(mCityCode) ? "" : mCityCode;
	}
	public String getCityName() {
		return TextUtils.isEmpty(mCityName) ? "" : mCityName;
	}
	public double getLatitude() {
		return mLatitude;
	}
	public double getLongitude() {
		return mLongitude;
	}
	
	
}
