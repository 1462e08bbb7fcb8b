package com.youku.lfvideo.app.modules.lobby.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Achievements whose award dialog is still to be shown; cleared when the home screen exits.
 */
public class ToAcceptRewardDialogUtils {
    private static ToAcceptRewardDialogUtils sInstance;
    private final List<Integer> mPendingAchievementIds = new ArrayList<Integer>();

    public static synchronized ToAcceptRewardDialogUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ToAcceptRewardDialogUtils();
        }
        return sInstance;
    }

    public synchronized void clearAll() {
        mPendingAchievementIds.clear();
    }
}
