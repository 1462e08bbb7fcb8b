/*
 * A fragment that shows a paged home feed in a pull-to-refresh grid with one or two columns. It
 * sends page requests through HomeApi with three cursors, and it gets the results as type-101
 * messages while it is registered with MessageSender. Each result either replaces the adapter's
 * data after a pull-down refresh or is appended to it. Pull-down refresh saves the cursors and
 * then zeroes them, so a failed refresh can put them back; reaching the middle of the list or
 * tapping the footer loads the next page. A TimelyRefreshHelper timer is registered the first time
 * the fragment becomes visible. It is paused while the fragment is hidden, the activity is paused
 * or the list is scrolling, and reset when scrolling goes idle.
 */
package com.youku.crazytogether.lobby.components.home.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.youku.crazytogether.lobby.components.home.R;
import com.youku.crazytogether.lobby.components.home.adapter.LobbyHomeSubNativeAdapter;
import com.youku.crazytogether.lobby.components.home.api.HomeApi;
import com.youku.crazytogether.lobby.components.home.decoration.LobbyHomeItemDecoration;
import com.youku.crazytogether.lobby.components.home.model.HomeModel;
import com.youku.crazytogether.lobby.components.home.watcher.IRecyclerAdapterCallBack;
import com.youku.crazytogether.lobby.components.home.watcher.LobbyHomeSpanSizeLookUp;
import com.youku.crazytogether.lobby.components.home.widget.HomeRecyclerView;
import com.youku.crazytogether.lobby.components.home.widget.Pull2RefreshRecyclerView;
import com.youku.crazytogether.lobby.components.home.widget.banner.HomeBannerAdView;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.msg.DataSet;
import com.youku.laifeng.baselib.support.msg.MReceiver;
import com.youku.laifeng.baselib.support.msg.MessageSender;
import com.youku.laifeng.baselib.support.msg.Receiver;
import com.youku.laifeng.baselib.utils.GlobalInfo;
import com.youku.laifeng.baselib.utils.TimelyRefreshHelper;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.adhoc.IAdHocExperiment;
import com.youku.laifeng.lib.diff.service.adhoc.IAdHocStatistics;
import com.youku.laifeng.lib.diff.service.lobby.home.ILobbyHomeFragment;

