/*
 * Loads short videos page by page into mVideos, which the grid adapter shows. A request is sent
 * when the view is created, on every refresh (page reset to 1) and when scrolling reaches the
 * middle while a next page exists. Replies reach dataRecived as type-101 messages from
 * MessageSender, with which the fragment is registered while attached; a page-1 reply replaces the
 * list and later pages append to it. mPage, hasNextPage and loadingMore together allow only one
 * load-more at a time and roll the page back when that load fails.
 */
package com.youku.crazytogether.lobby.components.home.fragment;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.youku.crazytogether.lobby.components.home.api.HomeApi;
import com.youku.crazytogether.lobby.components.home.widget.HomeRecyclerView;
import com.youku.crazytogether.lobby.components.home.widget.Pull2RefreshRecyclerView;
import com.youku.crazytogether.lobby.components.home.widget.shortvideo.ShortVideoCardView;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.baselib.support.model.ShortVideoModel;
import com.youku.laifeng.baselib.support.msg.DataSet;
import com.youku.laifeng.baselib.support.msg.MReceiver;
import com.youku.laifeng.baselib.support.msg.MessageSender;
import com.youku.laifeng.baselib.support.msg.Receiver;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page of short videos in two columns, pulled from its config url a page at a time. A card
 * opens its video with the tab's list, which the short-video room flips through.
 */
