/*
 * Runs a search screen with a query box, a search-history panel and two paged result lists,
 * anchors and all users, shown as tabs. A keyboard search, a history tap or a sort change resets
 * paging and calls the presenter. The presenter reads the query, page numbers, sort type and page
 * size back through the ISearchView getters, then reports through the searchSuccess and
 * searchFailed callbacks. Each list keeps its own page number and has-next flag, which the
 * load-next listeners, the callbacks and showLoading all share. onCreate must run initViews before
 * initViewPager, because initViewPager uses the history view and state view that initViews looks
 * up.
 */
package com.youku.crazytogether.lobby.components.search.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.crazytogether.lobby.components.home.R;
import com.youku.crazytogether.lobby.components.search.adapter.ViewPagerAdapterViewSearch;
import com.youku.crazytogether.lobby.components.search.bean.SearchResult;
import com.youku.crazytogether.lobby.components.search.presenter.SearchPresenter;
import com.youku.crazytogether.lobby.components.search.view.AllUserResultView;
import com.youku.crazytogether.lobby.components.search.view.AnchorResultView;
import com.youku.crazytogether.lobby.components.search.view.ISearchView;
import com.youku.crazytogether.lobby.components.search.view.SearchAbstractResultView;
import com.youku.crazytogether.lobby.components.search.view.SearchHisView;
import com.youku.crazytogether.lobby.components.search.view.SearchRegularView;
import com.youku.laifeng.baselib.commonwidget.base.mvp.MvpBaseActivity;
import com.youku.laifeng.baselib.commonwidget.base.mvp.Presenter;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.widget.AutoScrollHandler;
import com.youku.laifeng.baseutil.widget.MultiStateView;
import com.youku.laifeng.baseutil.widget.PagerSlidingTabStrip;
import com.youku.laifeng.baseutil.widget.TabViewPager;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.lobby.home.ILobbyHomeFragment;
import com.youku.laifeng.lib.diff.service.mobclick.IMobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own ISearchView and as the click handler for the cancel and clear-text buttons.
 */
public class SearchActivity extends MvpBaseActivity<SearchPresenter, ISearchView> implements ISearchView, View.OnClickListener {

    // 自定义控件
    EditText mEditText; // 编辑框
    MultiStateView mMultiStateView; // 多状态View
    PagerSlidingTabStrip mPagerSlidingTabStrip; // QFPagerTab
    TabViewPager mViewPager;  // ViewPager
    ImageView mEditTextClear; // 清除按钮
    SearchHisView mSearchHisView; // 历史
    /**
     * Fixed page size reported to the presenter through getPageSize; the lists keep no count of
     * their own.
     */
    private static final int PAGE_SIZE = 25;

    private AutoScrollHandler mAutoScrollHandler;

    private AllUserResultView mResultView_AllUser; // 所有用户
    /**
     * Set only from the last successful all-users result, and reset to false whenever a new search
     * starts.
     */
    private boolean mHasNext_AllUser; // 是否有下一页
    /**
     * Starts at 1 and goes up once per load-next request. A failed request steps it back, and it
     * never drops below 1.
     */
    private int pageNo_AllUser = 1; // 所有用户 - 页码

    private AnchorResultView mResultView_Anchor; // 主播
    private boolean mHasNext_Anchor; // 是否有下一页
    private int pageNo_Anchor = 1; // 主播 - 页码

    /**
     * The order of this list sets the tab index: anchors are at 0 and all users at 1. The
     * double-click handler and showLoading both rely on that order.
     */
    private ArrayList<View> list = new ArrayList<View>(); // View数组，用于初始化ViewPager
    /**
     * Whatever value the sort view reports is stored unchanged and handed to the presenter through
     * getSortType.
     */
    private int mAnchorSortType = 0; // 主播搜索的排序方式

