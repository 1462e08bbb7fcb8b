/*
 * Keeps an arrow-tied popup beside its anchor view while that view's window scrolls. show first
 * registers the popup as a scroll listener on the tied view's ViewTreeObserver, each scroll change
 * calls updatePosition to move the popup, and dismiss unregisters before closing.
 */
package com.youku.lfvideo.app.widgets.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.youku.laifeng.baseutil.widget.popupwindow.ArrowTiedPopupWindow;

public class ArrowTiedScrollPopupWindow extends ArrowTiedPopupWindow implements ViewTreeObserver.OnScrollChangedListener {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////   MEMBERS   /////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private View mTiedView;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////  CONSTRUCTOR / INIT  ///////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public ArrowTiedScrollPopupWindow(Context context) {
        super(context);
    }

    protected void startFollow() {
        // The tied view must be set before show, otherwise getViewTreeObserver fails on null; the
        // reference is kept so dismiss can unregister from the same view.
        mTiedView = getTiedView();
        mTiedView.getViewTreeObserver().addOnScrollChangedListener(this); //滚动事件监听
    }

    @Override
    public void onScrollChanged() {
        updatePosition();
    }

    @Override
    public void dismiss() {
        // Null when the popup was never shown, so there is nothing to unregister.
        if (mTiedView != null) {
            ViewTreeObserver vto = mTiedView.getViewTreeObserver();
            vto.removeOnScrollChangedListener(this);
        }
        super.dismiss();
    }

    @Override
    public void show() {
        startFollow();
        super.show();
    }
}
