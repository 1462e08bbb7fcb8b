/*
 * Drives paging with two flags. mLoading lets only one request run at a time, whether it is a pull
 * refresh or a next page. mLoaded stays false until the first successful answer, which holds off
 * scroll paging and lets becoming visible retry. Each answer either replaces the items (refresh)
 * or appends them, then shows the empty view or the list depending on whether any items remain.
 * The footer shows only when the subclass reports no further page. Failed requests keep the items
 * already shown.
 */
package com.youku.laifeng.baselib.commonwidget.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.youku.laifeng.baselib.R;
import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.storagedata.PushRefreshRecode;

import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * A paged list page. The subclass says how to request a page (requsetUrl) and how to read one
 * (handleSuccessResponse); this class loads the first page when the view exists (setIsFirstLoad)
 * or when the page becomes visible, the next page when the list is scrolled to its end (or its
 * middle), and the first page again on a pull. It shows the list or, when there is nothing, the
 * empty view in the list's place. The list is the PullToRefreshListView with id
 * lf_pull_refresh_list in getLayoutResId, or a bare one when that is 0. The page receives
 * EventBus events from onCreate on.
 */
public abstract class BasePullRefreshListViewFragment<T> extends Fragment {

    /** 0: nothing loaded yet, 1: the empty view is showing, 2: the list content is showing. */
    protected int mViewState = 0;
    /**
     * Footer row under the list, shown only when items exist and getHasNextPage is false;
     * subclasses can fill in its text and progress.
     */
    protected View mFooter;
    protected TextView mFooterText;
    protected ProgressBar mFooterProgress;

    private PullToRefreshListView mPullToRefreshListView;
    private View mEmptyView;
    private BaseListAdapter<T> mAdapter;
    private boolean mIsFirstLoad;
    /**
     * Set by the first successful answer and never cleared here. Until it is set, becoming visible
     * loads the first page and scrolling never asks for a next one.
     */
    private boolean mLoaded;
    /**
     * True while a request is out. load returns at once while it is set, so a pull made during a
     * page load starts nothing.
     */
    private boolean mLoading;

    /**
     * Turns a successful response into that page's items. Returning null makes the answer count as
     * a failure; an empty list counts as a page with nothing.
     */
    protected abstract List<T> handleSuccessResponse(LFHttpClient.OkHttpResponse<String> okHttpResponse);

    /** The PushRefreshRecode list whose time the pull label shows; -1 for none. */
    protected abstract int getPushRefreshRecode();

    protected abstract BaseListAdapter<T> createAdapter();

    /**
     * Read after each answer to decide on the footer, and on every scroll to decide whether to ask
     * for a next page.
     */
    protected abstract boolean getHasNextPage();

    /** Requests the next page (or the first, after a refresh) and reports to requestListener. */
    protected abstract void requsetUrl(LFHttpClient.RequestListener<String> requestListener);

