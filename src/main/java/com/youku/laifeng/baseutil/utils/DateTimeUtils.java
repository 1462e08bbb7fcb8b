package com.youku.laifeng.baseutil.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

    /** Current time in milliseconds, read from a GMT+8 calendar. */
    public static long getGMT8CurrentTime() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).getTimeInMillis();
    }

    /** Formats epoch milliseconds as yyyy-MM-dd. */
    public static String LongTimeChange(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** Pads a value below 10 with a leading zero: 3 gives "03". */
    public static String timeFormat(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
