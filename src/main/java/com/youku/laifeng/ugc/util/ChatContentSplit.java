package com.youku.laifeng.ugc.util;

import java.util.regex.Pattern;

/**
 * Tells expression codes apart in text being laid out (see ExpressionDict: f000-f107, g000-g107).
 */
public class ChatContentSplit {

    private static final Pattern EXPRESSION_END = Pattern.compile(".*(f0[0-9]{2}|f10[0-7]|g0[0-9]{2}|g10[0-7])$",
            Pattern.DOTALL);

    // True when the text ends with an expression code.
    public static boolean isExpressionStr(String text) {
        return text != null && EXPRESSION_END.matcher(text).matches();
    }
}
