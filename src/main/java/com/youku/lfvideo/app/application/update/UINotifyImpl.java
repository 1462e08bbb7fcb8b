/*
 * Forwards each download progress, error and finish event from the update library to the shared
 * UpdateProgressDialog, which a confirmed prompt must already have initialised.
 */
package com.youku.lfvideo.app.application.update;

import com.taobao.update.adapter.UINotify;

public class UINotifyImpl implements UINotify {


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
