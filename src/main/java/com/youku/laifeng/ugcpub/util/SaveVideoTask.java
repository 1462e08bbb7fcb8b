/*
 * An AsyncTask that copies mSource to mDestination with PictureUtils.copyFile on a background
 * thread. The optional CallBack hears onPreExecute before the copy and onPostExecute with the
 * result after it, both on the main thread. Set the callback before execute, or its onPreExecute
 * is missed.
 */
package com.youku.laifeng.ugcpub.util;

import android.os.AsyncTask;

import java.io.File;

/**
 * Copies a video to another file off the main thread and reports whether that worked.
 */
public class SaveVideoTask extends AsyncTask<Void, Void, Boolean> {
    private final File mSource;
    private final File mDestination;
    private CallBack mCallBack;

    public interface CallBack {
        void onPreExecute();

        void onPostExecute(Boolean aBoolean);
    }

    public SaveVideoTask(File source, File destination) {
        mSource = source;
        mDestination = destination;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        if (mCallBack != null) {
            mCallBack.onPreExecute();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean saved = PictureUtils.copyFile(mSource, mDestination);
        // A failed copy can leave a partly written file, so it is deleted and a false result does
        // not leave a half-written video at the destination.
        if (!saved) {
            mDestination.delete();
        }
        return saved;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (mCallBack != null) {
            mCallBack.onPostExecute(aBoolean);
        }
    }
}
