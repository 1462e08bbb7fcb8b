package com.youku.laifeng.lib.roomwidgets.showlive.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The moving bar shown while the video is loading.
 */
public class ShadowMovingLoadingView extends ProgressBar {

    public ShadowMovingLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
    }
}
