/*
 * Bound service that gets a position from the AMap SDK and matches it against a fixed,
 * pinyin-sorted city list loaded from resources. onCreate builds that list and a Beijing fallback
 * model; a client binds, gets the service through MyBinder, registers an UpdateLocationListener,
 * then calls startLocation. Each AMap result is reduced to a city name with any trailing 市
 * removed, looked up by exact name, and reported as success with the match or as error or failure
 * with the fallback. stopLocation, also run from onDestroy, removes updates and releases the
 * proxy.
 */
package com.youku.lfvideo.app.modules.lobby.location.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.lfvideo.app.modules.lobby.location.constant.LocationConstant;
import com.youku.lfvideo.app.modules.lobby.location.model.SortModel;
import com.youku.lfvideo.app.modules.lobby.location.util.CharacterParser;
import com.youku.lfvideo.app.modules.lobby.location.util.PinyinComparator;
import com.youku.lfvideo.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 定位服务类
 */
public class LocationService extends Service implements AMapLocationListener {

    private static final String TAG = "LocationService";

    private static final String DEFAULT_CITY_NAME = "beijing";

    private LocationManagerProxy mLocationManagerProxy;

    /**
     * Set to REQUEST_LOCATION_SUCCESS once a city is matched; the error and failure paths leave it
     * as it was.
     */
    private int mLocateStatus = 0;
    private boolean mLocationOnlyOne = true;

    private List<SortModel> mDataList;

    private CharacterParser characterParser;

    private PinyinComparator pinyinComparator;

    /**
     * Last lookup result; it becomes null when a located name has no match in the list.
     */
    private SortModel mGPSCitySortModel;

    /**
     * Only one listener is held; while it is null, every update call is skipped and the result is
     * lost.
     */
    private UpdateLocationListener mLocationListener;
    private SortModel mDefaultSortModel;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // A new binder per bind; it only exposes this service object, so clients call its methods
        // directly.
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();
        // The two resource arrays are paired by index; cityCode must be at least as long as
        // cityName, or fillData throws.
        mDataList = fillData(getResources().getStringArray(R.array.cityName),
                getResources().getIntArray(R.array.cityCode));
        // Sorted once by PinyinComparator; later lookups scan the whole list by name, so order
        // does not affect matching.
        Collections.sort(mDataList, pinyinComparator);

        // Fallback sent with every error and failure update, so listeners always get a non-null
        // model on those paths.
        mDefaultSortModel = new SortModel();
        mDefaultSortModel.setName("北京");
        mDefaultSortModel.setCode(1102);
        mDefaultSortModel.setLetters("B");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.d(TAG, "LocationService destroy");
        stopLocation();
    }

    /**
     * Builds one SortModel per name, taking the code at the same index and an index letter from
     * the first pinyin character.
     */
    private List<SortModel> fillData(String[] cityName, int[] cityCode) {
        List<SortModel> mSortList = new ArrayList<>();
        SortModel sortModel;

        for (int i = 0; i < cityName.length; i++) {
            String cityNameStr = cityName[i];
            sortModel = new SortModel();
            sortModel.setName(cityNameStr);
            sortModel.setCode(cityCode[i]);
            // 汉字转换成拼音
            String sortString = characterParser.getSelling(cityName[i]).substring(0, 1)
                    .toUpperCase();
            // Anything other than a single Latin capital, such as a digit, is filed under #.
            if (sortString.matches("[A-Z]")) {
                sortModel.setLetters(sortString.toUpperCase());
            } else {
                sortModel.setLetters("#");
            }
            mSortList.add(sortModel);
        }

        return mSortList;

    }


    /**
     * 开始定位
     */
    public void startLocation() {
        MyLog.d(TAG, "startLocation");

        // Gets the AMap proxy for this service and enables GPS alongside network positioning.
        mLocationManagerProxy = LocationManagerProxy
                .getInstance(LocationService.this);
        mLocationManagerProxy.setGpsEnable(true);

        // In the AMap legacy API a minTime of -1 asks for a single fix instead of periodic
        // updates; results arrive in onLocationChanged(AMapLocation).
        mLocationManagerProxy.requestLocationData(
                "lbs", -1, 1, this);

    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        MyLog.d(TAG, "stopLocation");
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        // Cleared even when already null, so a second call, such as the one from onDestroy, does
        // nothing further.
        mLocationManagerProxy = null;

    }

    /**
     * 从定位的城市名称中去掉末尾的“市”
     */
    private String getGPRSCityName(String cityName) {
        String newCityName;
        int length = cityName.length();
        if (length > 0 && cityName.substring(length - 1, length).equals("市")) {
            newCityName = cityName.substring(0, length - 1);
        } else {
            newCityName = cityName;
        }

        return newCityName;
    }

    /**
     * 根据从定位得到的城市名称，找到SortModel对象
     */
    private SortModel getGPRSCitySortModel(String cityName, List<SortModel> mDataList) {

        SortModel sortModel;

        for (int i = 0; i < mDataList.size(); i++) {
            sortModel = mDataList.get(i);
            if (sortModel.getName().equals(cityName)) {
                return sortModel;
            }
        }

        return null;

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // A null location and a non-zero AMap error code both reach the final failure branch with
        // the fallback model.
        if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {

                String newCityName;

                // 从定位中获取到城市信息
                if (aMapLocation.getCity() == null) {
                    if (mLocationListener != null) {
                        mLocationListener.update(LocationConstant.REQUEST_LOCATION_FAILURE, mDefaultSortModel);
                    }

                } else {
                    // Stripping 市 lets a located 上海市 match a list entry named 上海.
                    newCityName = getGPRSCityName(aMapLocation.getCity());
                    mGPSCitySortModel = getGPRSCitySortModel(newCityName, mDataList);

                    if (mGPSCitySortModel != null) {
                        mLocateStatus = LocationConstant.REQUEST_LOCATION_SUCCESS;
                        if (mLocationListener != null) {
                            mLocationListener.update(LocationConstant.REQUEST_LOCATION_SUCCESS, mGPSCitySortModel);
                        }

                    } else {
                        // 通过城市名称去获取相对应的 SortModel 时，没有找到
                        if (mLocationListener != null) {
                            // Located but unknown city: reported as error, distinct from failure,
                            // still with the fallback, and mGPSCitySortModel is now null.
                            mLocationListener.update(LocationConstant.REQUEST_LOCATION_ERROR, mDefaultSortModel);
                        }

                    }

                }

        } else {

            if (mLocationListener != null) {
                mLocationListener.update(LocationConstant.REQUEST_LOCATION_FAILURE, mDefaultSortModel);
            }

        }

    }

    /**
     * The platform Location callbacks from the inherited listener interface are left empty;
     * results come only through the AMapLocation overload.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Returned from onBind; getMyService hands out the running service object itself.
     */
    public class MyBinder extends Binder {
        public LocationService getMyService() {
            return LocationService.this;
        }
    }

    /**
     * Replaces any earlier listener, and null stops delivery; set it before startLocation, or a
     * result that arrives first is lost.
     */
    public void setUpdateListener(UpdateLocationListener listener) {
        mLocationListener = listener;
    }

    /**
     * status is a LocationConstant code; sortModel is the matched city on success and the Beijing
     * fallback otherwise.
     */
    public interface UpdateLocationListener {
        void update(int status, SortModel sortModel);
    }

}
