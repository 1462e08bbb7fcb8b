package com.youku.laifeng.videocache.exception;

/**
 * A failure while reading a video source or its cache.
 */
public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