    // 加载下一页
    private SearchAbstractResultView.OnNextListener mOnNextListener_AllPeople = new SearchAbstractResultView.OnNextListener() {
        @Override
        public void onNext() {
            // The footer is switched before the check, so a list with no next page still updates
            // its footer even though no request is sent.
            mResultView_AllUser.switchFooterView(mHasNext_AllUser);
            if (mHasNext_AllUser) {
                pageNo_AllUser++;
                // The page number is raised before the request, so getPageNo_AllUser already
                // returns the new page. For example, 1 becomes 2, and searchFailedAll would step
                // it back to 1.
                presenter.search(10);
            }
        }
    };


    // 加载下一页
    private SearchAbstractResultView.OnNextListener mOnNextListener_Anchor = new SearchAbstractResultView.OnNextListener() {

        @Override
        public void onNext() {
            mResultView_Anchor.switchFooterView(mHasNext_Anchor);
            if (mHasNext_Anchor) {
                pageNo_Anchor++;
                presenter.search(20);
            }
        }
    };

    // 历史监听
    private SearchHisView.OnHistoryOperateListener mOnHistoryOperateListener = new SearchHisView.OnHistoryOperateListener() {
        @Override
        public void clearHistory() {
            // Clearing the history shows state 3, the view that initViews bound to a loading
            // layout.
            mMultiStateView.setViewState(3);
        }

        @Override
        public void onHistoryItemClick(String keyword, int position) {
            mEditText.setText(keyword);
            mEditText.setSelection(keyword.length());
            mEditText.clearFocus();

            // Tapping a history entry resets both lists to the same state as a new keyboard
            // search, so a later page-1 result replaces the list rather than appending to it.
            pageNo_AllUser = 1;
            pageNo_Anchor = 1;
            mHasNext_AllUser = false;
            mHasNext_Anchor = false;
            mResultView_AllUser.clearAll();
            mResultView_Anchor.clearAll();

            // Unlike a keyboard search, a history tap does not call addOrUpdateItem, and it does
            // not check the network first.
            presenter.search(30);
        }

        @Override
        public void del() {
            mMultiStateView.setViewState(3);
        }
    };

    // 排序方式选择监听
    private SearchRegularView.OnSelectedListener mOnSelectedListener = new SearchRegularView.OnSelectedListener() {
        @Override
        public void select(int statue) {
            // A new sort order makes only the anchor list start over at page 1; the all-users list
            // and its page are left as they were.
            mAnchorSortType = statue;
            pageNo_Anchor = 1;
            mHasNext_Anchor = false;
            mResultView_Anchor.clearAll();
            presenter.search(20);
        }
    };

    /**
     * 初始化页面
     *
     * @param context
     */
    public static void launch(Context context) {
        // The cast below assumes context is an Activity, so any other Context throws
        // ClassCastException after the activity has already been started.
        Intent shopBootshopHomeIntent = new Intent();
        shopBootshopHomeIntent.setClass(context, SearchActivity.class);
        context.startActivity(shopBootshopHomeIntent);
        // 加入不同的动画效果
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This order is required: initViewPager relies on mMultiStateView and mSearchHisView,
        // which are assigned in initViews.
        initViews(); // 初始化自定义控件
        initViewPager(); // 初始化ViewPager
    }

    // 初始化自定义控件
    private void initViews() {

        mEditText = (EditText) findViewById(R.id.found_search_edit); // 编辑框
        mMultiStateView = (MultiStateView) findViewById(R.id.id_multiStateView); // 多状态View
        // State 3 gets a different loading layout depending on LFBaseWidget.isGarbetoVideo.
        if (LFBaseWidget.isGarbetoVideo()) {
            mMultiStateView.setViewForState(R.layout.lf_layout_search_video_loading, 3);
        } else {
            mMultiStateView.setViewForState(R.layout.lf_layout_search_loading, 3);
        }
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.id_pager_s_t_s); // QFPagerTab
        mViewPager = (TabViewPager) findViewById(R.id.id_vp); // ViewPager
        mSearchHisView = (SearchHisView) findViewById(R.id.id_search_his_id); // 历史
        mEditTextClear = (ImageView) findViewById(R.id.id_del_edit_id);
        mEditTextClear.setOnClickListener(this);
        View cancelButton = findViewById(R.id.found_search_cancel);
        cancelButton.setOnClickListener(this);
        mEditText.setHint(R.string.lf_text_search_hint);

