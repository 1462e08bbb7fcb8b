package com.youku.laifeng.baselib.commonwidget.webview;

/**
 * One entry of the list a web page passes to checkMethod: the name of a method it wants to call.
 */
public class LFJavaScriptMethodCheckMethodInfo {
    /** Method name. */
    public String mn;
}
