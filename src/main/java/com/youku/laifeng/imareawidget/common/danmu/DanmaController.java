/*
 * Wraps its own DanmuHelper around one danmaku view: setDanmakuView binds and shows the view, show
 * and hide switch the helper's enable flag, and addDanmu formats each Danmu before handing it to
 * the helper. setDanmakuView has to come first, because the helper drops every line until it has a
 * view.
 */
package com.youku.laifeng.imareawidget.common.danmu;

import android.text.SpannableStringBuilder;

import com.youku.laifeng.imareawidget.common.danmu.deprecated.DanmuHelper;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * The show room's danmaku: each Danmu goes up as "name: content", the anchor's in its own colour.
 */
public class DanmaController {
    private static final int COLOR_OTHER = 0xFFFFFFFF;
    private static final int COLOR_ANCHOR = 0xFFFFD855;

    private final DanmuHelper mHelper = new DanmuHelper();
    private IDanmakuView mDanmakuView;

    public void setDanmakuView(IDanmakuView danmakuView) {
        mDanmakuView = danmakuView;
        mHelper.initDanmu(danmakuView);
    }

    public void show() {
        mHelper.setEnable(true);
    }

    public void hide() {
        mHelper.setEnable(false);
    }

    public void clean() {
        if (mDanmakuView != null) {
            mDanmakuView.clearDanmakusOnScreen();
        }
    }

    /**
     * Releases the view through the helper and drops the reference here, so clean does nothing
     * afterwards.
     */
    public void destroy() {
        mHelper.release();
        mDanmakuView = null;
    }

    public void addDanmu(Danmu danmu) {
        SpannableStringBuilder text = new SpannableStringBuilder(danmu.nickName).append(": ").append(danmu.content);
        // Others' lines pass isOther true, so the helper drops them once 50 are on screen; the
        // anchor's lines still go up then.
        mHelper.addDanmuSpannable(text, danmu.isOther ? COLOR_OTHER : COLOR_ANCHOR, 1, danmu.isOther);
    }
}
