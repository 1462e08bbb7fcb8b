/*
 * Callback that receives the badgeable view whose badge was dismissed.
 */
package com.youku.lfvideo.app.widgets.bga;

/**
 * ========================================
 * <p/>
 * 描述：拖拽消失的代理
 * ========================================
 */
public interface BGADragDismissDelegate {
    void onDismiss(BGABadgeable view);
}
