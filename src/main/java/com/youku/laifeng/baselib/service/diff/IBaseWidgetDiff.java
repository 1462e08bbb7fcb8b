/*
 * Declares one callback, for reporting an API parse error to statistics.
 */
package com.youku.laifeng.baselib.service.diff;

public interface IBaseWidgetDiff {
    void statisticsApiParserError();
}
