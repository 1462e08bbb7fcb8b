/*
 * Interpolates between two integers for an animator after rounding the fraction to two decimals,
 * so the result moves in hundredths of the range.
 */
package com.youku.laifeng.lib.gift.show;

import android.animation.TypeEvaluator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberTypeEvaluator implements TypeEvaluator<Integer> {

    // 固定使用'.'作为小数点，保证Float.parseFloat能解析
    private DecimalFormat decimalFormat = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        String fractionString = decimalFormat.format(fraction);// fraction为0-1的float，保留两位小数
        float fraction_ = Float.parseFloat(fractionString);
        int startInt = startValue;
        // For example, fraction 0.456 becomes ".46", so 10 to 60 gives (int)(10 + 0.46 × 50) = 33;
        // the cast truncates toward zero.
        return (int) (startInt + fraction_ * (endValue - startInt));
    }

}
