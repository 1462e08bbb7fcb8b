package com.youku.laifeng.messagesupport.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of chat messages and conversations.
 */
public class DateUtils {

    /** Rows closer than this share the time shown above the first of them. */
    private static final long CLOSE_ENOUGH = 60 * 1000;

    /**
     * "HH:mm" for today, "昨天 HH:mm" for yesterday, "MM-dd HH:mm" within this year, else
     * "yyyy-MM-dd HH:mm".
     */
    public static String getTimeString(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String pattern;
        if (time.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && time.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            pattern = "昨天 HH:mm";
        } else if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (time.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else {
            pattern = "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < CLOSE_ENOUGH;
    }
}
