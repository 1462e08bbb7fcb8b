/*
 * Bottom panel for picking a camera filter. It inflates its layout into itself and fills a
 * horizontal RecyclerView with entries built from FilterConfig's parallel arrays. It reports
 * choices to a single OnFilterViewListener. Tapping a filter records its position and passes the
 * filter type on, while the confirm button and the blank space both hide the panel and report
 * onSureClick. When the panel is reattached while visible, it re-highlights the remembered
 * selection.
 */
package com.youku.laifeng.ugcpub.filter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbeto.sopcastsdk.constant.FilterConfig;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.filter.adapter.FilterAdapter;
import com.youku.laifeng.ugcpub.filter.adapter.FilterViewHolder;
import com.youku.laifeng.ugcpub.filter.bean.FilterBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FilterView extends LinearLayout implements View.OnClickListener {
    private OnFilterViewListener mOnFilterViewListener;
    private RecyclerView mRecyclerView;
    private View mSpaceView;
    private ImageView mImageViewSure;
    /**
     * Position of the last tapped filter; it starts at the first entry, which buildFilterData also
     * marks selected.
     */
    private int mSelectPosition = 0;

    private FilterAdapter mAdapter = null;
    private WeakReference<RecyclerView> mRecyclerViewRef = null;
    public interface OnFilterViewListener{
        void onSureClick();
        void onFilterClick(String type);
    }

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.lf_ugc_publish_record_filter, this, true);

        mSpaceView = findViewById(R.id.viewSpace);
        mSpaceView.setOnClickListener(this);
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerViewFilter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new FilterItemDecoration(
                UIUtil.dip2px(6), UIUtil.dip2px(5)));
        mRecyclerViewRef = new WeakReference<>(mRecyclerView);
        // mRecyclerView still holds the view strongly, so the weak reference returns it here.
        mAdapter = new FilterAdapter(getContext(),buildFilterData(), mRecyclerViewRef.get());
        mAdapter.setOnItemClickListener(new FilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, FilterBean filterBean, int position) {
                // Only the position is stored here; onAttachedToWindow reads it later to restore
                // the highlight.
                mSelectPosition = position;
                if(mOnFilterViewListener != null){
                    mOnFilterViewListener.onFilterClick(filterBean.type);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mImageViewSure = (ImageView)findViewById(R.id.btnSure);
        mImageViewSure.setOnClickListener(this);
    }

    public void showFilterView(){
        // Only a GONE panel is made visible; an INVISIBLE one stays as it is, and hideFilterView
        // likewise acts only on a VISIBLE panel.
        if(getVisibility() == View.GONE){
            setVisibility(View.VISIBLE);
        }
    }

    public void hideFilterView(){
        if(getVisibility() == View.VISIBLE){
            setVisibility(View.GONE);
        }
    }

    /**
     * Builds one entry per filter name, reading type and picture at the same index, so filterType
     * and filterPic must be at least as long as filterName; only index 0 starts selected.
     */
    private List<FilterBean> buildFilterData(){
        List<FilterBean> filterBeanList = new ArrayList<>();
        for(int i = 0; i< FilterConfig.filterName.length; i++){
            FilterBean item = new FilterBean();
            item.name = FilterConfig.filterName[i];
            item.type = FilterConfig.filterType[i];
            item.resId = FilterConfig.filterPic[i];
            if(i == 0){
                item.isSelected = true;
            }
            filterBeanList.add(item);
        }

        return filterBeanList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MyLog.i("FilterView", "onAttachedToWindow()");

        // A hidden panel is left alone. If the selected item's holder is already laid out, its
        // name colour and background are set to the selected style directly. Otherwise the adapter
        // is told that position changed so it gets bound again.
        if(getVisibility() == View.VISIBLE) {
            FilterViewHolder viewHolder = (FilterViewHolder)(mRecyclerView.findViewHolderForLayoutPosition(
                    mSelectPosition));
            if (viewHolder != null) {
                viewHolder.textViewName.setTextColor(LFBaseWidget.getApplicationContext().getResources().getColor(
                        R.color.lf_color_ffd855));
                viewHolder.layoutFilterItem.setBackgroundResource(
                        R.drawable.lf_bg_ugc_publish_record_filter_item_press);
            }else{
                mAdapter.notifyItemChanged(mSelectPosition);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MyLog.i("FilterView", "onDetachedFromWindow()");
    }

    public void setFilterViewListener(OnFilterViewListener listener){
        this.mOnFilterViewListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Matching is by view ID, so both views need distinct IDs in the layout; either one hides
        // the panel before the listener runs.
        if(mImageViewSure.getId() == v.getId()){
            hideFilterView();
            if(mOnFilterViewListener != null){
                mOnFilterViewListener.onSureClick();
            }
        }else if(mSpaceView.getId() == v.getId()){
            hideFilterView();
            if(mOnFilterViewListener != null){
                mOnFilterViewListener.onSureClick();
            }
        }
    }
}
