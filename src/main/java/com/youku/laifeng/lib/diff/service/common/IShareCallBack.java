/*
 * A single no-argument finish callback, handed over through IShare.shareCallBack.
 */
package com.youku.laifeng.lib.diff.service.common;

public interface IShareCallBack {
    void finish();
}
