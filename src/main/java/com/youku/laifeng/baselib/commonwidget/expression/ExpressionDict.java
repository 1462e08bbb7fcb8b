package com.youku.laifeng.baselib.commonwidget.expression;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The expression (emoji) dictionary. In an input box and on screen an expression is its resource
 * name, four characters: f000 to f107 and g000 to g107, each a drawable of that name. In the
 * messages that travel to and from the server it is its real name, the resource name in square
 * brackets, e.g. "[f012]". Levels 1 to 9 may use only the low-level set, f000 to f023 and g000 to
 * g017.
 */
public class ExpressionDict {

    static final String RES_NAME_REGEX = "f0[0-9]{2}|f10[0-7]|g0[0-9]{2}|g10[0-7]";
    private static final String LOW_LV_REGEX = "f0[0-1][0-9]|f02[0-3]|g00[0-9]|g01[0-7]";

    private static final Pattern RES_NAME = Pattern.compile(RES_NAME_REGEX);
    private static final Pattern REAL_NAME = Pattern.compile("\\[(" + RES_NAME_REGEX + ")\\]");
    private static final Pattern LOW_LV = Pattern.compile(LOW_LV_REGEX);

    private static ExpressionDict sInstance;

    public static synchronized ExpressionDict getInstance() {
        if (sInstance == null) {
            sInstance = new ExpressionDict();
        }
        return sInstance;
    }

    /**
     * For sending: every resource name in the text becomes its real name.
     */
    public String getConvertStringWithResName(String text) {
        if (text == null) {
            return null;
        }
        return RES_NAME.matcher(text).replaceAll("[$0]");
    }

    /**
     * For showing: every real name in the text becomes its resource name.
     */
    public String getConvertStringWithRealName(String text) {
        if (text == null) {
            return null;
        }
        return REAL_NAME.matcher(text).replaceAll("$1");
    }

    /**
     * As getConvertStringWithRealName, for the low-level set only; other real names stay text.
     */
    public String getConvertStringWithRealNameLowLv(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = REAL_NAME.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String resName = m.group(1);
            m.appendReplacement(sb, LOW_LV.matcher(resName).matches() ? resName : Matcher.quoteReplacement(m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
