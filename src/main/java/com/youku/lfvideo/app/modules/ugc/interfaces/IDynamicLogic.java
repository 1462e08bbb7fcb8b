package com.youku.lfvideo.app.modules.ugc.interfaces;

/**
 * 动态事件处理
 * @Details 可以进行滚动到顶部、请求数据和显示网络错误
 */
public interface IDynamicLogic {

    /**
     * 滚动到页面顶部
     */
    public void scrollToTop();


    /**
     * 平滑滚动到页面顶部
     */
    public void smoothScrollToTop();

    /**
     * 是否支持懒加载
     */
    public boolean supportLazyLoad();


    /**
     * 请求数据
     */
    public void requestDataInterface();

    /**
     * 显示网络错误视图
     */
    public void showFailedView(int tryRequestDataTimes);
}
