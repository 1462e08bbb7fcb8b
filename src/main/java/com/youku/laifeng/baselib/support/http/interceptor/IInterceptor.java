package com.youku.laifeng.baselib.support.http.interceptor;

import java.util.Map;

/**
 * Implemented by a screen that adds parameters to some requests it starts: the map goes from a
 * URL to the extra parameters for it.
 */
public interface IInterceptor {
    Map<String, Map<String, String>> extrasBody();
}
