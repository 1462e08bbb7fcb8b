/*
 * Lists what a view must offer to carry a badge: its id, parent, size and redraw calls, ways to
 * show a text, bitmap or dot badge or hide it, a call into the view's own touch handling, and a
 * delegate for drag dismissal.
 */
package com.youku.lfvideo.app.widgets.bga;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * ========================================
 * <p/>
 * 描述：徽章控件可徽章的抽象协议
 * ========================================
 */
public interface BGABadgeable {

    public int getId();

    public ViewParent getParent();

    public int getWidth();

    public int getHeight();

    public void postInvalidate();

    public void showTextBadge(String badgeText);

    public void showDrawableBadge(Bitmap disappearingBitmap);

    public void showCirclePointBadge();

    public boolean callSuperOnTouchEvent(MotionEvent event);

    public void setDragDismissDelegage(BGADragDismissDelegate delegage);

    public void hiddenBadge();
}
