package com.youku.laifeng.baselib.utils;

/**
 * Parsing of numbers that arrive as text (protocol links, ids).
 */
public class NumberUtil {

    /**
     * True when the whole text is an optionally signed decimal integer that fits an int.
     */
    public static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The text as an int, or 0 when it is not one.
     */
    public static int parseInteger(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
