// Stand-in for Taobao's update SDK (the choice a confirm prompt offers): not the real SDK.
package com.taobao.update.adapter;

public interface UserAction {
    String getTitleText();

    String getConfirmText();

    String getCancelText();

    void onConfirm();

    void onCancel();
}
