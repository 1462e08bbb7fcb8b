/*
 * Implements the pull-to-refresh UI callbacks as a padded, centered text header. Its label follows
 * the drag, showing the release text once the drag reaches the refresh offset and the pull text
 * otherwise, and it returns to the pull text when the frame resets. The prepare, begin and
 * complete callbacks change nothing.
 */
package com.youku.lfvideo.app.modules.ugc.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/** The header of the fans wall's pull-down: pulling far enough and letting go closes the page. */
public class LiveDynamicHeadView extends TextView implements PtrUIHandler {

    public LiveDynamicHeadView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setText("下拉关闭");
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        setText("下拉关闭");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // The comparison is inclusive, so at exactly the refresh offset the label already shows
        // the release text.
        setText(indicator.getCurrentPosY() >= indicator.getOffsetToRefresh() ? "松开关闭" : "下拉关闭");
    }
}
