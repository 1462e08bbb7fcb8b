// Stand-in for Alibaba UT analytics (com.ut.mini.UTTracker): not the real SDK. Hits go to the log.
package com.ut.mini;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class UTTracker {
    private static final String TAG = "UTTracker";
    private final Map<String, String> mGlobalProperties = new HashMap<String, String>();
    /**
     * Weak keys let a page's name and properties go once the page object is no longer reachable
     * elsewhere.
     */
    private final Map<Object, Map<String, String>> mPageProperties = new WeakHashMap<Object, Map<String, String>>();
    private final Map<Object, String> mPageNames = new WeakHashMap<Object, String>();
    private Map<String, String> mNextPageProperties;

    public synchronized void setGlobalProperty(String key, String value) {
        mGlobalProperties.put(key, value);
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<String, String>(mGlobalProperties);
        if (hit != null) {
            all.putAll(hit);
        }
        Log.d(TAG, "send " + all);
    }

    public void updatePageStatus(Object page, UTPageStatus status) {
        Log.d(TAG, "page status " + status);
    }

    public synchronized void skipPage(Object page) {
        mPageNames.remove(page);
    }

    public synchronized void pageAppear(Object page, String pageName) {
        mPageNames.put(page, pageName);
        Map<String, String> properties = mPageProperties.get(page);
        // Properties set by updateNextPageProperties are merged into the next page that appears,
        // and then dropped. They never carry over to a second page.
        if (mNextPageProperties != null) {
            if (properties == null) {
                properties = new HashMap<String, String>();
                mPageProperties.put(page, properties);
            }
            properties.putAll(mNextPageProperties);
            mNextPageProperties = null;
        }
    }

    public void pageAppearDonotSkip(Object page) {
        pageAppear(page, null);
    }

    public synchronized void pageDisAppear(Object page) {
        Log.d(TAG, "page " + mPageNames.remove(page) + " " + mPageProperties.remove(page));
    }

    public synchronized void updatePageName(Object page, String pageName) {
        mPageNames.put(page, pageName);
    }

    public synchronized Map<String, String> getPageProperties(Object page) {
        Map<String, String> properties = mPageProperties.get(page);
        // Gives a copy, so the caller's changes do not reach the tracker.
        return properties == null ? null : new HashMap<String, String>(properties);
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        mPageProperties.put(page, new HashMap<String, String>(properties));
    }

    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        mNextPageProperties = new HashMap<String, String>(properties);
    }
}
