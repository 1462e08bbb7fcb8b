package com.youku.laifeng.baseutil.utils;

public class ValueUtils {

    /** Parses value as an Integer, or returns defaultValue when it is null or not a number. */
    public static Integer safeValueOf(String value, Integer defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
