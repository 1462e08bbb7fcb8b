package com.youku.laifeng.baseutil.city;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;

import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.R;

/**
 * City code to name lookup over the cityCode / cityName arrays that the city picker also uses.
 */
public class CityDataToolBox {

    private static SparseArray<String> sCities;

    /** Name of the city with this code, or "" when the code is unknown or not yet loadable. */
    public static String findCityByValue(int code) {
        SparseArray<String> cities = getCities();
        if (cities == null) {
            return "";
        }
        String name = cities.get(code);
        return name == null ? "" : name;
    }

    private static synchronized SparseArray<String> getCities() {
        if (sCities == null) {
            Context context = LFBaseWidget.getApplicationContext();
            if (context == null) {
                return null;
            }
            Resources res = context.getResources();
            String[] names = res.getStringArray(R.array.cityName);
            int[] codes = res.getIntArray(R.array.cityCode);
            SparseArray<String> cities = new SparseArray<String>(codes.length);
            for (int i = 0; i < codes.length && i < names.length; i++) {
                cities.put(codes[i], names[i]);
            }
            sCities = cities;
        }
        return sCities;
    }
}