        //编辑框焦点监听
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                editSearchFocusChanged(v, hasFocus);
            }
        });

        //搜索监听
        mEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return editSearchAction(v, actionId, event);
            }
        });

        //编辑框改变监听
        mEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editAfterTextChanged(s);
            }

        });

        // The history and tab listeners are fields that are initialized before onCreate runs, so
        // they are never null at this point.
        mSearchHisView.setOnHistoryOperateListener(mOnHistoryOperateListener); // 历史
        mPagerSlidingTabStrip.setOnPagerTitleItemClickListener(mOnPagerTitleItemClickListener); // 双击监听
        mAutoScrollHandler = new AutoScrollHandler(); // 回滚到顶部
        // The box takes focus at start; losing focus later hides the soft keyboard through
        // editSearchFocusChanged.
        mEditText.requestFocus(); // 请求焦点
    }

    // 初始化ViewPager
    private void initViewPager() {
        mResultView_Anchor = new AnchorResultView(this); // 主播结果页
        mResultView_AllUser = new AllUserResultView(this); // 用户结果页
        // Anchors are added first, so they become tab 0 and match the first title.
        list.add(mResultView_Anchor);
        list.add(mResultView_AllUser);

        // 加载下一页监听
        mResultView_AllUser.setOnNextListener(mOnNextListener_AllPeople);
        // Each list gets its own listener, so loading more on one tab never changes the other
        // tab's page number.
        mResultView_Anchor.setOnNextListener(mOnNextListener_Anchor);

        // 排序方式选择监听
        mResultView_Anchor.getSearchRegularView().setOnSelectedListener(mOnSelectedListener);

        List<String> titles = new ArrayList<String>();
        titles.add("主播");
        titles.add("所有用户");

        mViewPager.setPagingEnabled(false);
        mViewPager.setAdapter(new ViewPagerAdapterViewSearch(list, titles));
        // After the tabs are bound, the screen starts on state 1 if any history exists, and on
        // state 3 otherwise.
        mPagerSlidingTabStrip.setViewPager(mViewPager); // 关键代码1

        // 判断搜索历史个数，默认显示搜索历史
        mMultiStateView.setViewState(mSearchHisView.getCount() > 0 ? 1 : 3);
    }


    @Override
    protected Presenter<ISearchView> initPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected int getContentId() {
        return R.layout.lf_activity_search_layout;
    }

    // 清除编辑框内容
    public void clearEditText(View v) {
        // Clearing the text brings the keyboard back and restores the same history-or-state-3
        // choice used at startup. It also resets both lists' paging, as a new search would.
        UIUtil.showSoftInputBox(this); // 软键盘显示
        mEditText.getEditableText().clear();
        mEditText.requestFocus();
        mMultiStateView.setViewState(mSearchHisView.getCount() > 0 ? 1 : 3);

        pageNo_AllUser = 1;
        pageNo_Anchor = 1;
        mHasNext_AllUser = false;
        mHasNext_Anchor = false;
        mResultView_AllUser.clearAll();
        mResultView_Anchor.clearAll();
    }


    /**
     * EditText焦点监听
     */
    public void editSearchFocusChanged(View v, boolean hasFocus) {
        // The keyboard is only hidden here; gaining focus does not show it.
        if (!hasFocus) {
            UIUtil.hideSoftInputBox(this);
        }
    }

    /**
     * 编辑框改变监听
     */
    public void editAfterTextChanged(Editable s) {
        // Only the length is checked, so text made of spaces still shows the clear button even
        // though a search on it would be rejected as empty.
        if (s.toString().length() == 0) {
            mEditTextClear.setVisibility(View.GONE);
        } else {
            mEditTextClear.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 键盘搜索监听
     */
    public boolean editSearchAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is handled; returning false for other actions leaves them to
        // the default editor handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String mSearchText = mEditText.getText().toString().trim(); // 搜索内容
            // The text is trimmed first, so "  " counts as empty and shows the prompt toast
            // instead of searching.
            if (TextUtils.isEmpty(mSearchText)) {
                ToastUtil.showToast(this, "请输入播客昵称或频道号!");
            } else if (!NetWorkUtil.isNetworkConnected(this)) {
                ToastUtil.showToast(this, "网络连接失败，请稍后重试");
            } else {

                // Both lists go back to page 1 and are emptied before the request, so the first
                // result of this query goes through clearAndAddAll.
                pageNo_AllUser = 1;
                pageNo_Anchor = 1;
                mHasNext_AllUser = false;
                mHasNext_Anchor = false;
                mResultView_AllUser.clearAll(); // 清除所有用户页面
                mResultView_Anchor.clearAll(); // 清除主播页面

                // The trimmed text is recorded in history before the request is sent, so it stays
                // in history even if the search later fails.
                mSearchHisView.addOrUpdateItem(mSearchText); // 搜索历史更新
                presenter.search(30); // 请求网络
            }

            // Returning true consumes the search action in every branch, including the empty-text
            // and offline cases.
            return true;
        }

        return false;
    }

    // ViewPager页面双击滚动到列表顶部
    private PagerSlidingTabStrip.OnPagerTitleItemClickListener mOnPagerTitleItemClickListener = new PagerSlidingTabStrip.OnPagerTitleItemClickListener() {
        @Override
        public void onSingleClickItem(int position) {
        }

        // The list that scrolls to top depends on the pager's current page, not on the tapped
        // position: page 0 selects the anchor list and any other page selects the all-users list.
        @Override
        public void onDoubleClickItem(int position) {

            // 双击事件
            if (mViewPager.getCurrentItem() == 0) {
                mAutoScrollHandler.setAbsListView(mResultView_Anchor.getListView());
            } else {
                mAutoScrollHandler.setAbsListView(mResultView_AllUser.getListView());
            }
            mAutoScrollHandler.startAutoScrollToTop();
        }
    };

    // 回调接口
    @Override
    public String getWorlds() {
        // Returns the query trimmed, the same way editSearchAction checks it, so the presenter
        // never sees leading or trailing spaces.
        return mEditText.getText().toString().trim();
    }

    @Override
    public int getPageNo_AllUser() {
        return pageNo_AllUser;
    }

    @Override
    public int getPageNo_Anchor() {
        return pageNo_Anchor;
    }

    @Override
    public int getSortType() {
        return mAnchorSortType;
    }

    @Override
    public int getPageSize() {
        return PAGE_SIZE;
    }

    @Override
    public void searchSuccessAll(SearchResult searchResult) {

        // Each successful result of either kind fires both page events, including results for
        // later pages.
        GarbetoService.getService(ILobbyHomeFragment.class).search_result_show();
        GarbetoService.getService(ILobbyHomeFragment.class).home_search_result_view_page_start();

        mEditText.clearFocus();
        // The has-next flag is stored before rendering, and the next onNext call reads it to
        // decide whether to request again.
        mHasNext_AllUser = searchResult.hasNext;
        mMultiStateView.setViewState(0);

        // An empty result only updates the footer, so items already in the list stay. For example,
        // an empty page 3 keeps pages 1 and 2 on screen.
        if (searchResult.items.size() == 0) {
            mResultView_AllUser.switchFooterView(mHasNext_AllUser);
        } else {

            mResultView_AllUser.switchLoadMore(mHasNext_AllUser);

            ArrayList<SearchResult.SearchBean> all = searchResult.items;

            // Page 1 replaces the list contents, while later pages append. For example, 25 items
            // on page 1 fill the list, and 25 more on page 2 bring it to 50.
            if (pageNo_AllUser == 1) {
                mResultView_AllUser.clearAndAddAll(all);
            } else {
                mResultView_AllUser.appendData(all);
            }
        }
    }

    @Override
    public void searchFailedAll(String msg) {
        // The page is stepped back so the next load-next retries the same page. On page 1 it would
        // fall to 0, so it is clamped back to 1.
        pageNo_AllUser--;
        if (pageNo_AllUser <= 0) {
            pageNo_AllUser = 1;
        }
        mResultView_AllUser.switchFailed();
        Toast.makeText(this, TextUtils.isEmpty(msg) ? "搜索失败" : msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void searchSuccessAnchor(SearchResult searchResult) {

        GarbetoService.getService(ILobbyHomeFragment.class).search_result_show();
        GarbetoService.getService(ILobbyHomeFragment.class).home_search_result_view_page_start();

        mEditText.clearFocus();
        // This mirrors searchSuccessAll, but for the anchor list and its own page and flag.
        mHasNext_Anchor = searchResult.hasNext;
        mMultiStateView.setViewState(0);

        // An empty anchor page leaves the existing rows in place and only updates the footer.
        if (searchResult.items.size() == 0) {
            mResultView_Anchor.switchFooterView(mHasNext_Anchor);
        } else {
            mResultView_Anchor.switchLoadMore(mHasNext_Anchor);

            ArrayList<SearchResult.SearchBean> all = searchResult.items;

            if (pageNo_Anchor == 1) {
                mResultView_Anchor.clearAndAddAll(all);
            } else {
                mResultView_Anchor.appendData(all);
            }
        }
    }

    @Override
    public void searchFailedAnchor(String msg) {
        // Same rollback as searchFailedAll: page 2 goes back to 1, and page 1 stays at 1.
        pageNo_Anchor--;
        if (pageNo_Anchor <= 0) {
            pageNo_Anchor = 1;
        }
        mResultView_Anchor.switchFailed();
        Toast.makeText(this, TextUtils.isEmpty(msg) ? "搜索失败" : msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading(String msg) {
        super.showLoading(msg);
        // The blocking dialog appears only when the visible tab is about to load its first page;
        // load-more requests on later pages rely on the list footer instead.
        if (mViewPager.getCurrentItem() == 0) {
            // 当前在主播页面
            if (pageNo_Anchor == 1) {
                // 第一页的时候，才弹出加载框
                WaitingProgressDialog.show(this, msg, true, true);
            }
        } else {
            // 当前在所有用户页面
            if (pageNo_AllUser == 1) {
                // 第一页的时候，才弹出加载框
                WaitingProgressDialog.show(this, msg, true, true);
            }
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // The dialog is closed on every hideLoading, whether or not showLoading opened it.
        WaitingProgressDialog.close();
    }

    @Override
    public void finish() {
        // The soft keyboard is forced hidden before finishing, so it does not stay open over the
        // screen the user returns to.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // peekDecorView returns null if the window has no decor yet, and in that case there is no
        // window token to hide the keyboard with.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // The fade transition is set after super.finish, matching the fade used in launch.
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scroll is stopped and both result views are released after super.onDestroy, once the
        // activity is being torn down.
        mAutoScrollHandler.stopAutoScrollToTop();
        mResultView_AllUser.release();
        mResultView_Anchor.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The result-page end event is sent on pause, and onResume does not send a matching start
        // event; that event fires from the search success callbacks.
        GarbetoService.getService(ILobbyHomeFragment.class).home_search_result_view_page_end();
        GarbetoService.getService(IMobclickAgent.class).onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the analytics agent is resumed here, paired with its onPause call.
        GarbetoService.getService(IMobclickAgent.class).onResume(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id: cancel finishes the activity and the clear icon empties
        // the search box.
        int id = v.getId();
        if (id == R.id.found_search_cancel) {
            finish();
        } else if (id == R.id.id_del_edit_id) {
            clearEditText(v);
        }
    }
}
