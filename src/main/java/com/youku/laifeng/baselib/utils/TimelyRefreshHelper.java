package com.youku.laifeng.baselib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls each registered listener on the main thread every five minutes, until it is paused or
 * removed. Ids start at 1, so 0 can mean "not registered".
 */
public class TimelyRefreshHelper {

    public interface OnRefreshListener {
        void onRefresh();
    }

    static final long REFRESH_INTERVAL = 5 * 60 * 1000L;

    private static TimelyRefreshHelper sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<Long, Runnable> mRefreshers = new HashMap<Long, Runnable>();
    private long mNextId = 1;

    public static synchronized TimelyRefreshHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TimelyRefreshHelper();
        }
        return sInstance;
    }

    /**
     * Registers the listener and starts its timer; returns its id.
     */
    public long addRefresher(final OnRefreshListener listener) {
        final long id = mNextId++;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                listener.onRefresh();
                mHandler.postDelayed(this, REFRESH_INTERVAL);
            }
        };
        mRefreshers.put(id, task);
        mHandler.postDelayed(task, REFRESH_INTERVAL);
        return id;
    }

    public void pauseRefresher(long id) {
        Runnable task = mRefreshers.get(id);
        if (task != null) {
            mHandler.removeCallbacks(task);
        }
    }

    /**
     * Starts a full interval again from now.
     */
    public void resumeRefresher(long id) {
        Runnable task = mRefreshers.get(id);
        if (task != null) {
            mHandler.removeCallbacks(task);
            mHandler.postDelayed(task, REFRESH_INTERVAL);
        }
    }

    public void resetRefresher(long id) {
        resumeRefresher(id);
    }

    public void removeRefresher(long id) {
        pauseRefresher(id);
        mRefreshers.remove(id);
    }
}
