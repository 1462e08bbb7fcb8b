package com.youku.laifeng.baselib.support.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parts of a multipart upload: plain values, files and bitmaps, in the order they were put.
 */
public class LFHttpParams {

    final Map<String, Object> mParts = new LinkedHashMap<String, Object>();

    public void put(String key, File file) {
        mParts.put(key, file);
    }

    public void put(String key, String value) {
        mParts.put(key, value);
    }

    /** Each Bitmap among the values is sent as a JPEG file. */
    public void putAll(Map<String, Object> parts) {
        mParts.putAll(parts);
    }
}
