package com.youku.laifeng.ugc.util;

import android.content.Context;

import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;

public class UgcCommonUtil {

    /**
     * Without a network connection, tells the user so and returns true.
     */
    public static boolean showNetError(Context context) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            ToastUtil.showToast(context, "网络连接失败，请稍后重试");
            return true;
        }
        return false;
    }
}
