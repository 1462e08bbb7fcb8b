package com.youku.laifeng.baselib.support.http;

/**
 * A second LFHttpClient with its own session, used for the global config and room info.
 */
public class LFHttpClientSpec extends LFHttpClient {

    private static LFHttpClientSpec sInstance;

    public static synchronized LFHttpClientSpec getInstance() {
        if (sInstance == null) {
            sInstance = new LFHttpClientSpec();
        }
        return sInstance;
    }
}
