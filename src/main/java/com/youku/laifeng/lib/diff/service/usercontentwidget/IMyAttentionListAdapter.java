/*
 * A single argument-free hook for a list item click.
 */
package com.youku.laifeng.lib.diff.service.usercontentwidget;

public interface IMyAttentionListAdapter {
    void itemClick();
}
