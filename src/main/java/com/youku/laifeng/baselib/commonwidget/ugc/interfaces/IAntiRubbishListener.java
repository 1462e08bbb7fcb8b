package com.youku.laifeng.baselib.commonwidget.ugc.interfaces;

/**
 * A page whose message the server held back as possible spam (code -24): it shows the check
 * dialog and hears how the check went.
 */
public interface IAntiRubbishListener {
    void showAntiRubbishVerifyDialog();

    void verifySuccess();

    void verifyFailed();
}
