/*
 * Keeps one DefaultHttpClient for the whole process behind a lazily made, synchronized singleton.
 * setTimeout changes the shared client's settings, so every later request through it gets them.
 */
package com.youku.lfvideo.app.modules.livehouse.model.loader;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * The one plain HTTP client of the app for requests made outside LFHttpClient.
 */
public class BaseHttpClient {

    private static BaseHttpClient sInstance;

    private final DefaultHttpClient mHttpClient = new DefaultHttpClient();

    public static synchronized BaseHttpClient getHttpObject() {
        if (sInstance == null) {
            sInstance = new BaseHttpClient();
        }
        return sInstance;
    }

    public DefaultHttpClient getHttpClient() {
        return mHttpClient;
    }

    public void setTimeout(long millis) {
        // Sets both the connect and the read timeout to the same value; millis above
        // Integer.MAX_VALUE wrap when cast to int.
        HttpConnectionParams.setConnectionTimeout(mHttpClient.getParams(), (int) millis);
        HttpConnectionParams.setSoTimeout(mHttpClient.getParams(), (int) millis);
    }
}
