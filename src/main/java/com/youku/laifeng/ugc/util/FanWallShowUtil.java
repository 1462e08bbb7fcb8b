package com.youku.laifeng.ugc.util;

import android.content.Context;

import com.youku.laifeng.ugc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats for the fans-wall pages.
 */
public class FanWallShowUtil {

    private static final int[] CONSTELLATION_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /**
     * "yyyy-MM-dd" (a time may follow) becomes "M月d日 星座"; text that is no date is shown as
     * it is.
     */
    public static String formatStringDateTimeAndConstellation(String birthday) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
        } catch (ParseException e) {
            return birthday;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String constellation = day < CONSTELLATION_START[month] ? CONSTELLATIONS[month] : CONSTELLATIONS[month + 1];
        return (month + 1) + "月" + day + "日 " + constellation;
    }

    /** "n人赞助" for the sponsor count of a post or video. */
    public static String makeSponsorNum(int num, Context context) {
        return String.format(context.getString(R.string.lf_dynamic_sponsor_num), num);
    }
}
