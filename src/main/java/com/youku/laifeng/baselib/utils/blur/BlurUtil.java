/*
 * Builds one Blur from UIUtil's context the first time doBlur is called and sends every blur
 * through it. Both methods lock the class, so creating, using and destroying the shared instance
 * never overlap.
 */
package com.youku.laifeng.baselib.utils.blur;

import android.graphics.Bitmap;

import com.youku.laifeng.baselib.utils.UIUtil;

/**
 * One shared Blur for callers that do not keep their own.
 */
public class BlurUtil {

    private static Blur sBlur;

    public static synchronized Bitmap doBlur(Bitmap source, float radius) {
        if (sBlur == null) {
            sBlur = new Blur(UIUtil.getContext());
        }
        return sBlur.doBlur(source, radius);
    }

    public static synchronized void destroyBlur() {
        if (sBlur != null) {
            sBlur.destroyBlur();
            // Clearing the field makes the next doBlur build a new Blur instead of reusing the
            // destroyed one.
            sBlur = null;
        }
    }
}
