package com.youku.laifeng.baselib.support.data;

/**
 * Whether live streams go to the online stream servers or the test ones; the setup screen
 * switches it.
 */
public class StreamAPI {

    private static StreamAPI sInstance;

    private volatile boolean mOnline = true;

    public static synchronized StreamAPI getInstance() {
        if (sInstance == null) {
            sInstance = new StreamAPI();
        }
        return sInstance;
    }

    public void setOnline(boolean online) {
        mOnline = online;
    }
}
