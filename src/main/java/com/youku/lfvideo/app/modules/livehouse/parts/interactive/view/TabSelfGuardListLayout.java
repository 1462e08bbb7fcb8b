/*
 * Rebuilds its lines whenever the room or the guard list is set: a line per guard name, or a hint
 * naming the anchor when there are none. After a new guard list, it passes its height to the
 * scroll listener.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.javabean.GuardGod;
import com.youku.lfvideo.core.R;

import java.util.List;

/**
 * The anchor's guards, a line each, at least as tall as the tab pager. A new list asks the
 * scrolling parent to go back up to its first line.
 */
public class TabSelfGuardListLayout extends LinearLayout {

    public interface AutoScrollByListener {
        /** Scrolls the parent up by step pixels. */
        void scrollBy(int step);
    }

    private AutoScrollByListener mAutoScrollListener;
    private RoomInfo mRoomInfo;
    private List<GuardGod> mGuardGodList;

    public TabSelfGuardListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewPagerHeight(int viewPagerHeight) {
        // The minimum height keeps the tab as tall as the pager even with one line.
        setMinimumHeight(viewPagerHeight);
    }

    public void setAutoScrollListener(AutoScrollByListener listener) {
        mAutoScrollListener = listener;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        mRoomInfo = roomInfo;
        show();
    }

    public void setGuardGodList(List<GuardGod> guardGodList) {
        mGuardGodList = guardGodList;
        show();
        if (mAutoScrollListener != null) {
            // getHeight is the height from the last layout, since the new lines are not laid out
            // yet. Without a listener, nothing scrolls.
            mAutoScrollListener.scrollBy(getHeight());
        }
    }

    private void show() {
        // Old lines go first, so repeated calls never stack.
        removeAllViews();
        if (mGuardGodList == null || mGuardGodList.isEmpty()) {
            TextView empty = new TextView(getContext());
            // With no room or anchor yet, the hint gets an empty name.
            String anchor = mRoomInfo == null || mRoomInfo.anchor == null ? "" : mRoomInfo.anchor.nickName;
            empty.setText(getContext().getString(R.string.lf_guard_empty, anchor));
            addView(empty);
            return;
        }
        for (GuardGod guard : mGuardGodList) {
            TextView line = new TextView(getContext());
            line.setText(guard.n);
            addView(line);
        }
    }
}
