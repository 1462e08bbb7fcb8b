/*
 * Routes the update library's download events to the same shared UpdateProgressDialog that
 * UINotifyImpl uses, so both notifier variants drive one progress bar on a 0 to 100 scale.
 */
package com.youku.lfvideo.app.application.update;

import com.taobao.update.adapter.UINotify;

public class UISysNotifyImpl implements UINotify {

    @Override
    public void notifyDownloadProgress(int progress) {
        UpdateProgressDialog.getInstant().notifyDownloadProgress(progress);
    }

    @Override
    public void notifyDownloadError(String s) {
        UpdateProgressDialog.getInstant().notifyDownloadError(s);
    }

    @Override
    public void notifyDownloadFinish(String s) {
        UpdateProgressDialog.getInstant().notifyDownloadFinish(s);
    }
}
