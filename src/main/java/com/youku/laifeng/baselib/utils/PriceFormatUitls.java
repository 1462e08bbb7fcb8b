package com.youku.laifeng.baselib.utils;

/**
 * Formats coin and bean amounts for the user cards.
 */
public class PriceFormatUitls {

    /**
     * The amount with its digits grouped by thousands, e.g. "1234567" gives "1,234,567".
     */
    public static String getFormatPrice(String price) {
        return ShowNumberUtils.addComma(price);
    }
}
