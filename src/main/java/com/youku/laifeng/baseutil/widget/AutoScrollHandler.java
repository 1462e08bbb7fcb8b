package com.youku.laifeng.baseutil.widget;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

/**
 * Scrolls a list back to its top. Long lists first jump near the top so the smooth scroll stays
 * short.
 */
public class AutoScrollHandler extends Handler {
    private static final int MSG_SCROLL_TO_TOP = 1;
    private static final int JUMP_POSITION = 5;
    private AbsListView mAbsListView;

    public void setAbsListView(AbsListView absListView) {
        mAbsListView = absListView;
    }

    public void startAutoScrollToTop() {
        removeMessages(MSG_SCROLL_TO_TOP);
        sendEmptyMessage(MSG_SCROLL_TO_TOP);
    }

    public void stopAutoScrollToTop() {
        removeMessages(MSG_SCROLL_TO_TOP);
        if (mAbsListView != null) {
            // A zero scroll stops any fling or smooth scroll in progress.
            mAbsListView.smoothScrollBy(0, 0);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_SCROLL_TO_TOP && mAbsListView != null) {
            if (mAbsListView.getFirstVisiblePosition() > JUMP_POSITION) {
                mAbsListView.setSelection(JUMP_POSITION);
            }
            mAbsListView.smoothScrollToPosition(0);
        }
    }
}
