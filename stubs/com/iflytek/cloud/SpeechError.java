// Stand-in for iFlytek speech (com.iflytek.cloud.SpeechError): not the real SDK.
package com.iflytek.cloud;

/**
 * Has no getErrorCode, which the iFlytek SpeechError offers.
 */
public class SpeechError extends Exception {
    private final int mErrorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (" + mErrorCode + ")" : getMessage();
    }
}
