/*
 * A notice bar that inflates its own layout and, on setContent, shows the text or hides itself
 * when the text is null or empty.
 */
package com.youku.laifeng.lib.roomwidgets.multilive.notice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.laifeng.lib.roomwidgets.R;

/**
 * The room's public notice over the video; hidden while the room has none.
 */
public class PublicNoticeView extends FrameLayout {

    public PublicNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.lf_layout_multilive_notice, this);
    }

    public void setContent(String notice) {
        ((TextView) findViewById(R.id.multiliveNoticeContent)).setText(notice);
        // TextUtils.isEmpty treats null and "" alike, so setContent(null) sets the text and then
        // makes the view GONE.
        setVisibility(TextUtils.isEmpty(notice) ? GONE : VISIBLE);
    }
}
