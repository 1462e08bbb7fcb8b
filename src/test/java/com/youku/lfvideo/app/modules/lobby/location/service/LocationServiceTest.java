/*
 * Drives the location service with a position given through a system property in the form
 * "lat,lng,city,areaCode". Each call builds a fresh service and starts location. It then runs the
 * main looper and returns the status, city name and code that the update listener received.
 */
package com.youku.lfvideo.app.modules.lobby.location.service;

import com.amap.api.location.LocationManagerProxy;
import com.youku.lfvideo.app.modules.lobby.location.model.SortModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** City lookup: the located city's name is matched against the city arrays; what is not found falls back to Beijing. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @After
    public void forgetLocation() {
        // Cleared after each test so that the fake position does not leak into other tests in the
        // same JVM.
        System.clearProperty(LocationManagerProxy.LOCATION_SETTING);
    }

    @Test
    public void locatedCityIsLookedUpByNameElseBeijing() {
        assertEquals("10 上海 3101", locate("31.23,121.47,上海市,021"));
        // A city missing from the arrays falls back to the 北京 entry with code 1102.
        assertEquals("11 北京 1102", locate("22.54,114.05,拉萨市,0891"));
        assertEquals("12 北京 1102", locate(null));
    }

    private static String locate(String place) {
        // A null place removes the property, so nothing is located.
        if (place == null) {
            System.clearProperty(LocationManagerProxy.LOCATION_SETTING);
        } else {
            System.setProperty(LocationManagerProxy.LOCATION_SETTING, place);
        }
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        final String[] got = new String[1];
        service.setUpdateListener(new LocationService.UpdateLocationListener() {
            @Override
            public void update(int status, SortModel city) {
                got[0] = status + " " + city.getName() + " " + city.getCode();
            }
        });
        service.startLocation();
        // Runs the posted work so the listener is called before stopLocation. If it is never
        // called, the result is null and the comparison fails.
        ShadowLooper.idleMainLooper();
        service.stopLocation();
        return got[0];
    }
}
