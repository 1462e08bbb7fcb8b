package com.youku.laifeng.baselib.utils;

import android.util.SparseArray;

/**
 * Medal icon addresses by medal id, filled when the medal list is loaded and cleared on logout.
 */
public class MedalsConfig {

    private static MedalsConfig sInstance;

    private final SparseArray<String> mMedalUrls = new SparseArray<String>();

    public static synchronized MedalsConfig getInstance() {
        if (sInstance == null) {
            sInstance = new MedalsConfig();
        }
        return sInstance;
    }

    public synchronized void putMedalUrl(int medalId, String url) {
        mMedalUrls.put(medalId, url);
    }

    /**
     * The icon address of the medal, "" when the medal is unknown.
     */
    public synchronized String getAllMedalUrl(int medalId) {
        return mMedalUrls.get(medalId, "");
    }

    public synchronized void clearMedals() {
        mMedalUrls.clear();
    }
}
