package com.youku.laifeng.baselib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * How the release time of a comment or message is shown in lists.
 */
public class ReleaseTimeStrategy {

    /**
     * For a time in milliseconds: "刚刚" under a minute, "N分钟前" under an hour, "N小时前" on the
     * same day, "昨天" the day before, "MM-dd" this year and "yyyy-MM-dd" before.
     */
    public static String getThumbnailRule(long timeMillis) {
        long now = System.currentTimeMillis();
        long diff = now - timeMillis;
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        if (diff < 60000L) {
            return "刚刚";
        }
        if (diff < 3600000L) {
            return diff / 60000L + "分钟前";
        }
        boolean sameYear = then.get(Calendar.YEAR) == today.get(Calendar.YEAR);
        int dayDiff = today.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (sameYear && dayDiff == 0) {
            return diff / 3600000L + "小时前";
        }
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        }
        String pattern = sameYear ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }
}
