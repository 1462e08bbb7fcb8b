// Replacement for handmark Android-PullToRefresh (PullToRefreshBase): not the real library.
// A vertical layout of a header and the refreshable view: pulling down while the view is at its
// start shows the header, and letting go past the header's height starts a refresh, which lasts
// until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only DISABLED and PULL_FROM_START exist, so isReadyForPullEnd is never called; the library's
     * Mode also offers pulling from the end, from both ends and manual refresh only.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public enum Orientation {
        VERTICAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode mode);
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnPullEventListener<T> mOnPullEventListener;
    private CharSequence mLastUpdatedLabel;
    private float mDownY;
    private boolean mPulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mHeader, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Children given in a layout file go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("the refreshable view takes no children");
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    /**
     * Ignores its argument; in the library this turns on pulling the header by over-scrolling the
     * view.
     */
    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        // Only the last-updated label can be set; the library's proxy also sets the pull, release
        // and refreshing labels and the loading drawable.
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mLastUpdatedLabel = label;
                updateHeader();
            }
        };
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /** True when neither a pull nor a refresh is going on. */
    public final boolean isHeaderOrFooterReseted() {
        return mState == State.RESET;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Shows the header and calls the refresh listener, as a pull would. */
    public final void setRefreshing(boolean doScroll) {
        // doScroll is ignored and the header appears at once; in the library a true value scrolls
        // to the refreshing header.
        if (!isRefreshing()) {
            setState(State.REFRESHING);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the vertical distance is tested, so a mostly sideways drag can start a
                // pull; the library by default also needs it to exceed the sideways distance.
                if (ev.getY() - mDownY > mTouchSlop && isReadyForPullStart()) {
                    mPulling = true;
                }
                break;
            default:
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPulling) {
            return false;
        }
        float pulled = Math.max(0, ev.getY() - mDownY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight((int) pulled);
                State state = pulled >= mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                if (state != mState) {
                    setState(state);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                setState(mState == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
                return true;
            default:
                return true;
        }
    }

    private void setState(State state) {
        mState = state;
        updateHeader();
        if (state == State.RESET) {
            setHeaderHeight(0);
        } else if (state == State.REFRESHING) {
            setHeaderHeight(mHeaderHeight);
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, state, mMode);
        }
        if (state == State.REFRESHING && mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = height;
        mHeader.setLayoutParams(lp);
    }

    private void updateHeader() {
        String text = mState == State.REFRESHING ? "..." : mState == State.RELEASE_TO_REFRESH ? "↑" : "↓";
        mHeader.setText(mLastUpdatedLabel == null ? text : text + "\n" + mLastUpdatedLabel);
    }
}
