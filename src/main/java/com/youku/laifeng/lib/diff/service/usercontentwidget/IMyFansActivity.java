/*
 * Two argument-free hooks: an attention click and an item click.
 */
package com.youku.laifeng.lib.diff.service.usercontentwidget;

public interface IMyFansActivity {
    void attentionClick();

    void itemClick();
}
