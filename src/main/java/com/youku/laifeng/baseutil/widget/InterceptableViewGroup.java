/*
 * A FrameLayout whose children get no touch events while setIntercept(true) is in effect; with the
 * flag false, interception falls back to normal FrameLayout behaviour.
 */
package com.youku.laifeng.baseutil.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout that can keep all touches away from its children.
 */
public class InterceptableViewGroup extends FrameLayout {
    private boolean mIntercept;

    public InterceptableViewGroup(Context context) {
        super(context);
    }

    public InterceptableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture for this view, so children that already had it get
        // ACTION_CANCEL and receive nothing more.
        return mIntercept || super.onInterceptTouchEvent(ev);
    }
}
