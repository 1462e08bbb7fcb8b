// Stand-in for the passport sign-in SDK (a request's result): not the real SDK.
package com.youku.usercenter.passport.result;

public class Result {
    private int mResultCode;
    private String mResultMsg;

    public void setResult(int code, String msg) {
        mResultCode = code;
        mResultMsg = msg;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public String getResultMsg() {
        return mResultMsg;
    }
}
