/*
 * A single argument-free hook for a history item click.
 */
package com.youku.laifeng.lib.diff.service.usercontentwidget;

public interface IMyVisitHistoryActivity {
    void itemClick();
}
