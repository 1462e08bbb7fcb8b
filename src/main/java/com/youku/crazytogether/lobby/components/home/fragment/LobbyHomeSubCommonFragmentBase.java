/*
 * Base for the pages inside the home pager; each page is bound to one configuration item and a
 * position index, and both are saved to and restored from the instance-state bundle.
 * configContentView asks a subclass hook to inflate either a web view or a recycler view from its
 * ViewStub, and that view becomes the pull-to-refresh control. A pull calls refreshing(true); the
 * subclass then calls refreshComplete. On success, refreshComplete stores the time in
 * SharedPreferences under the page index and shows a "last updated" label. The loading, empty,
 * retry and content views from BaseFragment each set the pull-to-refresh view's visibility, and
 * the empty and retry buttons reload only when the network is connected.
 */
package com.youku.crazytogether.lobby.components.home.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.youku.crazytogether.lobby.components.home.R;
import com.youku.crazytogether.lobby.components.home.model.HomeConfigModel;
import com.youku.crazytogether.lobby.components.home.widget.Pull2RefreshRecyclerView;
import com.youku.crazytogether.lobby.components.home.widget.Pull2RefreshWebView;
import com.youku.laifeng.baselib.commonwidget.base.fragment.BaseFragment;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.MyLog;

import java.util.Calendar;

/**
 *
 * 首页子fragment父类<br/>
 * 每个subFragment需要与一项首页配置信息绑定<br/>
 */
public abstract class LobbyHomeSubCommonFragmentBase extends BaseFragment implements PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnPullEventListener {

    static final String TAG = "LobbyHomeSubCommonFragmentBase";

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate, so a page rebuilt by the system gets
     * back its configuration item and its index.
     */
    static final String KEY_HOME_ITEM_CONFIG_FOR_BUNDLE = "homePageConfig";

    static final String KEY_HOME_INDEX_FOR_BUNDLE = "homePageIndex";

    public static final String TAG_FOR_LOBBY_RECOMMEND = "recommend";

    public static final String TAG_FOR_LOBBY_NEWEST = "newest";

    public static final String TAG_FOR_LOBBY_ANCHOR = "anchor";

    //从首页配置中获取到的可复用颗粒配置
    HomeConfigModel.HomeConfigItemModel mItemConfig;

    //下拉刷新控件
    PullToRefreshBase mPullToRefreshView;

    //默认首次加载的页面序号
    public static int DEFAULT_PAGE_INDEX = -1;

    //所在页面序号
    int mIndex = -1;

