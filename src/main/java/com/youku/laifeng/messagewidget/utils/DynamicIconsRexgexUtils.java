package com.youku.laifeng.messagewidget.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the text of a dynamic message with its expressions as images: the small set (f) at one
 * size, the large set (g) at another.
 */
public class DynamicIconsRexgexUtils {

    private static final Pattern EXPRESSION = Pattern.compile("f0[0-9]{2}|f10[0-7]|g0[0-9]{2}|g10[0-7]");

    private Context mContext;

    public DynamicIconsRexgexUtils(Context context) {
        mContext = context;
    }

    /**
     * sb receives the shown text; smallSize and largeSize are in pixels.
     */
    public void setTextDynamic(TextView textView, String body, SpannableStringBuilder sb, int smallSize, int largeSize) {
        sb.clear();
        sb.append(ExpressionDict.getInstance().getConvertStringWithRealName(body));
        Matcher m = EXPRESSION.matcher(sb);
        while (m.find()) {
            int resId = mContext.getResources().getIdentifier(m.group(), "drawable", mContext.getPackageName());
            if (resId != 0) {
                Drawable drawable = mContext.getResources().getDrawable(resId);
                int size = m.group().charAt(0) == 'g' ? largeSize : smallSize;
                drawable.setBounds(0, 0, size, size);
                sb.setSpan(new ImageSpan(drawable), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(sb);
    }
}
