/*
 * Two argument-free hooks: an attention click and a cancel-attention click.
 */
package com.youku.laifeng.lib.diff.service.usercontentwidget;

public interface IMyAttentionActivity {
    void attentionClick();

    void cancelAttentionClick();
}
