package com.youku.laifeng.baselib.commonwidget.expression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.youku.laifeng.baselib.utils.UIUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns expression resource names (and gift placeholders) inside a text into images.
 */
public class RegularExpressionUtil {

    private static final Pattern EXPRESSION = Pattern.compile(ExpressionDict.RES_NAME_REGEX);

    /**
     * Whether the four characters are one expression resource name.
     */
    public static boolean isExpression(CharSequence text) {
        return EXPRESSION.matcher(text).matches();
    }

    /**
     * Each match of the regular expression is shown as an 18dp image: the picture file at
     * imagePath when one is given (a gift), else the drawable named by the match. Matches with no
     * picture stay text.
     */
    public static SpannableString getExpressionString(String content, String regular, String imagePath) {
        return build(content, Pattern.compile(regular), UIUtil.dip2px(18), imagePath);
    }

    /**
     * Every expression of the full set as an image of the given size in pixels.
     */
    public static SpannableString getFaceExpressionString(String content, int size, String imagePath) {
        return build(content, EXPRESSION, size, imagePath);
    }

    private static SpannableString build(String content, Pattern pattern, int size, String imagePath) {
        SpannableString spannable = new SpannableString(content == null ? "" : content);
        Context context = UIUtil.getContext();
        Matcher m = pattern.matcher(spannable);
        while (m.find()) {
            Drawable drawable = null;
            if (imagePath != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap != null) {
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                }
            } else {
                int resId = context.getResources().getIdentifier(m.group(), "drawable", context.getPackageName());
                if (resId != 0) {
                    drawable = context.getResources().getDrawable(resId);
                }
            }
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
