package com.youku.lfvideo.app.application.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities in the order they were created, fed by the application's lifecycle
 * callbacks; the last one is the top of the task.
 */
public class ActivityTaskMgr {
    private static final ActivityTaskMgr sInstance = new ActivityTaskMgr();
    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static ActivityTaskMgr getInstance() {
        return sInstance;
    }

    public void pushActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public Activity peekTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }
}
