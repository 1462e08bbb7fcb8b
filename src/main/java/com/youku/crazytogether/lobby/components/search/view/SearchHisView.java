/*
 * Search history panel: a list loaded from SearchHistoryFile when the view is built, with a
 * clear-all footer and per-row delete. Row clicks, clearing, and deleting the last row are
 * reported to an optional OnHistoryOperateListener, which stays null until set and is null-checked
 * each time.
 */
package com.youku.crazytogether.lobby.components.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.youku.crazytogether.lobby.components.home.R;
import com.youku.crazytogether.lobby.components.search.adapter.SearchHisAdapter;
import com.youku.crazytogether.lobby.components.search.util.SearchHistoryFile;

import java.util.ArrayList;

public class SearchHisView extends FrameLayout {

    private SearchHisAdapter mSearchHisAdapter;
    ListView mHistoryListView;

    private OnHistoryOperateListener mOnHistoryOperateListener;

    public SearchHisView(Context context) {
        this(context,null);
    }

    public SearchHisView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.lf_layout_search_history_error, this);

        mHistoryListView = (ListView) findViewById(R.id.search_history_listview);

        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is refreshed in the adapter before the listener runs; the position
                // passed on is the one clicked, taken before that update.
                String title = (String) mSearchHisAdapter.getItem(position);
                addOrUpdateItem(title);
                if(mOnHistoryOperateListener != null){
                    mOnHistoryOperateListener.onHistoryItemClick(title,position);
                }
            }
        });

        View footView = inflater.inflate(R.layout.lf_layout_for_search_history_footer, mHistoryListView, false);

        // The footer is added before setAdapter, which older platform versions require, and
        // carries its own click listener for clearing.
        mHistoryListView.addFooterView(footView);
        footView.setOnClickListener(clearHistoryListener);

        ArrayList<String> historyData = SearchHistoryFile.getHistoryList();
        mSearchHisAdapter = new SearchHisAdapter(context, R.layout.lf_layout_item_for_search_history, historyData);

        mHistoryListView.setAdapter(mSearchHisAdapter);

        // The delete listener field is already set here because field initializers run before the
        // constructor body.
        mSearchHisAdapter.setOnDelListener(mOnDelListener);

    }

    public void addOrUpdateItem(String item){
        mSearchHisAdapter.addOrUpdateItem(item);
    }

    private OnClickListener clearHistoryListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the adapter first, then tells the listener so it can react to the now empty
            // history.
            mSearchHisAdapter.clearData();
            if(mOnHistoryOperateListener != null){
                mOnHistoryOperateListener.clearHistory();
            }
        }
    };

    private SearchHisAdapter.OnDelListener mOnDelListener =  new SearchHisAdapter.OnDelListener() {
        @Override
        public void del(int position) {
            mSearchHisAdapter.removeItem(position);
            // Only fires when the removal leaves the adapter empty, for example deleting the only
            // entry; deleting one of three stays silent.
            if(mSearchHisAdapter.getCount() <= 0 && mOnHistoryOperateListener != null){
                mOnHistoryOperateListener.del();
            }
        }
    };

    /**
     * Counts adapter entries only; the footer is not part of this adapter.
     */
    public int getCount(){
        return mSearchHisAdapter.getCount();
    }

    public interface OnHistoryOperateListener{
        void clearHistory();
        void del();
        void onHistoryItemClick(String title, int postion);
    }

    public void setOnHistoryOperateListener(OnHistoryOperateListener listener){
        mOnHistoryOperateListener = listener;
    }

}
