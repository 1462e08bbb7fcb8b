/*
 * A single argument-free hook for a logout click.
 */
package com.youku.laifeng.lib.diff.service.usercontentwidget;

public interface IUserSetupActivity {
    void clickLogout();
}
