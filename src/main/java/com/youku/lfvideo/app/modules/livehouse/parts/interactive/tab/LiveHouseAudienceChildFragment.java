/*
 * Shows a live room's heat counter and, according to the room's show flags, a fan consumption
 * rank, an artist rank, both, or an empty placeholder, all inside a pull-to-refresh scroll view.
 * The heat starts from the room info, grows with each room-heat event, and returns to zero on a
 * gift-reset event. Pulling to refresh, the first tabSelected call and a gift reset each fire the
 * HTTP rank requests the flags allow. One shared listener routes each reply to its layout by the
 * request URL and then ends the refresh. The fragment is registered on EventBus while its view
 * exists.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.laifeng.baselib.support.storagedata.PushRefreshRecode;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.lfvideo.app.components.utils.CommonUtil;
import com.youku.lfvideo.app.modules.livehouse.model.chatdata.RoomHotMessage;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.javabean.ArtistRank;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.javabean.LiveHouseTotalRank;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.tab.base.BaseTabFragment;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.view.ArtistRankLayout;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.view.LiveHouseRankLayout;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveHouseAudienceChildFragment extends BaseTabFragment {

    private static final String TAG = "AudienceChildFragment";
    PullToRefreshScrollView mAudienceLiveHouseSv;
    ViewFlipper mLiveHouseViewFlipper;
    TextView mAudienceLiveHouseHotTv;
    LiveHouseRankLayout mAudienceLiveHouseRankLayout;
    ArtistRankLayout mArtistRankLayout;
    LinearLayout mAudienceTabEmptyLayout;
    LinearLayout mRankContainer;

    /**
     * Running heat value: seeded from the room info, increased by room-heat events and set to zero
     * by gift resets.
     */
    private long mHotNum;
    /**
     * Set on the first tabSelected call and never cleared, so the automatic refresh runs at most
     * once per fragment instance.
     */
    private boolean mFirstSelect;

    public static LiveHouseAudienceChildFragment newInstance(String title, RoomInfo roomInfo) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putParcelable("roomInfo", roomInfo);
        LiveHouseAudienceChildFragment fragment = new LiveHouseAudienceChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MyLog.d(TAG, "setUserVisibleHint" + isVisibleToUser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A room with no screen data starts its heat at zero instead of reading a field of null.
        if (mRoomInfo.screen != null) {
            mHotNum = mRoomInfo.screen.hot;
        } else {
            mHotNum = 0;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.lf_fragment_live_tab_livehouse_audience, container, false);
        // Paired with the unregister in onDestroyView, so events reach this fragment only while
        // its view exists.
        EventBus.getDefault().register(this);

        mAudienceLiveHouseSv = (PullToRefreshScrollView) mView.findViewById(R.id.audience__livehouse_sv);
        mLiveHouseViewFlipper = (ViewFlipper) mView.findViewById(R.id.audience_live_house__viewFlipper);
        mAudienceLiveHouseHotTv = (TextView) mView.findViewById(R.id.audience_live_house_hot_tv);
        mAudienceLiveHouseRankLayout = (LiveHouseRankLayout) mView.findViewById(R.id.audience_live_house_rank_layout);
        mArtistRankLayout = (ArtistRankLayout) mView.findViewById(R.id.audience_live_house_artist_layout);
        mAudienceTabEmptyLayout = (LinearLayout) mView.findViewById(R.id.audience_tab_empty_layout);
        mRankContainer = (LinearLayout) mView.findViewById(R.id.rank_container);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The heat line is shown only when the room's hotShow flag is set; otherwise it is hidden.
        if (mRoomInfo.room.hotShow) {
            UIUtil.setGone(mAudienceLiveHouseHotTv, false);
            mAudienceLiveHouseHotTv.setText(String.format(mContext.getResources().getString(R.string.audience_tab_live_house_hot_num), mHotNum));
        } else {
            UIUtil.setGone(mAudienceLiveHouseHotTv, true);
        }

        // With neither rank enabled, pulling is disabled and the flipper shows its second child,
        // the empty layout. That layout fills the pager height, less the 40dp space converted by
        // Utils.DpToPx when the heat line is shown. For example, a pager height of 600 with
        // hotShow false gives 600.
        if (!mRoomInfo.room.anchorRankShow && !mRoomInfo.room.fansRankShow) {
            mAudienceLiveHouseSv.setMode(PullToRefreshBase.Mode.DISABLED);
            ViewGroup.LayoutParams params = mAudienceTabEmptyLayout.getLayoutParams();
            params.height = mRoomInfo.room.hotShow ? mViewPagerHeight - Utils.DpToPx(40.0F) :
                    mViewPagerHeight;
            mAudienceTabEmptyLayout.setLayoutParams(params);
            mLiveHouseViewFlipper.setDisplayedChild(1);
        } else {
            mAudienceLiveHouseSv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // Seeds the pull header with the last refresh time saved under the LIVEHOUSE_ROOM_FANS
            // key, which each finished response updates.
            mAudienceLiveHouseSv.getLoadingLayoutProxy().setLastUpdatedLabel(PushRefreshRecode.getInstance().getPushTimeFormatedString(PushRefreshRecode.LIVEHOUSE_ROOM_FANS));
            mAudienceLiveHouseSv.setPullToRefreshOverScrollEnabled(false);

            // Only the fan rank is enabled: the artist layout is hidden and the fan rank layout
            // gets the room info.
            if (!mRoomInfo.room.anchorRankShow && mRoomInfo.room.fansRankShow) {
                UIUtil.setGone(mArtistRankLayout, true);
                UIUtil.setGone(mAudienceLiveHouseRankLayout, false);
                mAudienceLiveHouseRankLayout.attachRoomInfo(mRoomInfo);
            } else if (mRoomInfo.room.anchorRankShow && !mRoomInfo.room.fansRankShow) {
                UIUtil.setGone(mArtistRankLayout, false);
                UIUtil.setGone(mAudienceLiveHouseRankLayout, true);
                mArtistRankLayout.setRoomInfo(mRoomInfo);
            } else {
                // With both ranks shown, a showOrder of 0 rebuilds the container so the fan rank
                // sits above the artist rank. Any other value keeps the order the inflated layout
                // already has.
                if (mRoomInfo.room.showOrder == 0) {
                    mRankContainer.removeAllViews();
                    mRankContainer.addView(mAudienceLiveHouseRankLayout);
                    mRankContainer.addView(mArtistRankLayout);
                }

                UIUtil.setGone(mArtistRankLayout, false);
                UIUtil.setGone(mAudienceLiveHouseRankLayout, false);
                mAudienceLiveHouseRankLayout.attachRoomInfo(mRoomInfo);
                mArtistRankLayout.setRoomInfo(mRoomInfo);
            }

            mAudienceLiveHouseSv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                    // When CommonUtil.showNetError returns true, no request is sent and the
                    // spinner is closed after one second.
                    if (CommonUtil.showNetError(mContext)) {
                        mAudienceLiveHouseSv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAudienceLiveHouseSv.onRefreshComplete();
                            }
                        }, 1000);
                    } else {
                        // Sends up to three independent requests. The shared listener ends the
                        // refresh on the first reply, so the spinner may stop before every list
                        // has loaded.
                        if (mRoomInfo.room.anchorRankShow) {
                            getArtistRankList();
                        }
                        if (mRoomInfo.room.fansRankShow) {
                            getThisRankList();
                            getTotalRankList();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onNewIntent(RoomInfo roomInfo) {
        super.onNewIntent(roomInfo);
        // Reads mRoomInfo after the base call, recomputes the heat the same way onCreate does, and
        // passes the room info to both rank layouts.
        mHotNum = mRoomInfo.screen != null ? mRoomInfo.screen.hot : 0;
        mAudienceLiveHouseHotTv.setText(String.format(mContext.getResources().getString(R.string.audience_tab_live_house_hot_num), mHotNum));
        mAudienceLiveHouseRankLayout.attachRoomInfo(mRoomInfo);
        mArtistRankLayout.setRoomInfo(mRoomInfo);
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
        mView = null;
    }

    /**
     * Each of the three request methods sends the room id, and the reply goes to mRequestListener,
     * which tells them apart by URL.
     */
    private void getArtistRankList() {
        Map<String, String> param = new HashMap<>();
        param.put("roomId", String.valueOf(mRoomInfo.room.id));
        LFHttpClient.getInstance().get(getActivity(), RestAPI.getInstance().LF_LIVE_HOUSE_GET_ANCHOR_THIS_RANK, param, mRequestListener);
    }

    private void getThisRankList() {
        Map<String, String> param = new HashMap<>();
        param.put("roomId", String.valueOf(mRoomInfo.room.id));
        LFHttpClient.getInstance().get(getActivity(), RestAPI.getInstance().LF_LIVE_HOUSE_GET_CONSUME_THIS_RANK, param, mRequestListener);
    }

    private void getTotalRankList() {
        Map<String, String> param = new HashMap<>();
        param.put("roomId", String.valueOf(mRoomInfo.room.id));
        LFHttpClient.getInstance().get(getActivity(), RestAPI.getInstance().LF_LIVE_HOUSE_GET_CONSUME_TOTAL_RANK, param, mRequestListener);
    }

    @Override
    public void setViewPagerHeight(int viewPagerHeight) {
        super.setViewPagerHeight(viewPagerHeight);
    }

    public void tabSelected() {
        // Only the first selection starts a refresh. Putting the view into its refreshing state is
        // meant to run the onRefresh listener set in onViewCreated, which loads the enabled ranks.
        if (!mFirstSelect) {
            mFirstSelect = true;
            mAudienceLiveHouseSv.setRefreshing(true);
        }
    }

    /**
     * Compares the response URL with the three RestAPI endpoints and parses response.data into the
     * matching model. Current-period and total fan ranks both use LiveHouseTotalRank but update
     * different views; the artist rank uses ArtistRank.
     */
    LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {
        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
            if (response.url.equals(RestAPI.getInstance().LF_LIVE_HOUSE_GET_CONSUME_THIS_RANK)) {
                if (response.isSuccess()) {
                    try {
                        JSONObject jsonData = new JSONObject(response.responseBody).getJSONObject("response").getJSONObject("data");
                        LiveHouseTotalRank liveHouseTotalRank = FastJsonTools.deserialize(jsonData.toString(), LiveHouseTotalRank.class);
                        mAudienceLiveHouseRankLayout.updateThisRankView(liveHouseTotalRank);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (response.url.equals(RestAPI.getInstance().LF_LIVE_HOUSE_GET_CONSUME_TOTAL_RANK)) {
                if (response.isSuccess()) {
                    try {
                        JSONObject jsonData = new JSONObject(response.responseBody).getJSONObject("response").getJSONObject("data");
                        LiveHouseTotalRank liveHouseTotalRank = FastJsonTools.deserialize(jsonData.toString(), LiveHouseTotalRank.class);
                        mAudienceLiveHouseRankLayout.updateTotalRankView(liveHouseTotalRank);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (response.url.equals(RestAPI.getInstance().LF_LIVE_HOUSE_GET_ANCHOR_THIS_RANK)) {
                if (response.isSuccess()) {
                    try {
                        JSONObject jsonData = new JSONObject(response.responseBody).getJSONObject("response").getJSONObject("data");
                        ArtistRank artistRank = FastJsonTools.deserialize(jsonData.toString(), ArtistRank.class);
                        mArtistRankLayout.updateArtistRank(artistRank);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs for every completed response, whether or not it succeeded or matched an
            // endpoint. It saves the refresh time, updates the header label and closes the
            // spinner.
            if (mAudienceLiveHouseSv != null) {
                PushRefreshRecode.getInstance().updatePushTime(PushRefreshRecode.LIVEHOUSE_ROOM_FANS);
                mAudienceLiveHouseSv.getLoadingLayoutProxy().setLastUpdatedLabel(PushRefreshRecode.getInstance().getPushTimeFormatedString(PushRefreshRecode.LIVEHOUSE_ROOM_FANS));
                mAudienceLiveHouseSv.onRefreshComplete();
            }
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> error) {
            // A failed request only closes the spinner; the rank views keep their earlier content.
            if (mAudienceLiveHouseSv != null) {
                mAudienceLiveHouseSv.onRefreshComplete();
            }
        }

        @Override
        public void onStart(long startTime) {
            super.onStart(startTime);
        }
    };

    public void onEventMainThread(ImDownEvents.RoomHotEvent event) {
        MyLog.i(TAG, "RoomHotEvent \u672c\u573a\u70ed\u5ea6 " + event.args);
        RoomHotMessage roomHotMsg = new RoomHotMessage(event.args);
        // The "ht" value in the message body is added to the running total. For example, a total
        // of 100 and an ht of "25" give 125.
        mHotNum += Long.valueOf(roomHotMsg.getBodyValueByKey("ht"));
        mAudienceLiveHouseHotTv.setText(String.format(mContext.getResources().getString(R.string.audience_tab_live_house_hot_num), mHotNum));
    }

    public void onEventMainThread(ImDownEvents.GiftResetEvent event) {
        MyLog.i(TAG, "GiftResetEvent" + event.args);
        // Clears the heat and reloads every enabled rank list, just as a pull-to-refresh would.
        mHotNum = 0;
        mAudienceLiveHouseHotTv.setText(String.format(mContext.getResources().getString(R.string.audience_tab_live_house_hot_num), mHotNum));
        if (mRoomInfo.room.anchorRankShow) {
            getArtistRankList();
        }
        if (mRoomInfo.room.fansRankShow) {
            getThisRankList();
            getTotalRankList();
        }
    }
}
