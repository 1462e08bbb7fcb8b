/*
 * Keeps one process-wide list of account listeners and relays sign-in and sign-out to them.
 * Registering and unregistering lock the manager. The notify methods loop over a locked snapshot,
 * so a listener may register or unregister during a callback without disturbing the loop.
 * Callbacks run on whichever thread calls notify.
 */
package com.youku.lfvideo.app.modules.login.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered screens when the passport sign-in has signed a user in or out.
 */
public class LFAccountManager {

    public interface IAccountListener {
        void onLogin();

        void onLogout();
    }

    private static final LFAccountManager sInstance = new LFAccountManager();
    /**
     * Registration order is call order, and the contains() check keeps a listener from being
     * added, and so called, twice.
     */
    private final List<IAccountListener> mListeners = new ArrayList<IAccountListener>();

    public static LFAccountManager getInstance() {
        return sInstance;
    }

    public synchronized void registerListener(IAccountListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void unregisterListener(IAccountListener listener) {
        mListeners.remove(listener);
    }

    public void notifyLogin() {
        for (IAccountListener listener : copy()) {
            listener.onLogin();
        }
    }

    public void notifyLogout() {
        for (IAccountListener listener : copy()) {
            listener.onLogout();
        }
    }

    private synchronized List<IAccountListener> copy() {
        return new ArrayList<IAccountListener>(mListeners);
    }
}
