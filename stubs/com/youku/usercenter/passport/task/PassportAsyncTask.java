// Stand-in for the passport sign-in SDK (its background task): not the real SDK. start runs doInBackground on a new thread.
package com.youku.usercenter.passport.task;

import android.content.Context;

public abstract class PassportAsyncTask {
    protected final Context mContext;

    public PassportAsyncTask(Context context) {
        mContext = context;
    }

    protected abstract String doInBackground(String... params);

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground();
            }
        }).start();
    }
}
