// Stand-in for the AMap location SDK 1.x (com.amap.api.location.LocationManagerProxy): not the
// real SDK. Location is a device, so this one reports the place that the system property
// "amap.location" gives as "latitude,longitude,city,cityCode"; without it, each request ends
// with an error code and no fix.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    public static final String LOCATION_SETTING = "amap.location";
    /** The code a request gets when no location is set. */
    public static final int ERROR_NO_LOCATION = 12;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> mListeners = new ArrayList<AMapLocationListener>();

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void setGpsEnable(boolean enable) {
    }

    /** A negative minTime asks for one fix, which is delivered on the main thread. */
    public void requestLocationData(final String provider, long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        mListeners.add(listener);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListeners.remove(listener)) {
                    listener.onLocationChanged(locate(provider));
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        mListeners.remove(listener);
    }

    public void destroy() {
        mListeners.clear();
    }

    static AMapLocation locate(String provider) {
        String setting = System.getProperty(LOCATION_SETTING, "");
        String[] parts = setting.split(",");
        if (parts.length < 4) {
            return new AMapLocation(provider, new AMapLocException(ERROR_NO_LOCATION, "no location set"));
        }
        try {
            AMapLocation location = new AMapLocation(provider, new AMapLocException(0, ""));
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setCity(parts[2].trim());
            location.setCityCode(parts[3].trim());
            return location;
        } catch (NumberFormatException e) {
            return new AMapLocation(provider, new AMapLocException(ERROR_NO_LOCATION, "bad location setting"));
        }
    }
}
