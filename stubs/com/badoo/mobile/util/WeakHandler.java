// Replacement for badoo's android-weak-handler (com.badoo.mobile.util.WeakHandler): not the
// real library. A Handler that holds its callback only weakly, so a pending message does not
// keep the callback's owner alive.
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler {
    private final Handler.Callback mCallback; // the owner's reference keeps it alive
    private final ExecHandler mExec;

    public WeakHandler() {
        this(Looper.myLooper(), null);
    }

    public WeakHandler(Handler.Callback callback) {
        this(Looper.myLooper(), callback);
    }

    public WeakHandler(Looper looper) {
        this(looper, null);
    }

    public WeakHandler(Looper looper, Handler.Callback callback) {
        mCallback = callback;
        mExec = new ExecHandler(looper, new WeakReference<Handler.Callback>(callback));
    }

    /**
     * Runnables go to the inner Handler as they are, so pending ones are held strongly, unlike the
     * badoo library, which posts weakly held wrappers and keeps the runnables in its own list.
     */
    public final boolean post(Runnable r) {
        return mExec.post(r);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mExec.postDelayed(r, delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        mExec.removeCallbacks(r);
    }

    public final boolean sendMessage(Message msg) {
        return mExec.sendMessage(msg);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return mExec.sendMessageDelayed(msg, delayMillis);
    }

    public final boolean sendEmptyMessage(int what) {
        return mExec.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return mExec.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final void removeMessages(int what) {
        mExec.removeMessages(what);
    }

    public final void removeCallbacksAndMessages(Object token) {
        mExec.removeCallbacksAndMessages(token);
    }

    private static class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> mCallback;

        ExecHandler(Looper looper, WeakReference<Handler.Callback> callback) {
            super(looper);
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback callback = mCallback.get();
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    }
}
