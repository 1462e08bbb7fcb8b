// Stand-in for Alibaba's security guard (com.alibaba.wireless.security.open.SecException): not the real SDK.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    private final int mErrorCode;

    public SecException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
