package com.youku.laifeng.ugc.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.lfvideo.app.modules.ugc.widgets.AttentionCommentSendLayout;

/**
 * The fans-wall comment bar: the attention list's comment bar under the name the fans-wall pages
 * use.
 */
public class FansWallSendLayout extends AttentionCommentSendLayout {

    public FansWallSendLayout(Context context) {
        super(context);
    }

    public FansWallSendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
