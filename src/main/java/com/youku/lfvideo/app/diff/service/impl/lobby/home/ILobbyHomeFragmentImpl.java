/*
 * Turns each home-tab, cover-click and search callback into one analytics call: counts go to
 * LFStatistics.onEvent, and page views go to MobclickAgent.onPageStart and onPageEnd. The event
 * name sent is the method name, lowercased where the two differ, so renaming a method does not
 * change what the statistics record.
 */
package com.youku.lfvideo.app.diff.service.impl.lobby.home;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.lib.diff.service.lobby.home.ILobbyHomeFragment;
import com.youku.lfvideo.app.application.manager.LFStatistics;

/**
 * Home and search statistics. A *_view_page_start / *_view_page_end pair times the page named
 * without the _page_start / _page_end suffix, so both ends must use the same name.
 */
public class ILobbyHomeFragmentImpl implements ILobbyHomeFragment {

    @Override
    public void home_tab_first_recommend() {
        LFStatistics.onEvent("home_tab_first_recommend");
    }

    @Override
    public void home_tab_first_new() {
        LFStatistics.onEvent("home_tab_first_new");
    }

    @Override
    public void home_tab_first_anchor() {
        LFStatistics.onEvent("home_tab_first_anchor");
    }

    /**
     * These are plain counts, unlike the *_view_page_start and *_view_page_end pairs below, which
     * time how long each tab stays in view.
     */
    @Override
    public void home_tab_first_recommend_page_load() {
        LFStatistics.onEvent("home_tab_first_recommend_page_load");
    }

    @Override
    public void home_tab_first_new_page_load() {
        LFStatistics.onEvent("home_tab_first_new_page_load");
    }

    @Override
    public void home_tab_first_anchor_page_load() {
        LFStatistics.onEvent("home_tab_first_anchor_page_load");
    }

    /**
     * Each start here has its end just below it. Each of the two methods passes its own literal,
     * so a change to one string must be copied to the other.
     */
    @Override
    public void home_tab_first_tab_recommend_view_page_start() {
        MobclickAgent.onPageStart("home_tab_first_tab_recommend_view");
    }

    @Override
    public void home_tab_first_tab_recommend_view_page_end() {
        MobclickAgent.onPageEnd("home_tab_first_tab_recommend_view");
    }

    @Override
    public void home_tab_first_tab_new_view_page_start() {
        MobclickAgent.onPageStart("home_tab_first_tab_new_view");
    }

    @Override
    public void home_tab_first_tab_new_view_page_end() {
        MobclickAgent.onPageEnd("home_tab_first_tab_new_view");
    }

    @Override
    public void home_tab_first_tab_anchor_view_page_start() {
        MobclickAgent.onPageStart("home_tab_first_tab_anchor_view");
    }

    @Override
    public void home_tab_first_tab_anchor_view_page_end() {
        MobclickAgent.onPageEnd("home_tab_first_tab_anchor_view");
    }

    /**
     * Sent as it is, with no extra data: LFStatistics.onEvent gets only the event name.
     */
    @Override
    public void home_pc_ad_click() {
        LFStatistics.onEvent("home_pc_ad_click");
    }

    @Override
    public void home_recommendation_live_cover_click() {
        LFStatistics.onEvent("home_recommendation_live_cover_click");
    }

    /**
     * The method name has upper-case PC, but the event sent is home_pc_live_cover_click, with the
     * same lowercase prefix as home_pc_ad_click.
     */
    @Override
    public void home_PC_live_cover_click() {
        LFStatistics.onEvent("home_pc_live_cover_click");
    }

    @Override
    public void home_tab_first_new_tab_cover_click() {
        LFStatistics.onEvent("home_tab_first_new_tab_cover_click");
    }

    /**
     * Search results get a show count and an item click count, then a timed view of the result
     * page.
     */
    @Override
    public void search_result_show() {
        LFStatistics.onEvent("search_result_show");
    }

    @Override
    public void search_result_item_click() {
        LFStatistics.onEvent("search_result_item_click");
    }

    @Override
    public void home_search_result_view_page_start() {
        MobclickAgent.onPageStart("home_search_result_view");
    }

    @Override
    public void home_search_result_view_page_end() {
        MobclickAgent.onPageEnd("home_search_result_view");
    }
}
