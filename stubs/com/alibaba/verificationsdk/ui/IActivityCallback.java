// Stand-in for Alibaba's slider verification SDK (result callback): not the real SDK.
package com.alibaba.verificationsdk.ui;

import java.util.Map;

public interface IActivityCallback {
    void onNotifyBackPressed();

    /** errorCode 1 is a passed check, 0 a failed one. */
    void onResult(int errorCode, Map<String, String> retData);
}
