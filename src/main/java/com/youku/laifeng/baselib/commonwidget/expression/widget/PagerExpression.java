/*
 * Common base for expression panel pages; it only passes the constructor through to LinearLayout,
 * and subclasses build the cells.
 */
package com.youku.laifeng.baselib.commonwidget.expression.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One page of an expression panel's ViewPager.
 */
public abstract class PagerExpression extends LinearLayout {

    public PagerExpression(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