public class LobbyHomeSubNativeFragment extends LobbyHomeSubCommonFragmentBase
        implements MReceiver, HomeRecyclerView.RecyclerScrollEventListener, IRecyclerAdapterCallBack,
        TimelyRefreshHelper.OnRefreshListener {

    /**
     * The pull-to-refresh wrapper inflated from the ViewStub; mRecyclerView is the list inside it.
     */
    Pull2RefreshRecyclerView mPull2RefreshRecyclerView;

    LobbyHomeSubNativeAdapter mRecyclerAdapter;
    HomeRecyclerView mRecyclerView;


    /**
     * Paging cursors sent with every request and overwritten from each usable response by
     * setPageLoadState; when all three are zero the request is a first-page request sent with
     * force true.
     */
    int veOffset = 0;
    int signOffset = 0;
    int offset = 0;
    boolean hasNexPage = false;
    /**
     * Keeps reachMiddle from starting a second load-more while one is pending; updateView clears
     * it only when data arrives.
     */
    boolean footerLoadMoreExecute = false;
    /**
     * Cursor values captured by refreshing before it zeroes the live ones, so a failed pull-down
     * refresh can restore the previous paging position.
     */
    int savedVeOffset = 0;
    int savedSignOffset = 0;
    int savedOffset = 0;
    boolean savedHasNexPage = false;


    /**
     * Handle returned by addRefresher; 0 means no timer is registered, so every pause, resume,
     * reset and remove checks it first.
     */
    long timerAutoRefreshIndex = 0;
    /**
     * fragmentVisible follows visibleToUser/invisibleToUser and activityVisiable follows
     * onResume/onPause; the scroll handlers pause or reset the timer only when both are true.
     */
    boolean fragmentVisible = false;
    boolean activityVisiable = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering lets dataRecived receive request results; onDetach removes the registration.
        MessageSender.getInstance().addReceiver(this);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState, View view) {

        super.afterCreate(savedInstanceState, view);

        // The first request runs with all cursors at zero, so it asks for the first page with
        // force true.
        requestHomeData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MessageSender.getInstance().removeReceiver(this);
    }

    @Override
    protected Pull2RefreshRecyclerView inflateRecyclerView(ViewStub viewStub) {
        super.inflateRecyclerView(viewStub);
        mPull2RefreshRecyclerView = (Pull2RefreshRecyclerView) viewStub.inflate();
        mPull2RefreshRecyclerView.setOnRefreshListener(this);
        mRecyclerView = mPull2RefreshRecyclerView.getRefreshableView();
        mRecyclerView.setOnRecyclerScrollEventListener(this);
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager;
        // showType 1 gives a single column and any other value gives two; LobbyHomeSpanSizeLookUp
        // decides how many spans each item takes.
        if (mItemConfig.showType == 1) {
            layoutManager = new GridLayoutManager(getContext(), 1);
        } else {
            layoutManager = new GridLayoutManager(getContext(), 2);
        }
        layoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerAdapter = new LobbyHomeSubNativeAdapter(this);
        layoutManager.setSpanSizeLookup(new LobbyHomeSpanSizeLookUp(this));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.addItemDecoration(new LobbyHomeItemDecoration(this));
        return mPull2RefreshRecyclerView;
    }

    @Override
    protected void handleFirstLoadRequest() {
        super.handleFirstLoadRequest();
    }

    /**
     * Builds the request from the current cursors, the screen scale, a fixed page size of 30 and
     * the experiment value for the strategy key.
     */
    private void requestHomeData() {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("veOffset", veOffset);
        builder.add("signOffset", signOffset);
        builder.add("scale", GlobalInfo.getInstance().ratio);
        builder.add("offset", offset);

        builder.add("limit", 30);

        // The key does not depend on mIndex, so the experiment parameter is added to every
        // request.
        String adhocStrategy = getAdhocStrategyByIndex(mIndex);
        if (!TextUtils.isEmpty(adhocStrategy)) {
            builder.add(adhocStrategy, GarbetoService.getService(IAdHocExperiment.class).getExperiment(adhocStrategy));
        }
        // Load statistics are counted only when items are already shown and hasNexPage is true;
        // refreshing zeroes hasNexPage before calling here, so pull-down refreshes are not counted
        // as page loads.
        if (mRecyclerAdapter != null && mRecyclerAdapter.getItemCount() > 0) { // 说明不是第一次 请求数据
            if (hasNexPage) {
                // 执行 上拉拉取点击 统计 还有完善其他统计数据打点
                GarbetoService.getService(IAdHocStatistics.class).incrementStat(getContext(), getAdhocListStatisticsTag(), 1);
                String umengStatisticsTag = getUmengStatisticsTag();
                if ("recommend".equals(umengStatisticsTag)) {
                    GarbetoService.getService(ILobbyHomeFragment.class).home_tab_first_recommend_page_load();
                } else if ("newest".equals(umengStatisticsTag)) {
                    GarbetoService.getService(ILobbyHomeFragment.class).home_tab_first_new_page_load();
                } else if ("anchor".equals(umengStatisticsTag)) {
                    GarbetoService.getService(ILobbyHomeFragment.class).home_tab_first_anchor_page_load();
                }
            }
        }

        // Example: cursors 0, 0, 0 give force true; cursors 0, 0, 30 give force false.
        boolean force = true;
        if (veOffset > 0 || signOffset > 0 || offset > 0) {
            force = false;
        }
        HomeApi.requestHomeData(this, mItemConfig.url, builder.build(), force);
    }

    private String getAdhocStrategyByIndex(int index) {
        return "strategy_commend";
    }

    @Override
    protected void visibleToUser() {
        super.visibleToUser();
        // 统计推荐列表曝光量
        GarbetoService.getService(IAdHocStatistics.class).incrementStat(getContext(), getAdhocListStatisticsTag(), 1);
        String umengStatisticsTag = getUmengStatisticsTag();
        if("recommend".equals(umengStatisticsTag)){
            GarbetoService.getService(ILobbyHomeFragment.class).home_tab_first_recommend();
        }else if("newest".equals(umengStatisticsTag)){
            GarbetoService.getService(ILobbyHomeFragment.class).home_tab_first_new();
        }else if("anchor".equals(umengStatisticsTag)){
            GarbetoService.getService(ILobbyHomeFragment.class).home_tab_first_anchor();
        }

        // The first visibility registers the timer. Later visibilities resume it only if the list
        // is not scrolling, because scrollStateChange pauses it during a scroll and resets it when
        // the scroll goes idle.
        if (timerAutoRefreshIndex == 0) {
            timerAutoRefreshIndex = TimelyRefreshHelper.getInstance().addRefresher(this);
        } else {
            if (mRecyclerView != null && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                TimelyRefreshHelper.getInstance().resumeRefresher(timerAutoRefreshIndex);
            }
        }

        fragmentVisible = true;
        // On the default page, becoming visible with an empty list calls show().
        if (mIndex == DEFAULT_PAGE_INDEX && (mRecyclerAdapter == null || mRecyclerAdapter.getItemCount() == 0)) {
            show();
        }

        // Restarts the banner flipping that invisibleToUser and onStop turn off.
        setAdBannerFlipEnabled(true);
    }

    private void setAdBannerFlipEnabled(boolean enable) {
        // Works only when adapter item 0 has view type 0 and the first attached child is a
        // HomeBannerAdView. Once the banner has scrolled out of view, child 0 is some other view
        // and nothing happens.
        if (mRecyclerAdapter != null && mRecyclerAdapter.getItemCount() > 0) {
            // 第一项为横幅广告
            if (mRecyclerAdapter.getItemViewType(0) == 0) {
                View view = mRecyclerView.getChildAt(0);
                if (view instanceof HomeBannerAdView) {
                    HomeBannerAdView adView = (HomeBannerAdView) view;
                    if(enable){
                        adView.startFlipping();
                    }else{
                        adView.stopFlipping();
                    }
                }
            }
        }
    }

    @Override
    protected void invisibleToUser() {
        super.invisibleToUser();
        if (timerAutoRefreshIndex != 0) {
            TimelyRefreshHelper.getInstance().pauseRefresher(timerAutoRefreshIndex);
        }
        fragmentVisible = false;

        setAdBannerFlipEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        String umengStatisticsTag = getUmengStatisticsTag();
        if ("recommend".equals(umengStatisticsTag)) {
            GarbetoService.getService(ILobbyHomeFragment.class).home_tab_first_tab_recommend_view_page_end();
        } else if ("newest".equals(umengStatisticsTag)) {
            GarbetoService.getService(ILobbyHomeFragment.class).home_tab_first_tab_new_view_page_end();
        } else if ("anchor".equals(umengStatisticsTag)) {
            GarbetoService.getService(ILobbyHomeFragment.class).home_tab_first_tab_anchor_view_page_end();
        }

        // The timer is paused here only while the fragment is visible; a hidden fragment's timer
        // was already paused by invisibleToUser.
        if (fragmentVisible && timerAutoRefreshIndex != 0) {
            TimelyRefreshHelper.getInstance().pauseRefresher(timerAutoRefreshIndex);
        }
        activityVisiable = false;
    }



    @Override
    public void onStop() {
        super.onStop();
        setAdBannerFlipEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        setAdBannerFlipEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        String umengStatisticsTag = getUmengStatisticsTag();
        if ("recommend".equals(umengStatisticsTag)) {
            GarbetoService.getService(ILobbyHomeFragment.class).home_tab_first_tab_recommend_view_page_start();
        } else if ("newest".equals(umengStatisticsTag)) {
            GarbetoService.getService(ILobbyHomeFragment.class).home_tab_first_tab_new_view_page_start();
        } else if ("anchor".equals(umengStatisticsTag)) {
            GarbetoService.getService(ILobbyHomeFragment.class).home_tab_first_tab_anchor_view_page_start();
        }

        // The timer resumes only if the view exists, the fragment is visible, a timer is
        // registered and the list is idle.
        if (mRecyclerView != null) {
            activityVisiable = true;
            if (fragmentVisible && timerAutoRefreshIndex != 0 && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                TimelyRefreshHelper.getInstance().resumeRefresher(timerAutoRefreshIndex);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the timer and zeroes the handle, so the next visibleToUser registers a new one
        // for the recreated view.
        if (timerAutoRefreshIndex != 0) {
            TimelyRefreshHelper.getInstance().removeRefresher(timerAutoRefreshIndex);
            timerAutoRefreshIndex = 0;
        }
    }

    /**
     * On success it adopts the new cursors, then shows the empty view (only if nothing is
     * displayed yet) or updates the list. On failure with no model it shows the retry view for an
     * empty list; otherwise it shows a toast and puts the footer into its failure state. On
     * failure with a non-empty model it handles the model like a success.
     */
    @Receiver(type = 101)
    public void dataRecived(DataSet dataSet) {
        // 判断是否请求失败、是否请求有数据...

        HomeModel model = dataSet.get(HomeModel.class, "model");
        boolean result = dataSet.getBoolean("result");

        if (result) {
            // 请求返回成功
            loadCount++;
            setPageLoadState(model);
            if (isEmpty(model)) {
                if (mRecyclerAdapter.getItemCount() <= 0) {
                    showEmptyView();
                }
            } else {
                updateView(model, false);
            }
        } else {
            // 请求返回失败
            if (model == null) {
                // 数据实体是null
                if (mRecyclerAdapter.getItemCount() <= 0) {

                    showRetryView();

                } else {
                    ToastUtil.showToast(getContext(),"请求数据失败");
                    // pull2RefreshExecute is set by refreshing(true); restoring the saved cursors
                    // lets load-more continue from the page shown before the failed refresh.
                    if (pull2RefreshExecute) {
                        veOffset = savedVeOffset;
                        signOffset = savedSignOffset;
                        offset = savedOffset;
                        hasNexPage = savedHasNexPage;
                    }
                    // model is null here, so updateView takes its failure branch and sets footer
                    // state 19.
                    updateView(model, true);
                }
            } else {
                // 有数据实体
                if (isEmpty(model)) {
                    // 数据实体中没有可显示的数据
                    showRetryView();

                } else {

                    setPageLoadState(model);
                    updateView(model, true);
                }

            }
        }

        // After a pull-down refresh, the timer restarts its countdown and the flag is cleared, so
        // later responses are appended instead of replacing the data.
        if (pull2RefreshExecute || loadCount == 1) {
            refreshComplete(result);
            if (pull2RefreshExecute) {
                resetTimerAutoRefresh();
                pull2RefreshExecute = false;
            }
        }
    }

    private void resetTimerAutoRefresh() {
        if (timerAutoRefreshIndex != 0 && fragmentVisible && activityVisiable) {
            TimelyRefreshHelper.getInstance().resetRefresher(timerAutoRefreshIndex);
        }
    }

    private void pauseTimerAutoRefresh() {
        if (timerAutoRefreshIndex != 0 && fragmentVisible && activityVisiable) {
            TimelyRefreshHelper.getInstance().pauseRefresher(timerAutoRefreshIndex);
        }
    }

    /**
     * The model must be non-null; it is called only on paths where it is.
     */
    private void setPageLoadState(HomeModel model) {
        veOffset = model.veOffset;
        signOffset = model.signOffset;
        offset = model.offset;
        hasNexPage = model.hasNext;
    }

    private int loadCount = 0;

    /**
     * With a null model and fail true, the footer goes to state 19 and footerLoadMoreExecute stays
     * set, so reachMiddle will not retry; only updateFooterView sends a request then. Otherwise
     * the data is replaced after a pull-down refresh or appended, and the footer shows 17 while
     * more pages exist or 18 when none do.
     */
    private void updateView(HomeModel model, boolean fail) {
        showContentView();
        if (model == null && fail) {
            // 这里的情况 是获取失败
            mRecyclerAdapter.updateFooterViewState(19);
        } else {

            if (pull2RefreshExecute) {
                mRecyclerAdapter.resetData(model);
            } else {
                mRecyclerAdapter.addData(model);
            }

            if (footerLoadMoreExecute) {
                footerLoadMoreExecute = false;
            }
            if (hasNexPage) {
                mRecyclerAdapter.updateFooterViewState(17);
            } else {
                mRecyclerAdapter.updateFooterViewState(18);
            }
        }
    }

    /**
     * The model counts as empty when ads, arc and rec are each null or have no items; the model
     * itself must be non-null.
     */
    private boolean isEmpty(HomeModel model) {
        //  做完全的是否为空判定
        return !((model.ads != null && model.ads.size() > 0) || (model.arc != null && model.arc.size() > 0) || (model.rec != null && model.rec.size() > 0));
    }

    /**
     * Only a pullDownTrigger of true sets pull2RefreshExecute. With false, the zeroed cursors
     * still fetch the first page, but updateView appends it instead of replacing the list.
     */
    @Override
    protected void refreshing(boolean pullDownTrigger) {
        if (pullDownTrigger) {
            // 下拉刷新执行
            pull2RefreshExecute = true;
            if (mRecyclerAdapter != null && mRecyclerAdapter.getItemCount() > 0) {
                mRecyclerAdapter.updateFooterViewState(17);
            }
        }

        // The current cursors are saved before zeroing so dataRecived can restore them if this
        // refresh fails with no model.
        savedVeOffset = veOffset;
        savedSignOffset = signOffset;
        savedOffset = offset;
        savedHasNexPage = hasNexPage;
        offset = 0;
        hasNexPage = false;
        veOffset = 0;
        signOffset = 0;
        // Counts the list statistic for every refresh, whichever way it was triggered.
        GarbetoService.getService(IAdHocStatistics.class).incrementStat(getContext(), getAdhocListStatisticsTag(), 1);
        requestHomeData();
    }

    @Override
    public void reachTop() {
        MyLog.d("LobbyHomeSubCommonFragmentBase", "--- reachTop ---");
    }

    @Override
    public void reachMiddle() {
        MyLog.d("LobbyHomeSubCommonFragmentBase", "--- reachMiddle ---");

        // Load-more trigger: the guard stops duplicate requests while one is pending, and with no
        // next page the footer just shows state 18.
        if (hasNexPage) {
            if (!footerLoadMoreExecute) {
                footerLoadMoreExecute = true;
                requestHomeData();
            }
        } else {
            mRecyclerAdapter.updateFooterViewState(18);
        }
    }

    @Override
    public void reachBottom() {

        MyLog.d("LobbyHomeSubCommonFragmentBase", "--- reachBottom ---");
    }

    @Override
    public void onScrollUp() {
        MyLog.d("LobbyHomeSubCommonFragmentBase", "--- onScrollUp ---");
    }

    @Override
    public void onScrollDown() {
        MyLog.d("LobbyHomeSubCommonFragmentBase", "--- onScrollDown ---");
        // 向下滑动时 结束下拉刷新
        if (mPull2RefreshRecyclerView.isRefreshing()) {
            mPull2RefreshRecyclerView.onRefreshComplete();
        }
    }

    /**
     * A footer tap shows state 17, marks a load-more as pending, disables the tapped view and
     * requests the next page with the current cursors.
     */
    @Override
    public void updateFooterView(final View view) {
        mRecyclerAdapter.updateFooterViewState(17);
        footerLoadMoreExecute = true;
        view.setEnabled(false);
        requestHomeData();
    }

    @Override
    public void scrollStateChange(int scrollState) {
        // Idle resets the auto-refresh countdown, and dragging or settling pauses it, so the timer
        // does not fire while the list moves; both require the two visibility flags.
        switch (scrollState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                resetTimerAutoRefresh(); // 重置刷新时间
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                pauseTimerAutoRefresh();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                pauseTimerAutoRefresh();
                break;
        }
    }

    @Override
    public RecyclerView.LayoutManager getRecyclerLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }


    private String getAdhocListStatisticsTag() {
        return "commendlist_pv";
    }

    @Override
    public String getAdhocLiveStatisticsTag() {
        return "commendlive_pv";
    }

    private boolean hasWeb() {
        return GlobalInfo.getInstance().switchVariety && !TextUtils.isEmpty(GlobalInfo.getInstance().varietyUrl);
    }

    @Override
    public String getUmengStatisticsTag() {
        return "recommend";
    }


    @Override
    public boolean isPackageData2LiveHouse() {
        return true;
    }

    @Override
    public LobbyHomeSubNativeAdapter getRecyclerViewAdapter() {
        return mRecyclerAdapter;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public int getPagerFlipDataType() {
        return 1;
    }

    Drawable oneSpanDividerDrawable;
    Drawable twoSpanDividerDrawable;

    /**
     * Both span counts use the same color, each cached lazily in its own field; any other span
     * count returns null.
     */
    @Override
    public Drawable getItemDecorationDrawable(int spanCount, int adpterItemViewType) {
        if (spanCount == 1) {
            if (oneSpanDividerDrawable == null) {
                oneSpanDividerDrawable = new ColorDrawable(getResources().getColor(R.color.lf_color_f1f1f1));
            }
            return oneSpanDividerDrawable;
        } else if (spanCount == 2) {
            if (twoSpanDividerDrawable == null) {
                twoSpanDividerDrawable = new ColorDrawable(getResources().getColor(R.color.lf_color_f1f1f1));
            }
            return twoSpanDividerDrawable;
        }
        return null;
    }

    /**
     * Example: a two-column grid gives 6dp for view type 0 and 1dp for other types; a single
     * column always gives 8dp; any other span count gives 0.
     */
    @Override
    public int getItemDecorationInsetValue(int spanCount, int adpterItemViewType) {
        if (spanCount == 1) {
            return UIUtil.dip2px(8);
        } else if (spanCount == 2) {
            if (adpterItemViewType == 0) {
                return UIUtil.dip2px(6);
            } else {
                return UIUtil.dip2px(1);
            }
        }
        return 0;
    }


    @Override
    protected void refreshMySelf() {
        super.refreshMySelf();
        // Runs only when the header and footer are in their reset state. It scrolls to the top,
        // then loads directly if the list is empty, or otherwise puts the pull-to-refresh widget
        // into its refreshing state.
        if (mPull2RefreshRecyclerView != null && mPull2RefreshRecyclerView.isHeaderOrFooterReseted()) {
            scrollToTop();
            if (mRecyclerAdapter != null && mRecyclerAdapter.getItemCount() == 0) {
                requestHomeData();
            } else {
                // 这里用下拉刷新控件的手势 而不是 直接启动数据刷新动画..
                mPull2RefreshRecyclerView.setRefreshing();
            }
        }
    }

    @Override
    protected void scrollToTop() {
        super.scrollToTop();

        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * The callback for the timer registered with addRefresher; it goes through refreshMySelf, so
     * it has the same scroll-to-top and refresh behavior.
     */
    @Override
    public void onRefresh() {
        refreshMySelf();

    }


}
