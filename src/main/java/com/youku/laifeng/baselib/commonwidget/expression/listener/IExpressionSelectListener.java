package com.youku.laifeng.baselib.commonwidget.expression.listener;

/**
 * A tap on the expression panel: an expression gives its resource name and drawable id, the delete
 * key gives "lf_delete".
 */
public interface IExpressionSelectListener {
    void onExpressionClick(String ResName, int ResId);
}
