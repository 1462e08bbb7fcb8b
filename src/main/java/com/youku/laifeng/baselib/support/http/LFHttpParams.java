package com.youku.laifeng.baselib.support.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parts of a multipart upload: plain values and files, in the order they were put.
 */
public class LFHttpParams {

    final Map<String, Object> mParts = new LinkedHashMap<String, Object>();

    public void put(String key, File file) {
        mParts.put(key, file);
    }

    public void put(String key, String value) {
        mParts.put(key, value);
    }
}
