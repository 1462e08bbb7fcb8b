package com.youku.laifeng.baseutil.utils;

/**
 * String checks and the length measures used by the message input limits.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** True for a non-empty string of decimal digits only. */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Length in Chinese characters: a CJK ideograph counts 1, any other character 0.5. */
    public static double getLength(String str) {
        if (str == null) {
            return 0;
        }
        double length = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            length += (c >= '\u4e00' && c <= '\u9fa5') ? 1 : 0.5;
        }
        return length;
    }

    /** Length in full-width units: any non-ASCII character counts 1, an ASCII character 0.5. */
    public static double getLengthCH(String str) {
        if (str == null) {
            return 0;
        }
        double length = 0;
        for (int i = 0; i < str.length(); i++) {
            length += str.charAt(i) > 127 ? 1 : 0.5;
        }
        return length;
    }
}
