package com.youku.laifeng.imareawidget.common.danmu;

import android.text.SpannableString;

/**
 * One gold-horn line for the danmaku: who sent it and what.
 */
public class Danmu {
    public long userId;
    /** False for the anchor's own lines. */
    public boolean isOther;
    public String faceUrl;
    public String nickName;
    public SpannableString content;

    public Danmu(long userId, boolean isOther, String faceUrl, String nickName, SpannableString content) {
        this.userId = userId;
        this.isOther = isOther;
        this.faceUrl = faceUrl;
        this.nickName = nickName;
        this.content = content;
    }
}
