/*
 * Reports API parse failures as an analytics event, sending it under the widget layer's
 * application context.
 */
package com.youku.lfvideo.app.diff.service.impl.basewidget;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.service.diff.IBaseWidgetDiff;
import com.youku.laifeng.baselib.utils.LFBaseWidget;

/**
 * 功能:B端基础框架差异化处理实现
 */
public class IBaseWidgetDiffImpl implements IBaseWidgetDiff {


    /**
     * Takes no arguments, because the context comes from LFBaseWidget rather than from the caller.
     */
    @Override
    public void statisticsApiParserError() {

        //统计API解析错误
        MobclickAgent.onEvent(LFBaseWidget.getApplicationContext(), "");
    }
}
