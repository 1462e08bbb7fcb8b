package com.youku.laifeng.module.room.replay.util;

import java.util.Locale;

public class TimeUtil {

    /**
     * Milliseconds as "HH:mm:ss"; a negative time counts as 0.
     */
    public static String millionSecondToTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
