// Replacement for baoyz SwipeMenuListView (one button of a row's menu): not the real library.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * No icon can be set, unlike the library's SwipeMenuItem, whose buttons can show one through
 * setIcon.
 */
public class SwipeMenuItem {
    private final Context mContext;
    private Drawable mBackground;
    private int mWidth;
    private String mTitle;
    private int mTitleSize = 14;
    private int mTitleColor = Color.WHITE;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    /** In sp. */
    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }
}
