package com.youku.laifeng.baselib.constant;

import android.content.Context;

import com.youku.laifeng.baseutil.widget.toast.ToastUtil;

/**
 * Tells the user about a failed request.
 */
public class ErrorContants {

	public static void showerror(Context context, String msg) {
		ToastUtil.showToast(context, msg);
	}
}
