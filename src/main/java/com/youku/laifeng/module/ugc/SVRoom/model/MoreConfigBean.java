/*
 * Holds one option entry: an integer id whose known values are the two constants below, plus an
 * icon resource id and display text.
 */
package com.youku.laifeng.module.ugc.SVRoom.model;

public class MoreConfigBean {

    // 弹幕开关
    public final static int BARRAGE_SWITCH = 1;
    // 举报
    public final static int REPORT_ID = 2;

    public int mId;
    public String mContent;
    public int mIconRes;

    public MoreConfigBean(int id, int iconRes, String content) {
        mId = id;
        mContent = content;
        mIconRes = iconRes;
    }
}
