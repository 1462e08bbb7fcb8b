/*
 * Base for search result screens: a vertical layout with an optional top view from the subclass, a
 * result list with an empty view, and a paging footer. Callers feed pages through appendData or
 * clearAndAddAll and set the footer with the switch methods. The view asks for the next page
 * through OnNextListener, either from the footer button or when scrolling stops at the list end,
 * and skips the call while no listener is set.
 */
package com.youku.crazytogether.lobby.components.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.youku.crazytogether.lobby.components.home.R;
import com.youku.crazytogether.lobby.components.search.adapter.SearchContentAdapter;
import com.youku.crazytogether.lobby.components.search.bean.SearchResult;

import java.util.ArrayList;

public abstract class SearchAbstractResultView extends LinearLayout {

    /**
     * Updated on every scroll event and read when scrolling stops; holds the position of the last
     * row on screen, footer included.
     */
    private int visibleLastIndex = 0; // 最后的可视项索引
    private Button btnLoadMore; // 加载更多按钮
    private ViewSwitcher mViewSwitcherLoadMore; // 加载更多控件
    ListView mListView;
    LinearLayout mSelModelLayout;
    private SearchContentAdapter mSearchContentAdapter;

    private OnNextListener mOnNextListener;

    public abstract View getSelectView();

    public SearchAbstractResultView(Context context){
        this(context,null);
    }

    public SearchAbstractResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchAbstractResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.lf_layout_anchor_search_content, this);
        mListView = (ListView) findViewById(R.id.id_lv);
        mSelModelLayout = (LinearLayout) findViewById(R.id.id_top_sel_layout);
        // getSelectView runs inside the base constructor, before subclass field initializers, so
        // implementations must not depend on their own initialized fields.
        View view = getSelectView();
        if(view != null){
            mSelModelLayout.addView(view);
        }

        View emptyView = findViewById(R.id.empty);
        mListView.setEmptyView(emptyView);

        // --------------listview footerView---------------
        View footView = inflater.inflate(R.layout.lf_layout_search_content_listview_footer, mListView, false);

        mViewSwitcherLoadMore = (ViewSwitcher) footView.findViewById(R.id.viewSwitcher_id);
        btnLoadMore = (Button) mViewSwitcherLoadMore.findViewById(R.id.btnLoadMore_id);
        btnLoadMore.setOnClickListener(loadMoreOnClickListener);
        // Starts on child 1 with the no-more-content text until a caller reports that more pages
        // exist.
        switchLoadMore(false);
        mListView.addFooterView(footView);

        mSearchContentAdapter = new SearchContentAdapter(context, R.layout.lf_layout_item_for_search_content);
        mListView.setAdapter(mSearchContentAdapter);
        // The image-loader wrapper forwards every scroll event to mOnScrollListener; with both
        // pause flags false it never pauses image loading.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false, mOnScrollListener));

    }

    // --------------listview footerView---------------
    public void switchFooterView(boolean mHasNext) {
        // Child 1 is the button with the no-more text, and child 0 is shown while more pages
        // remain.
        if (!mHasNext) {
            mViewSwitcherLoadMore.setDisplayedChild(1);
            btnLoadMore.setText("无更多内容");
        } else {
            mViewSwitcherLoadMore.setDisplayedChild(0);
        }
    }

    public void switchFailed() {
        mViewSwitcherLoadMore.setDisplayedChild(1);
        btnLoadMore.setText("加载失败,点击重试");
    }

    /**
     * Unlike switchFooterView, this always shows the button (child 1) and only changes its text,
     * so with more pages the user taps to load.
     */
    public void switchLoadMore(boolean mHasNext) {
        mViewSwitcherLoadMore.setDisplayedChild(1);
        if (!mHasNext) {
            btnLoadMore.setText("无更多内容");
        } else {
            btnLoadMore.setText("点击加载更多");
        }
    }

    public ListView getListView(){
        return mListView;
    }

    public void appendData(ArrayList<SearchResult.SearchBean> list) {
        mSearchContentAdapter.addAll(list);
    }

    public void clearAndAddAll(ArrayList<SearchResult.SearchBean> list) {
        mSearchContentAdapter.replaceAll(list);
    }

    public void release(){
        mSearchContentAdapter.release();
    }

    public void clearAll() {
        mSearchContentAdapter.clear();
    }

    private OnClickListener loadMoreOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnNextListener != null) {
                mOnNextListener.onNext();
            }
        }
    };

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // With a footer present, the list's adapter wraps the data adapter, so this count
            // includes the footer: 10 results give 11 and a last index of 10.
            int itemsLastIndex = view.getAdapter().getCount() - 1; // 数据集最后一项的索引
            // Example: first visible 5 with 6 visible rows gives visibleLastIndex 10, so stopping
            // there calls onNext; each later stop at the end calls it again as well.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex >= itemsLastIndex && mOnNextListener != null) {
                mOnNextListener.onNext();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        }
    };

    public void setOnNextListener(OnNextListener listener){
        mOnNextListener = listener;
    }

    public interface OnNextListener{
        void onNext();
    }
}