public class LobbyHomeSubShortVideoFragment extends LobbyHomeSubCommonFragmentBase
        implements MReceiver, HomeRecyclerView.RecyclerScrollEventListener, ShortVideoCardView.IGetRecommendRoomInfoList {

    /**
     * Sent as pageSize; a reply with fewer items than this ends paging.
     */
    static final int PAGE_SIZE = 20;
    /**
     * The number of grid columns, and also the divisor for each card's width.
     */
    static final int SPAN_COUNT = 2;

    Pull2RefreshRecyclerView mPull2RefreshRecyclerView;
    HomeRecyclerView mRecyclerView;
    /**
     * Shared by the adapter and getList(); cleared only when a page-1 reply arrives.
     */
    final List<ShortVideoModel.ArcModel> mVideos = new ArrayList<ShortVideoModel.ArcModel>();
    final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ShortVideoCardView card = new ShortVideoCardView(parent.getContext());
            card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Gives each card this fragment, so a card can call getList() and getCount().
            card.setGetRoomInfoListener(LobbyHomeSubShortVideoFragment.this);
            // An anonymous subclass, since RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(card) {
            };
        }

        // Each card gets the screen width divided by the column count, for example 1080 / 2 = 540
        // px, computed at every bind.
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ShortVideoCardView) holder.itemView).setData(mVideos.get(position), UIUtil.getScreenWidth(getContext()) / SPAN_COUNT);
        }

        @Override
        public int getItemCount() {
            return mVideos.size();
        }
    };

    /**
     * 1-based number of the page last requested: raised before a load-more, lowered again if that
     * load fails.
     */
    int mPage = 1;
    /**
     * True only after a successful reply that brought a full page.
     */
    boolean hasNextPage = false;
    /**
     * Set while a load-more request is out, so reachMiddle sends no second one.
     */
    boolean loadingMore = false;

    /**
     * The tab's videos that have a link, each under the id of its link as the room knows it, with
     * its cover where the room shows a neighbour's picture.
     */
    @Override
    public ArrayList<RecommendRoomInfo> getList() {
        ArrayList<RecommendRoomInfo> list = new ArrayList<RecommendRoomInfo>();
        for (ShortVideoModel.ArcModel video : mVideos) {
            if (!TextUtils.isEmpty(video.link)) {
                RecommendRoomInfo room = new RecommendRoomInfo();
                // ContentUris.parseId reads the link's last path segment as a number, so a link
                // ending in /123 gives 123; a non-numeric last segment throws.
                room.bid = ContentUris.parseId(Uri.parse(video.link));
                room.ownId = video.anchorId;
                room.faceUrlSmall = video.faceUrlBig;
                // Fields are copied by a round trip through JSON, so only fields whose names match
                // in both models carry over.
                room.mSVRoomBaseModel = FastJsonTools.deserialize(FastJsonTools.serialize(video), RecommendRoomInfo.SVRoomBaseModel.class);
                room.mSVRoomBaseModel.furl = video.faceUrlSmall;
                list.add(room);
            }
        }
        return list;
    }

    /** The pages loaded so far, from which the room counts on its requests for recommended videos. */
    @Override
    public int getCount() {
        // mPage is raised as soon as a load-more starts, so during that load this already counts
        // the page being fetched.
        return mPage;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration is paired with removeReceiver in onDetach.
        MessageSender.getInstance().addReceiver(this);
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
        mRecyclerView = mPull2RefreshRecyclerView.getRefreshableView();
        // Scroll events from this view drive load-more through reachMiddle().
        mRecyclerView.setOnRecyclerScrollEventListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        mRecyclerView.setAdapter(mAdapter);
        return mPull2RefreshRecyclerView;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState, View view) {
        super.afterCreate(savedInstanceState, view);
        // mPage is still 1 here, so the first reply replaces the list.
        requestVideos();
    }

    private void requestVideos() {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("page", mPage);
        builder.add("pageSize", PAGE_SIZE);
        // Both the first request and every refresh send page=1.
        HomeApi.requestShortVideo(this, mItemConfig.url, builder.build(), mPage == 1);
    }

    /**
     * A failed load keeps what is shown; with nothing shown it offers a retry.
     */
    @Receiver(type = 101)
    public void dataRecived(DataSet dataSet) {
        ShortVideoModel model = dataSet.get(ShortVideoModel.class, "model");
        boolean result = dataSet.getBoolean("result");
        // A reply with no model or no list leaves mVideos and hasNextPage as they were, even when
        // result is true.
        if (model != null && model.arc != null) {
            if (mPage == 1) {
                mVideos.clear();
            }
            mVideos.addAll(model.arc);
            // With result true, 20 items allow the next page and 13 items end paging; a failed
            // reply that still carries items appends them and ends paging.
            hasNextPage = result && model.arc.size() >= PAGE_SIZE;
            mAdapter.notifyDataSetChanged();
        }
        // The view is chosen by the whole list, not by this reply, so a failed load-more with
        // items on screen keeps the content.
        if (mVideos.isEmpty()) {
            if (result) {
                showEmptyView();
            } else {
                showRetryView();
            }
        } else {
            showContentView();
        }
        // Undoing the page raise lets the next reachMiddle fetch the same page. For example, if
        // page 2 fails with no model, mPage returns to 1, hasNextPage stays true and the retry
        // asks for page 2 again.
        if (!result && loadingMore && mPage > 1) {
            mPage--;
        }
        loadingMore = false;
        refreshComplete(result);
        pull2RefreshExecute = false;
    }

    @Override
    protected void refreshing(boolean openAutoRefresh) {
        pull2RefreshExecute = openAutoRefresh;
        // Starting again from page 1 makes the reply replace the list rather than append to it.
        mPage = 1;
        requestVideos();
    }

    @Override
    protected void scrollToTop() {
        super.scrollToTop();
        // The list view is null until the stub has been inflated.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected void refreshMySelf() {
        super.refreshMySelf();
        scrollToTop();
        refreshing(false);
    }

    @Override
    public void reachTop() {
    }

    @Override
    public void reachMiddle() {
        if (hasNextPage && !loadingMore) {
            loadingMore = true;
            mPage++;
            // mPage is raised before the request, so requestVideos sends the next page number.
            requestVideos();
        }
    }

    @Override
    public void reachBottom() {
    }

    @Override
    public void onScrollUp() {
    }

    @Override
    public void onScrollDown() {
        // Scrolling down ends a running pull-to-refresh indicator; the reply can still arrive
        // afterwards and replace the list.
        if (mPull2RefreshRecyclerView.isRefreshing()) {
            mPull2RefreshRecyclerView.onRefreshComplete();
        }
    }

    @Override
    public void scrollStateChange(int scrollState) {
    }
}
