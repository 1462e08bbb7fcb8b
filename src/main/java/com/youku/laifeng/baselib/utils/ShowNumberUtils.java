package com.youku.laifeng.baselib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats counts and durations for display.
 */
public class ShowNumberUtils {

    private static final long TEN_THOUSAND = 10000L;
    private static final long HUNDRED_MILLION = 100000000L;

    /**
     * Groups the digits of a whole number by thousands: "1234567" gives "1,234,567". Text that is
     * not a whole number is returned as it is.
     */
    public static String addComma(String number) {
        if (number == null || !number.matches("-?\\d+")) {
            return number;
        }
        boolean negative = number.startsWith("-");
        String digits = negative ? number.substring(1) : number;
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (int i = digits.length() - 1; i >= 0; i--) {
            sb.append(digits.charAt(i));
            if (++count % 3 == 0 && i > 0) {
                sb.append(',');
            }
        }
        if (negative) {
            sb.append('-');
        }
        return sb.reverse().toString();
    }

    /**
     * Counts up to 9999 as they are; above, in 万 (10^4) or 亿 (10^8) with one decimal, rounded
     * down: "12345" gives "1.2万", "150000000" gives "1.5亿". Text that is not a whole number is
     * returned as it is.
     */
    public static String fixCoinsShow(String number) {
        if (number == null || !number.matches("\\d+")) {
            return number;
        }
        BigDecimal value = new BigDecimal(number);
        if (value.compareTo(BigDecimal.valueOf(HUNDRED_MILLION)) >= 0) {
            return toOneDecimal(value, HUNDRED_MILLION) + "亿";
        }
        if (value.compareTo(BigDecimal.valueOf(TEN_THOUSAND)) >= 0) {
            return toOneDecimal(value, TEN_THOUSAND) + "万";
        }
        return value.toPlainString();
    }

    public static String fixCoinsShow(long number) {
        return fixCoinsShow(String.valueOf(number));
    }

    private static String toOneDecimal(BigDecimal value, long unit) {
        return value.divide(BigDecimal.valueOf(unit), 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }

    /**
     * How long ago the start time was: "N分钟" under an hour (at least 1), then "N小时", then
     * "N天".
     */
    public static String calculateShowTimeByMilliseconds(long startMillis) {
        long minutes = (System.currentTimeMillis() - startMillis) / 60000L;
        if (minutes < 60) {
            return Math.max(1, minutes) + "分钟";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + "小时";
        }
        return hours / 24 + "天";
    }
}