    //是否正在下拉刷新当中
    boolean pull2RefreshExecute = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a bundle from a recreated fragment holds these keys; a newly created page relies on
        // setItemConfig and setIndex having been called before it is shown.
        if(savedInstanceState != null){
            if(savedInstanceState.containsKey(KEY_HOME_ITEM_CONFIG_FOR_BUNDLE)) {
                mItemConfig = savedInstanceState.getParcelable(KEY_HOME_ITEM_CONFIG_FOR_BUNDLE);
            }

            // onSaveInstanceState writes the index only together with the configuration, so both
            // keys are present or neither is.
            if(savedInstanceState.containsKey(KEY_HOME_INDEX_FOR_BUNDLE)) {
                mIndex = savedInstanceState.getInt(KEY_HOME_INDEX_FOR_BUNDLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Routes the pager's visibility hint to the two hooks, which subclasses can override; by
        // default they only log.
        if(isVisibleToUser){
            visibleToUser();
        }else{
            invisibleToUser();
        }
    }

    protected void invisibleToUser(){
        MyLog.d(TAG,"--- invisibleToUser ---");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mItemConfig != null) {
            outState.putParcelable(KEY_HOME_ITEM_CONFIG_FOR_BUNDLE,mItemConfig);
            outState.putInt(KEY_HOME_INDEX_FOR_BUNDLE,mIndex);
        }
    }

    @Override
    public void showContentView() {
        super.showContentView();
        // Hides the placeholder whose id comes from contentViewLayoutId and shows the real list or
        // web content; mPullToRefreshView must already have been set by configContentView.
        getView().findViewById(contentViewLayoutId()).setVisibility(View.GONE);
        if(mPullToRefreshView.getVisibility() != View.VISIBLE) {
            mPullToRefreshView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
        // Views may only be changed on the main thread, so a call from another thread posts the
        // change to the main-thread handler instead.
        if(UIUtil.isRunInMainThread()){
            mPullToRefreshView.setVisibility(View.INVISIBLE);
        }else{
            UIUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void showRetryView() {
        super.showRetryView();
        // INVISIBLE, not GONE, so the pull-to-refresh view keeps its place in the layout while the
        // retry view is shown.
        mPullToRefreshView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        mPullToRefreshView.setVisibility(View.INVISIBLE);
    }

    protected void visibleToUser(){
        MyLog.d(TAG,"--- visibleToUser ---");
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Final so that every page uses the same layout with both stubs; subclasses choose the
        // content through the inflate hooks instead.
        View view = inflater.inflate(R.layout.lf_fragment_lobby_home_child,container,false);
        return view;
    }

    /**
     * xml中对应的空占位符ID<br/>
     * @return
     */
    @Override
    public int contentViewLayoutId() {
        return R.id.contentHolder;
    }

    /**
     * 配置具体页面<br/>
     * @param view
     */
    @Override
    protected void configContentView(View view) {
        super.configContentView(view);
        ViewStub webViewStub = (ViewStub) view.findViewById(R.id.webViewStub);
        ViewStub recyclerViewStub = (ViewStub) view.findViewById(R.id.recyclerViewStub);
        // mItemConfig must be set at this point; showWeb picks the web stub, otherwise the
        // recycler stub is used.
        if(mItemConfig.showWeb){
            mPullToRefreshView = inflateWebView(webViewStub);
        }else {
            mPullToRefreshView = inflateRecyclerView(recyclerViewStub);
        }
        // If the chosen hook returns null, no refresh listeners are set and mPullToRefreshView
        // stays null.
        initPullToRefreshView();
    }

    private void initPullToRefreshView() {
        if(mPullToRefreshView != null) {
            // Only pulling down from the start of the content triggers a refresh.
            mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullToRefreshView.setOnRefreshListener(this);
            mPullToRefreshView.setOnPullEventListener(this);
        }
    }

    /**
     * 具体子fragment的RecyclerView布局中，对相关内容进行初始化
     * @param viewStub
     */
    protected Pull2RefreshRecyclerView inflateRecyclerView(ViewStub viewStub) {
        // The default returns null; subclasses that show a list override this to inflate the stub
        // and return their view.
        return null;
    }

    /**
     * 具体子fragment的WebView布局中，对相关内容进行初始化
     * @param viewStub
     */
    protected Pull2RefreshWebView inflateWebView(ViewStub viewStub) {
        return null;
    }

    /**
     * 首页配置信息对应颗粒信息被设置
     * @param itemConfig
     */
    public void setItemConfig(HomeConfigModel.HomeConfigItemModel itemConfig) {
        mItemConfig = itemConfig;
    }

    public void setIndex(int index){
        mIndex = index;
    }

    /**
     * Called with true when the user pulls to refresh; implementations must call refreshComplete
     * when the load ends, or the refresh indicator keeps spinning.
     */
    protected abstract void refreshing(boolean openAutoRefresh);

    /**
     * 下拉刷新结束
     * @param result 标识本次刷新结果是否成功
     */
    protected void refreshComplete(boolean result) {
        if(mPullToRefreshView != null) {
            mPullToRefreshView.onRefreshComplete();
            // The time is saved only when result is true, so a failed refresh keeps the previous
            // "last updated" label.
            updatePull2RefreshTime(result);
        }
    }

    /**
     * 如果下拉刷新请求成功，更新下拉刷新时间<br/>
     */
    private void updatePull2RefreshTime(boolean success){
        if(success) {
            long currentTime = System.currentTimeMillis();
            // Saved before the label is built, so formatTime reads this same time and the label
            // shows today and the current hour and minute.
            writeTime2Sp(currentTime);
            mPullToRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(formatTime(currentTime));
        }
    }

    /**
     * 记录本次刷新时间<br/>
     * @param time
     */
    private void writeTime2Sp(long time) {
        SharedPreferences sp = UIUtil.getContext().getSharedPreferences("home_refresh",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key is the page index as a string, so page 2 stores under "2" and each tab keeps its
        // own time; an index never set gives "-1".
        editor.putLong(String.valueOf(mIndex), time);
        editor.commit();
    }

    /**
     * 获取前一次更新下拉刷新的时间<br/>
     * @return
     */
    private long readTimeFromSp() {
        SharedPreferences sp = UIUtil.getContext().getSharedPreferences("home_refresh",Context.MODE_PRIVATE);
        // 0 means no successful refresh has been saved for this page yet.
        return sp.getLong(String.valueOf(mIndex),0);
    }

    /**
     * 格式化刷新时间<br/>
     * @param time 本次刷新时间
     */
    public String formatTime(long time){
        long lastTime = readTimeFromSp();
        StringBuilder sb = new StringBuilder();
        // Two days are compared by their year, month and day of month from time, using the time
        // zone returned by Calendar.getInstance().
        if(lastTime == 0){
            sb.append("首次刷新");
        }else{
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            int nowYear = calendar.get(Calendar.YEAR);
            int nowMonth = calendar.get(Calendar.MONTH);
            int nowDay = calendar.get(Calendar.DATE);
            // From here the calendar holds lastTime, so both branches print the hour and minute of
            // the previous refresh, not the current time.
            calendar.setTimeInMillis(lastTime);
            int lastYear = calendar.get(Calendar.YEAR);
            int lastMonth = calendar.get(Calendar.MONTH);
            int lastDay = calendar.get(Calendar.DATE);
            if(nowYear == lastYear && nowMonth == lastMonth && nowDay == lastDay){
                sb.append(String.format("最后更新：今日%02d:%02d",calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE)));
            }else{
                // Calendar months start at 0, hence the +1; for example a last refresh on 5 March
                // at 14:07 seen on a later day gives 03月05日 14:07.
                sb.append(String.format("最后更新：%02d月%02d日 %02d:%02d",lastMonth+1, lastDay,calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE)));
            }
        }

        return sb.toString();
    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        refreshing(true);
    }

    @Override
    public void onPullEvent(PullToRefreshBase pullToRefreshBase, PullToRefreshBase.State state, PullToRefreshBase.Mode mode) {
        // Updates the label as soon as the pull begins, so the user sees when this page was last
        // refreshed successfully before letting go.
        if(mode == PullToRefreshBase.Mode.PULL_FROM_START && state == PullToRefreshBase.State.PULL_TO_REFRESH){
            mPullToRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(formatTime(System.currentTimeMillis()));
        }
    }

    /**
     * 获取大顶栏title，读取配置中 title字段
     * @return
     */
    @Override
    public String getTitle() {
        // The tab title comes from the configuration item when one is bound; otherwise
        // BaseFragment's title is used.
        return mItemConfig != null ? mItemConfig.title : super.getTitle();
    }

    @Override
    public View emptyLayoutView() {
        return View.inflate(getContext(),R.layout.lf_layout_for_home_no_content,null);
    }

    @Override
    public void handleEmptyEvent(View emptyView) {
        super.handleEmptyEvent(emptyView);
        View view = emptyView.findViewById(R.id.buttonLoadEmpty);
        UIUtil.addClickEffect(view);
        // Both the empty and the retry buttons lead to the same reload path.
        if(view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDataForEmptyOrError();
                }
            });
        }
    }

    /**
     * 无数据或出错占位视图的重新加载事件，仅在网络已连接时执行<br/>
     */
    private void loadDataForEmptyOrError() {
        // With no connection the tap does nothing, so the empty or retry view stays on screen;
        // otherwise the loading state is reset and the page is shown again.
        if(NetWorkUtil.isNetworkConnected(getContext())){
            resetLoadingState();
            show();
        }
    }

    @Override
    public View loadingLayoutView() {
        return View.inflate(getContext(),R.layout.lf_layout_for_home_loading,null);
    }

    @Override
    public View retryLayoutView() {
        return View.inflate(getContext(),R.layout.lf_layout_for_home_retry,null);
    }

    @Override
    public void handleRetryEvent(View retryView) {
        super.handleRetryEvent(retryView);
        View view = retryView.findViewById(R.id.buttonLoadRetry);
        UIUtil.addClickEffect(view);
        if(view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDataForEmptyOrError();
                }
            });
        }
    }

    /**
     * 滑动到顶部<br/>
     */
    protected void scrollToTop() {

    }

    /**
     * 引发刷新数据动作<br/>
     */
    protected void refreshMySelf() {

    }
}
