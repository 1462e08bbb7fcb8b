package com.youku.crazytogether.lobby.components.search.view;

import com.youku.crazytogether.lobby.components.search.bean.SearchResult;

/**
 * What the search presenter reads from and reports to the search screen.
 */
public interface ISearchView {

    String getWorlds();

    int getPageNo_AllUser();

    int getPageNo_Anchor();

    int getSortType();

    int getPageSize();

    void searchSuccessAll(SearchResult searchResult);

    void searchFailedAll(String msg);

    void searchSuccessAnchor(SearchResult searchResult);

    void searchFailedAnchor(String msg);

    void showLoading(String msg);

    void hideLoading();
}
