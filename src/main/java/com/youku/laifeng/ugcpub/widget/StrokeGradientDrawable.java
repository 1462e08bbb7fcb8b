package com.youku.laifeng.ugcpub.widget;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * Gives a GradientDrawable's white stroke a width property, so that an animator can change it.
 */
public class StrokeGradientDrawable {
    private final GradientDrawable mGradientDrawable;
    private int mStrokeWidth;

    public StrokeGradientDrawable(GradientDrawable drawable) {
        mGradientDrawable = drawable;
    }

    public GradientDrawable getGradientDrawable() {
        return mGradientDrawable;
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        mGradientDrawable.setStroke(strokeWidth, Color.WHITE);
    }
}
