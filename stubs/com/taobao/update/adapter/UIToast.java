// Stand-in for Taobao's update SDK (toast adapter): not the real SDK.
package com.taobao.update.adapter;

public interface UIToast {
    void toast(String msg);
}
