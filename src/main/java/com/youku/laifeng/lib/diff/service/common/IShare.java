/*
 * Shares an LFShare, with its texts and per-flag extra Bundle, from an Activity under an int
 * shareflag; the second form also takes an IShareCallBack.
 */
package com.youku.laifeng.lib.diff.service.common;

import android.app.Activity;

import com.youku.laifeng.lib.diff.bean.LFShare;

public interface IShare {
    void share(Activity activity, int shareflag, LFShare share);

    void shareCallBack(Activity activity, int shareflag, LFShare share, IShareCallBack shareCallBack);
}
