/*
 * Debounces taps with one static timestamp shared by all callers. A call within 500 ms of the
 * previous call counts as a double click, and every call, accepted or not, resets the timestamp,
 * so taps 400 ms apart keep being rejected.
 */
package com.youku.lfvideo.app.modules.usercard.util;

/**
 *         防抖点击事件
 */
public class NoDoubleClickUtils {
    private static final int SPACE_TIME = 500;
    private static long lastClickTime;

    public static void initLastClickTime() {
        lastClickTime = 0;
    }

    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick;
        // 500ms内仅会执行一次
        if (currentTime - lastClickTime > SPACE_TIME) {
            isClick = false;
        } else {
            isClick = true;
        }
        lastClickTime = currentTime;
        return isClick;
    }
}
