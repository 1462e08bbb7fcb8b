/*
 * Untitled dialog that cannot be cancelled, with a title text and a progress bar from its layout.
 * Callers update both through setTitleText and setProgress while the work runs, and dismiss it
 * themselves.
 */
package com.youku.laifeng.ugcpub.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youku.laifeng.ugcpub.R;

/**
 * A modal box with a title and a progress bar (0..100) while a video is processed.
 */
public class UploadDialog extends Dialog {
    private final TextView mTitle;
    private final ProgressBar mProgress;

    public UploadDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_ugc_publish_upload_dialog);
        setCancelable(false);
        mTitle = (TextView) findViewById(R.id.textViewUploadTitle);
        mProgress = (ProgressBar) findViewById(R.id.progressBarUpload);
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    public void setProgress(int progress) {
        // The value goes straight to the ProgressBar, which keeps it within the bar's own range.
        mProgress.setProgress(progress);
    }
}
