// Stand-in for iFlytek speech (com.iflytek.cloud.RecognizerResult): not the real SDK.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
