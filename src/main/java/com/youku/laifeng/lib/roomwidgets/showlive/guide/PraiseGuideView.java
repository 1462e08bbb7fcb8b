package com.youku.laifeng.lib.roomwidgets.showlive.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The first-time tip that tapping the screen praises the anchor.
 */
public class PraiseGuideView extends TextView {

    public PraiseGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
