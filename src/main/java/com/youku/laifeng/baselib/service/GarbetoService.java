/*
 * Static lookup front for service implementations: getService forwards to instance, which a
 * subclass must assign first, or the call throws NullPointerException.
 */
package com.youku.laifeng.baselib.service;

public abstract class  GarbetoService {

    protected static GarbetoService instance;

    public abstract <T> T getServiceImpl(Class<T> clazz);

    public static <T> T getService(Class<T> clazz) {
        return instance.getServiceImpl(clazz);
    }
}
