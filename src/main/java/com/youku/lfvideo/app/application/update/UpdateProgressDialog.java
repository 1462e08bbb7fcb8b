/*
 * Keeps one process-wide horizontal progress dialog. init builds it and shows it on a given
 * context, and the notify methods then set its progress or dismiss it. init has to run first,
 * because the notify methods dereference the progress field directly.
 */
package com.youku.lfvideo.app.application.update;

import android.app.ProgressDialog;
import android.content.Context;

public class UpdateProgressDialog {
    /**
     * The holder class is loaded only on the first getInstant call, which gives lazy, thread-safe
     * creation of the single instance.
     */
    private static class UpdateProgressDialogHolder {
        private final static UpdateProgressDialog instant = new UpdateProgressDialog();
    }

    private UpdateProgressDialog(){}

    ProgressDialog progress;

    public static UpdateProgressDialog getInstant(){
        return UpdateProgressDialogHolder.instant;
    }

    /**
     * Each call builds a new dialog and replaces the field, leaving any earlier dialog as it was.
     * With max 100, a reported value of 45 shows as 45%.
     */
    public void init(Context context) {
        progress = new ProgressDialog(context);
        progress.setMessage("正在更新");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setIndeterminate(false);
        progress.setProgress(0);
        progress.setMax(100);
        progress.setCancelable(true);
        progress.show();

    }

    public void notifyDownloadProgress(int progress) {
        UpdateProgressDialog.this.progress.setProgress(progress);
    }

    public void notifyDownloadError(String msg) {

        UpdateProgressDialog.this.progress.dismiss();

    }

    public void notifyDownloadFinish(String path) {

        UpdateProgressDialog.this.progress.dismiss();
    }
}
