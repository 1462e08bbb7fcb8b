package com.youku.laifeng.playerwidget.view;

import android.content.Context;
import android.view.View;

/**
 * A view that shows a player's picture on its surface view.
 */
public interface IPlayerView {
    Context getContext();

    View getSurfaceView();

    void setBackgroundResource(int resId);
}
