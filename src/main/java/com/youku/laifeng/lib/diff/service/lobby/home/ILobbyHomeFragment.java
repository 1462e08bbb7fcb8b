/*
 * Twenty argument-free hooks of the lobby home: tab clicks, page loads, page-view start and end
 * pairs, cover and ad clicks, and search results.
 */
package com.youku.laifeng.lib.diff.service.lobby.home;

public interface ILobbyHomeFragment {
    void home_tab_first_recommend();

    void home_tab_first_new();

    void home_tab_first_anchor();

    void home_tab_first_recommend_page_load();

    void home_tab_first_new_page_load();

    void home_tab_first_anchor_page_load();

    /**
     * The view-page hooks come in start and end pairs, one pair per tab: recommend, new and
     * anchor.
     */
    void home_tab_first_tab_recommend_view_page_start();

    void home_tab_first_tab_recommend_view_page_end();

    void home_tab_first_tab_new_view_page_start();

    void home_tab_first_tab_new_view_page_end();

    void home_tab_first_tab_anchor_view_page_start();

    void home_tab_first_tab_anchor_view_page_end();

    void home_pc_ad_click();

    void home_recommendation_live_cover_click();

    void home_PC_live_cover_click();

    void home_tab_first_new_tab_cover_click();

    void search_result_show();

    void search_result_item_click();

    /**
     * The search result page has its own start and end pair.
     */
    void home_search_result_view_page_start();

    void home_search_result_view_page_end();
}
