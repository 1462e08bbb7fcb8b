// Stand-in for the AMap location SDK 1.x (com.amap.api.location.AMapLocation): not the real SDK.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final AMapLocException mException;
    private String mCity;
    private String mCityCode;

    public AMapLocation(String provider, AMapLocException exception) {
        super(provider);
        mException = exception;
    }

    public AMapLocException getAMapException() {
        return mException;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public void setCityCode(String cityCode) {
        mCityCode = cityCode;
    }
}
