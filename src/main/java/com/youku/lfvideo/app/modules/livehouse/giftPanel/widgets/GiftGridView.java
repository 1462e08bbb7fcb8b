/*
 * Extends GridView with one hook: on each move event it tells the listener first, then lets the
 * grid handle the event as usual, so scrolling and item clicks keep working.
 */
package com.youku.lfvideo.app.modules.livehouse.giftPanel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid that tells a listener when a finger moves over it.
 */
public class GiftGridView extends GridView {

    public interface OnTouchMoveListener {
        void onTouchMove(MotionEvent event);
    }

    private OnTouchMoveListener mOnTouchMoveListener;

    public GiftGridView(Context context) {
        super(context);
    }

    public GiftGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchMoveListener(OnTouchMoveListener listener) {
        mOnTouchMoveListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_MOVE is reported; down, up and cancel are not, and with no listener set the
        // hook does nothing.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && mOnTouchMoveListener != null) {
            mOnTouchMoveListener.onTouchMove(ev);
        }
        return super.onTouchEvent(ev);
    }
}
