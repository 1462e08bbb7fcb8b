// Stand-in for Taobao's update SDK (confirm prompt adapter): not the real SDK.
package com.taobao.update.adapter;

public interface UIConfirm {
    void alertForConfirm(String message, UserAction action);
}
