package com.youku.laifeng.baseutil.widget.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * Arrow bubble placed against a view, with its arrow pointing at the view's centre.
 */
public class ArrowTiedPopupWindow extends ArrowPopupWindow {

    public enum TiedDirection {
        /** The bubble sits above the view, arrow pointing down. */
        TOP
    }

    private View mTiedView;
    private int mOffsetX;
    private int mOffsetY;

    public ArrowTiedPopupWindow(Context context) {
        super(context);
    }

    public void setTiedView(View view, TiedDirection direction) {
        mTiedView = view;
        setArrowDirection(ArrowDirection.BOTTOM);
    }

    public View getTiedView() {
        return mTiedView;
    }

    /** Extra shift of the bubble in dp. */
    public void setOffset(int xDp, int yDp) {
        mOffsetX = dp(xDp);
        mOffsetY = dp(yDp);
    }

    public void show() {
        preShow();
        int[] position = computePosition();
        showAtLocation(mTiedView, Gravity.NO_GRAVITY, position[0], position[1]);
    }

    /** Moves a showing bubble back onto its view, e.g. after the view scrolled. */
    public void updatePosition() {
        if (isShowing()) {
            int[] position = computePosition();
            update(position[0], position[1], -1, -1);
        }
    }

    private int[] computePosition() {
        int[] location = new int[2];
        mTiedView.getLocationOnScreen(location);
        int x = location[0] + mTiedView.getWidth() / 2 - getArrowX() + mOffsetX;
        int y = location[1] - getContentHeight() + mOffsetY;
        return new int[]{x, y};
    }
}
