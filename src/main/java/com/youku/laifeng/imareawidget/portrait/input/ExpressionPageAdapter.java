/*
 * Copies the PagerExpression pages, each a View, into a list for ViewPagerAdapterView, so each
 * page becomes one pager page in the given order.
 */
package com.youku.laifeng.imareawidget.portrait.input;

import android.view.View;

import com.youku.laifeng.baselib.commonwidget.base.adapter.ViewPagerAdapterView;
import com.youku.laifeng.baselib.commonwidget.expression.widget.PagerExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of expressions per PagerExpression.
 */
public class ExpressionPageAdapter extends ViewPagerAdapterView {

    public ExpressionPageAdapter(List<PagerExpression> pages) {
        super(new ArrayList<View>(pages));
    }
}
