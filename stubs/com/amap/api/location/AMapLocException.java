// Stand-in for the AMap location SDK 1.x (its location error): not the real SDK.
package com.amap.api.location;

public class AMapLocException extends Exception {
    private final int mErrorCode;

    public AMapLocException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    /** 0 for a fix. */
    public int getErrorCode() {
        return mErrorCode;
    }
}
