/*
 * Argument-free hooks for history and wallet clicks and for entering attention or fans, plus a
 * page start and end pair.
 */
package com.youku.laifeng.lib.diff.service.usercontentwidget;

public interface IUserContentFragment {
    void historyClick();

    void enterAttention();

    void enterFans();

    void clickWallet();

    void onPageStart();

    void onPageEnd();
}
