package com.youku.laifeng.baselib.support.http.filter;

import java.util.HashMap;
import java.util.Map;

/**
 * URLs whose answers get a filter class; the debug screen moves their host to the chosen base.
 */
public class LFUrlFilterContants {
    public static Map<String, Class> mFilterUrlMap = new HashMap<String, Class>();
}
