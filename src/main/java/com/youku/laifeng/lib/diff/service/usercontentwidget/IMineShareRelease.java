/*
 * Two argument-free hooks: a share release, and setting an update listener.
 */
package com.youku.laifeng.lib.diff.service.usercontentwidget;

public interface IMineShareRelease {
    void umShareRelease();

    void umengUpdateAgentSetlistener();
}
