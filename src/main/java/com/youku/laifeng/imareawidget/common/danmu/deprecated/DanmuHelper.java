package com.youku.laifeng.imareawidget.common.danmu.deprecated;

import android.text.SpannableStringBuilder;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Puts lines on a danmaku view. While disabled or paused, lines are dropped; while more than
 * MAX_ON_SCREEN are on the view, only one's own lines still go up.
 */
public class DanmuHelper {
    private static final int MAX_ON_SCREEN = 50;
    private static final float TEXT_SIZE = 16f;
    private static final int DEFAULT_COLOR = 0xFFFFFFFF;

    private static DanmuHelper sInstance;

    private IDanmakuView mDanmakuView;
    private boolean mEnable = true;
    private boolean mPaused;

    /** The one shared by the replay screen. */
    public static synchronized DanmuHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DanmuHelper();
        }
        return sInstance;
    }

    public void initDanmu(IDanmakuView danmakuView) {
        mDanmakuView = danmakuView;
        mPaused = false;
        mDanmakuView.show();
    }

    public void initLiveDanmu(IDanmakuView danmakuView) {
        initDanmu(danmakuView);
    }

    /** Disabling also clears and hides the view; enabling shows it again. */
    public void setEnable(boolean enable) {
        mEnable = enable;
        if (mDanmakuView != null) {
            if (enable) {
                mDanmakuView.show();
            } else {
                mDanmakuView.clearDanmakusOnScreen();
                mDanmakuView.hide();
            }
        }
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public void release() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    public void addDanmuText(String text, int color, int type, boolean isOther) {
        addDanmu(text, color, isOther);
    }

    public void addDanmuSpannable(SpannableStringBuilder text) {
        addDanmu(text, DEFAULT_COLOR, true);
    }

    /** type 1 is a line scrolling across, the only kind the view shows. */
    public void addDanmuSpannable(SpannableStringBuilder text, int color, int type, boolean isOther) {
        addDanmu(text, color, isOther);
    }

    private void addDanmu(CharSequence text, int color, boolean isOther) {
        if (mDanmakuView == null || !mEnable || mPaused) {
            return;
        }
        if (isOther && mDanmakuView.getDanmakus().size() >= MAX_ON_SCREEN) {
            return;
        }
        BaseDanmaku danmaku = new BaseDanmaku();
        danmaku.text = text;
        danmaku.textColor = color;
        danmaku.textSize = TEXT_SIZE;
        mDanmakuView.addDanmaku(danmaku);
    }
}
