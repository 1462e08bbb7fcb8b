/*
 * Builds the home screen as a ViewPager of child pages with a TabLayout and a search button, and
 * fills it from a home configuration. Once the view exists it asks HomeApi for the configuration;
 * homeConfigAquied handles the type-100 message that reaches this fragment while it is registered
 * with MessageSender, from onAttach until onDetach. updateView creates one child page per
 * configuration item and wires the pager, tabs and page listener. mPageIndex tracks the selected
 * page, so tab reselection, refreshCurrentPage and showRecommendPage can act on the right child.
 */
package com.youku.crazytogether.lobby.components.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.youku.crazytogether.lobby.components.home.R;
import com.youku.crazytogether.lobby.components.home.adapter.LobbyHomePagerAdapter;
import com.youku.crazytogether.lobby.components.home.api.HomeApi;
import com.youku.crazytogether.lobby.components.home.model.HomeConfigModel;
import com.youku.crazytogether.lobby.components.search.activity.SearchActivity;
import com.youku.laifeng.baselib.support.msg.DataSet;
import com.youku.laifeng.baselib.support.msg.MReceiver;
import com.youku.laifeng.baselib.support.msg.MessageSender;
import com.youku.laifeng.baselib.support.msg.Receiver;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 首页<br/>
 *
 */
public class LobbyHomeFragment extends Fragment implements MReceiver, ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {

    ViewPager mViewPager;
    TabLayout mTabLayout;
    HomeConfigModel mHomeConfig;
    LobbyHomePagerAdapter mPagerAdapter;
    /**
     * Pages built from the latest configuration, in configuration order; each page's position in
     * this list equals the index given to setIndex, which is how the position lookups below find
     * the right page.
     */
    List<LobbyHomeSubCommonFragmentBase> mFragments;

    //选中页面序号，默认第一页
    int mPageIndex = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here lets the @Receiver method get messages; onDetach removes the
        // registration, so the fragment stops getting them once detached.
        MessageSender.getInstance().addReceiver(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView there is no root view, so only the hint is recorded; afterwards the
        // whole home view is GONE whenever it is not visible to the user.
        if (getView() != null) {
            MyLog.d("DDD", "[---LobbyHomeFragment---visiable---]:" + isVisibleToUser);
            getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout is not attached to the container; the fragment
        // framework adds the returned view itself.
        View view = View.inflate(getContext(), R.layout.lf_fragment_lobby_home, null);
        initView(view);
        return view;
    }

    /**
     * 视图创建完成后请求首页配置信息
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requested only after initView has run, because updateView needs mViewPager and
        // mTabLayout to exist when the configuration arrives.
        HomeApi.requestHomeConfig(this,null,null);
    }

    /**
     * 初始化所用到的控件<br/>
     * @param view 对应fragment的父视图
     */
    private void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Of the tab callbacks, only reselection does anything: it scrolls the current page to the
        // top.
        mTabLayout.addOnTabSelectedListener(this);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setHorizontalFadingEdgeEnabled(false);

        ImageView searchButton = (ImageView) view.findViewById(R.id.homeSearch);
        UIUtil.addClickEffect(searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearch();
            }
        });
    }

    /**
     * 外部显示首页，将ViewPager切回第一页<br/>
     */
    public void shoHome(){
        // The pager is null until onCreateView has run, and then this call does nothing.
        if(mViewPager != null) {
            mViewPager.setCurrentItem(0,false);
        }
    }

    private void goSearch() {
        SearchActivity.launch(getContext());
    }

    @Receiver(type = 100)
    public void homeConfigAquied(DataSet dataSet) {
        // When result is false nothing happens and the pager keeps its current pages, or stays
        // empty on first load; a true result with no model throws.
        boolean result = dataSet.getBoolean("result");
        if(result) {
            mHomeConfig = (HomeConfigModel) dataSet.get(HomeConfigModel.class, "model");
            if(mHomeConfig == null) {
                throw new IllegalArgumentException("首页配置信息为空");
            }else {
                if (mHomeConfig != null) {
                    updateView();
                }
            }
        }
    }

    /**
     * 首页配置信息已获取到，可以更新页面视图<br/>
     */
    private void updateView() {
        // A null or empty item list leaves any pages already built untouched.
        if(mHomeConfig.items != null && mHomeConfig.items.size() != 0){
            int size = mHomeConfig.items.size();
            if(mFragments == null){
                mFragments = new ArrayList<LobbyHomeSubCommonFragmentBase>(size);
            }else{
                mFragments.clear();
            }
            for(int i=0;i<size;i++){
                HomeConfigModel.HomeConfigItemModel model = mHomeConfig.items.get(i);
                LobbyHomeSubCommonFragmentBase fragment;
                // Web pages take priority over showType; for example items [showWeb, showType 3,
                // showType 1] give a web page, a short-video page and a native page with indexes
                // 0, 1 and 2.
                if(model.showWeb){
                    fragment = new LobbyHomeSubWebFragment();
                }else{
                    if(model.showType == 3){
                        fragment = new LobbyHomeSubShortVideoFragment();
                    }else{
                        fragment = new LobbyHomeSubNativeFragment();
                    }
                }
                fragment.setItemConfig(model);
                fragment.setIndex(i);
                mFragments.add(fragment);
            }

            // A new adapter is built on each configuration update; the child fragment manager is
            // used because the pages are nested inside this fragment.
            mPagerAdapter = new LobbyHomePagerAdapter(getChildFragmentManager(),mFragments);
            mViewPager.setAdapter(mPagerAdapter);
            // Keeps up to three pages on each side of the current one alive, so their state is
            // kept when the user swipes between nearby tabs.
            mViewPager.setOffscreenPageLimit(3);
            mViewPager.addOnPageChangeListener(this);
            // With autoRefresh false, the tabs are filled from the adapter now but do not follow
            // later adapter data changes.
            mTabLayout.setupWithViewPager(mViewPager,false);
            mPageIndex = LobbyHomeSubCommonFragmentBase.DEFAULT_PAGE_INDEX;
            // The shared default starts at -1, so unless something sets it the first page (0) is
            // chosen.
            if(mPageIndex < 0){
                mPageIndex = 0;
            }
            mViewPager.setCurrentItem(mPageIndex);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions outside the built list are ignored; otherwise the selected page is recorded
        // and told to show itself.
        if(mFragments != null && mFragments.size() > position) {
            mPageIndex = position;
            mFragments.get(position).show();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        MessageSender.getInstance().removeReceiver(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // mPageIndex is the last page reported by onPageSelected, so reselecting its tab scrolls
        // that page to the top.
        if(mFragments != null && mFragments.size() > mPageIndex){
            LobbyHomeSubCommonFragmentBase fragment = mFragments.get(mPageIndex);
            fragment.scrollToTop();
        }
    }

    public void refreshCurrentPage() {
        if(mFragments != null && mFragments.size() > mPageIndex){
            mFragments.get(mPageIndex).refreshMySelf();
        }
    }

    /**
     * 刷新第一个子页面
     */
    public void showRecommendPage() {
        // Always refreshes page 0, whichever page is currently selected.
        if(mFragments != null && mFragments.size() > 0){
            LobbyHomeSubCommonFragmentBase fragment = mFragments.get(0);
            fragment.refreshMySelf();
        }
    }

    /**
     * 创建fragment实例<br/>
     * @param position
     * @return
     */
    public static Fragment newInstance(int position){
        LobbyHomeFragment fragment = new LobbyHomeFragment();
        Bundle args = new Bundle();
        args.putInt("position",position);
        fragment.setArguments(args);
        return fragment;
    }
}
