/*
 * Backs a RecyclerView with mDataList plus an optional footer row at position mDataList.size().
 * getItemCount adds one row for the footer, and getItemViewType maps positions past the data to
 * TYPE_FOOTER. onCreateViewHolder and onBindViewHolder send every other type to the subclass's
 * createCustomViewHolder and bindCustomViewHolder. The footer holder wraps mFooterView itself, so
 * that view must be set before the footer row is created.
 */
package com.youku.laifeng.ugcpub.musiclib.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over mDataList with at most one footer view (e.g. "loading more") after the
 * items. Subclasses make and bind the item holders.
 */
public abstract class BaseRVAdapter<T, VH extends BaseRVHolder> extends RecyclerView.Adapter<BaseRVHolder> {
    /**
     * Integer.MIN_VALUE marks the footer, so getCustomViewType must not return it; otherwise those
     * rows would get the footer view and never be bound.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    protected Context mContext;
    protected List<T> mDataList = new ArrayList<>();
    private View mFooterView;

    public BaseRVAdapter(Context context) {
        mContext = context;
    }

    public abstract VH createCustomViewHolder(ViewGroup parent, int customViewType);

    public abstract void bindCustomViewHolder(VH holder, int position);

    public abstract int getCustomViewType(int position);

    public void setDataList(List<T> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void appendList(List<T> list) {
        int start = mDataList.size();
        mDataList.addAll(list);
        // Only the new range is announced, and the footer moves down with it: 10 items plus 5
        // appended inserts positions 10..14, and the footer goes from 10 to 15.
        notifyItemRangeInserted(start, list.size());
    }

    public void removeItem(int position) {
        mDataList.remove(position);
    }

    public T getItem(int position) {
        return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    public void addFooterView(View footer) {
        mFooterView = footer;
        // The footer always sits right after the last item, at index mDataList.size(), so that is
        // the inserted position.
        notifyItemInserted(mDataList.size());
    }

    public void removeFooterView() {
        if (mFooterView != null) {
            mFooterView = null;
            notifyItemRemoved(mDataList.size());
        }
    }

    public int getFooterExtraViewCount() {
        return mFooterView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return mDataList.size() + getFooterExtraViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position >= mDataList.size() ? TYPE_FOOTER : getCustomViewType(position);
    }

    @Override
    public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new BaseRVHolder(mFooterView);
        }
        return createCustomViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseRVHolder holder, int position) {
        // Footer rows need no binding because their view is shown as given. The cast is unchecked
        // and holds as long as createCustomViewHolder made every non-footer holder.
        if (getItemViewType(position) != TYPE_FOOTER) {
            bindCustomViewHolder((VH) holder, position);
        }
    }
}