    /**
     * By default only the pull from the top is allowed, and that pull is the refresh.
     */
    protected PullToRefreshBase.Mode getPullListviewMode() {
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    protected boolean isSupportRefreshFromEnd() {
        return true;
    }

    /**
     * When true, paging starts once the last visible row reaches half the row count, and the end
     * setting is not checked.
     */
    protected boolean isSupportRefreshFromMiddle() {
        return false;
    }

    protected int getLayoutResId() {
        return 0;
    }

    /**
     * 0 gives a blank plain View as the empty view.
     */
    protected int emptyViewLayoutId() {
        return 0;
    }

    protected void configEmptyView(View emptyView, boolean isRequestFailed) {
    }

    protected void configWhenListContentViewShow(PullToRefreshListView pullToRefreshListView) {
    }

    /** Called when a refresh starts, before its page is requested. */
    protected void onRefreshSuccessed() {
    }

    public String getTitle() {
        return "";
    }

    /** Whether the first page loads as soon as the view exists, before the page is visible. */
    public void setIsFirstLoad(boolean isFirstLoad) {
        mIsFirstLoad = isFirstLoad;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than with the view keeps events arriving while the view is
        // destroyed and recreated, up to onDestroy.
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // A page without onEvent methods receives nothing.
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        if (getLayoutResId() != 0) {
            root = inflater.inflate(getLayoutResId(), container, false);
            // The found view must be a PullToRefreshListView inside a ViewGroup; a missing id
            // leaves null, and the code below throws.
            mPullToRefreshListView = (PullToRefreshListView) root.findViewById(R.id.lf_pull_refresh_list);
        } else {
            mPullToRefreshListView = new PullToRefreshListView(inflater.getContext());
            root = new FrameLayout(inflater.getContext());
            ((FrameLayout) root).addView(mPullToRefreshListView);
        }
        // Inflated with no parent; the list's layout params are given to it when it is added.
        mEmptyView = emptyViewLayoutId() != 0 ? inflater.inflate(emptyViewLayoutId(), null) : new View(inflater.getContext());
        mEmptyView.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) mPullToRefreshListView.getParent();
        // Placed right after the list, in the same parent and with the same layout params, so
        // swapping visibility puts it exactly where the list was.
        parent.addView(mEmptyView, parent.indexOfChild(mPullToRefreshListView) + 1, mPullToRefreshListView.getLayoutParams());

        LinearLayout footer = new LinearLayout(inflater.getContext());
        footer.setGravity(android.view.Gravity.CENTER);
        mFooterProgress = new ProgressBar(inflater.getContext());
        mFooterText = new TextView(inflater.getContext());
        footer.addView(mFooterProgress);
        footer.addView(mFooterText);
        mFooter = footer;

        ListView listView = mPullToRefreshListView.getRefreshableView();
        // Added before setAdapter, which older Android versions require for footers; false keeps
        // the row unselectable.
        listView.addFooterView(mFooter, null, false);
        mAdapter = createAdapter();
        listView.setAdapter(mAdapter);
        // Hidden until an answer shows that no further page exists.
        mFooter.setVisibility(View.GONE);
        mPullToRefreshListView.setMode(getPullListviewMode());
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull always reloads the first page, and its answer replaces the items.
                load(true);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // One past the last visible row. The count includes the footer, which the list
                // also counts in totalItemCount.
                int last = firstVisibleItem + visibleItemCount;
                // With 20 rows, the middle setting triggers once last reaches 10 and the end
                // setting at 20. With neither setting the trigger is Integer.MAX_VALUE, so
                // scrolling never pages.
                int trigger = isSupportRefreshFromMiddle() ? totalItemCount / 2
                        : isSupportRefreshFromEnd() ? totalItemCount : Integer.MAX_VALUE;
                // onScroll fires many times; mLoaded keeps paging off until a first page has come,
                // and load itself drops calls while a request runs.
                if (mLoaded && totalItemCount > 0 && last >= trigger && getHasNextPage()) {
                    load(false);
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads now if asked to, or if the page is already visible. Otherwise setUserVisibleHint
        // loads it the first time the page is shown.
        if (mIsFirstLoad || getUserVisibleHint()) {
            load(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The list is null before onCreateView, when a pager may set the hint early; onViewCreated
        // then does the load. A page whose first load failed loads again each time it becomes
        // visible.
        if (isVisibleToUser && !mLoaded && mPullToRefreshListView != null) {
            load(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a page whose registration in onCreate succeeded is unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void showListContentView() {
        mViewState = 2;
        mEmptyView.setVisibility(View.GONE);
        mPullToRefreshListView.setVisibility(View.VISIBLE);
        configWhenListContentViewShow(mPullToRefreshListView);
    }

    protected void showEmptyView(boolean isRequestFailed) {
        mViewState = 1;
        mPullToRefreshListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        configEmptyView(mEmptyView, isRequestFailed);
    }

    /**
     * Shared by refresh (true: replace the items) and paging (false: append them).
     */
    private void load(final boolean refresh) {
        if (mLoading) {
            return;
        }
        mLoading = true;
        if (refresh) {
            // The hook runs as the refresh starts, before the request and whatever its answer
            // turns out to be.
            onRefreshSuccessed();
        }
        requsetUrl(new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // An unsuccessful response and a null item list both go through onException, so
                // both failures reset the state the same way.
                List<T> items = response.isSuccess() ? handleSuccessResponse(response) : null;
                if (items == null) {
                    onException(response);
                    return;
                }
                mLoading = false;
                mLoaded = true;
                if (refresh) {
                    // Cleared only once the refresh has answered, so the old items stay visible
                    // while the request runs.
                    mAdapter.getItemList().clear();
                    // A negative id means there is no refresh-time record. Otherwise the record is
                    // stamped now and the pull header shows that time.
                    if (getPushRefreshRecode() >= 0) {
                        PushRefreshRecode.getInstance().updatePushTime(getPushRefreshRecode());
                        mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                PushRefreshRecode.getInstance().getPushTimeFormatedString(getPushRefreshRecode()));
                    }
                }
                mAdapter.getItemList().addAll(items);
                mAdapter.notifyDataSetChanged();
                mPullToRefreshListView.onRefreshComplete();
                // Judged on the whole list after the answer, so an empty next page keeps the list,
                // while an empty refresh shows the empty view.
                if (mAdapter.getItemList().isEmpty()) {
                    showEmptyView(false);
                } else {
                    showListContentView();
                }
                // Shown only at the real end of a non-empty list: there is no next page and at
                // least one item.
                mFooter.setVisibility(!getHasNextPage() && !mAdapter.getItemList().isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                // mLoaded is left as it was, so after a failed first load paging stays off and
                // becoming visible tries again.
                mLoading = false;
                mPullToRefreshListView.onRefreshComplete();
                // Items already shown are kept on failure; only an empty list switches to the
                // empty view, flagged as a failed request.
                if (mAdapter.getItemList().isEmpty()) {
                    showEmptyView(true);
                }
            }
        });
    }
}
