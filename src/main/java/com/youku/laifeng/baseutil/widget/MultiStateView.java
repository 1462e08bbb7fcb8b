package com.youku.laifeng.baseutil.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one of four views by state: 0 content, 1 error, 2 empty, 3 loading. Children declared in
 * a layout take their state from android:tag ("error", "empty" or "loading"); an untagged child is
 * the content. setViewForState inflates a layout for a state and replaces its previous view.
 */
public class MultiStateView extends FrameLayout {
    private static final String[] STATE_TAGS = {"content", "error", "empty", "loading"};

    private final SparseArray<View> mStateViews = new SparseArray<View>();
    private int mViewState = 0;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            mStateViews.put(stateOf(child.getTag()), child);
        }
        updateViews();
    }

    public void setViewForState(int layoutRes, int state) {
        View old = mStateViews.get(state);
        if (old != null) {
            removeView(old);
        }
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        mStateViews.put(state, view);
        addView(view);
        updateViews();
    }

    public void setViewState(int state) {
        if (state != mViewState) {
            mViewState = state;
            updateViews();
        }
    }

    private void updateViews() {
        for (int i = 0; i < mStateViews.size(); i++) {
            mStateViews.valueAt(i).setVisibility(mStateViews.keyAt(i) == mViewState ? View.VISIBLE : View.GONE);
        }
    }

    private static int stateOf(Object tag) {
        for (int state = 1; state < STATE_TAGS.length; state++) {
            if (STATE_TAGS[state].equals(tag)) {
                return state;
            }
        }
        return 0;
    }
}
