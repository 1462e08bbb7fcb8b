// Stand-in for iFlytek speech (com.iflytek.cloud.InitListener): not the real SDK.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
