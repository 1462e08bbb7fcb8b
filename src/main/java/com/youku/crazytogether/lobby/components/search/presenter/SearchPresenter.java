/*
 * Sends one or two asynchronous GET requests per search, one to the all-user endpoint and one to
 * the anchor endpoint. The keyword, page number and page size are read from the view when the
 * request is sent. Each answer hides the loading indicator and goes back to the matching success
 * or failure method, chosen by the anchor flag captured with the request. An answer that arrives
 * after the view has detached is dropped.
 */
package com.youku.crazytogether.lobby.components.search.presenter;

import com.youku.crazytogether.lobby.components.search.bean.SearchResult;
import com.youku.crazytogether.lobby.components.search.view.ISearchView;
import com.youku.laifeng.baselib.commonwidget.base.mvp.Presenter;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.utils.FastJsonTools;

/**
 * Runs a search for the screen's keyword: type 10 searches all users, 20 searches anchors (with
 * the screen's sort), 30 both. Each list asks for its own page.
 */
public class SearchPresenter extends Presenter<ISearchView> {

    public static final int SEARCH_ALL_USER = 10;
    public static final int SEARCH_ANCHOR = 20;
    public static final int SEARCH_BOTH = 30;

    public void search(int type) {
        ISearchView view = getView();
        // With no attached view there is no keyword or page to send, so nothing is requested.
        if (view == null) {
            return;
        }
        view.showLoading("搜索中");
        // Type 30 passes both checks and sends two requests, and each of them hides the loading
        // indicator when it answers.
        if (type == SEARCH_ALL_USER || type == SEARCH_BOTH) {
            request(view, false);
        }
        if (type == SEARCH_ANCHOR || type == SEARCH_BOTH) {
            request(view, true);
        }
    }

    private void request(ISearchView view, final boolean anchor) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("keyword", view.getWorlds());
        // Each list keeps its own page number on the view, so paging through anchors does not move
        // the all-user page.
        builder.add("pageNo", anchor ? view.getPageNo_Anchor() : view.getPageNo_AllUser());
        builder.add("pageSize", view.getPageSize());
        if (anchor) {
            // Only the anchor search sends a sort.
            builder.add("sort", view.getSortType());
        }
        String url = anchor ? RestAPI.getInstance().LF_SEARCH_ANCHOR : RestAPI.getInstance().LF_SEARCH_ALL_USER;
        LFHttpClient.getInstance().getAsync(null, url, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // The view is fetched again because it may have detached while the request ran.
                ISearchView v = getView();
                if (v == null) {
                    return;
                }
                v.hideLoading();
                // An unsuccessful response is not parsed. A parse that gives no result, or a
                // result with no items, goes to the failure path with the server's message.
                SearchResult result = response.isSuccess()
                        ? FastJsonTools.deserialize(response.responseData, SearchResult.class) : null;
                if (result != null && result.items != null) {
                    if (anchor) {
                        v.searchSuccessAnchor(result);
                    } else {
                        v.searchSuccessAll(result);
                    }
                } else {
                    fail(v, anchor, response.responseMessage);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                ISearchView v = getView();
                if (v != null) {
                    v.hideLoading();
                    fail(v, anchor, response.responseMessage);
                }
            }
        });
    }

    /**
     * Sends the message to the failure method of the list the request was for.
     */
    private void fail(ISearchView view, boolean anchor, String msg) {
        if (anchor) {
            view.searchFailedAnchor(msg);
        } else {
            view.searchFailedAll(msg);
        }
    }
}
