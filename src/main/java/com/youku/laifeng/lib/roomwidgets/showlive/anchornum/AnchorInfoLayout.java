/*
 * A TextView that shows the room number from the lf_room_number string and becomes visible once
 * initData runs.
 */
package com.youku.laifeng.lib.roomwidgets.showlive.anchornum;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.youku.laifeng.lib.roomwidgets.R;

/**
 * The room's number under the watcher bar.
 */
public class AnchorInfoLayout extends TextView {

    public AnchorInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initData(long anchorId, long roomId) {
        // roomId is the format argument of lf_room_number; calling again replaces the text.
        setText(getContext().getString(R.string.lf_room_number, roomId));
        setVisibility(VISIBLE);
    }
}
