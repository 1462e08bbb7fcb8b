/*
 * Shows a room's sponsorship list in a paged list with pull gestures off: a top row of leading
 * sponsors, then one row per sponsoring. handleSuccessResponse turns each page's JSON into rows
 * and keeps the paging state that requsetUrl reads back. mLastId at -1 marks the next parsed page
 * as the first one, which also brings the top row and the room's sponsor count in video.sn, which
 * getTitle shows. A SponsorNumberChangedEvent fetches the first page again outside the base
 * class's paging and replaces the adapter's rows, then posts the event once more with mNotifying
 * set.
 */
package com.youku.laifeng.module.ugc.SVRoom.fragment;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.module.ugc.SVRoom.R;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;
import com.youku.laifeng.module.ugc.SVRoom.adapter.InteractSponsorAdapter;
import com.youku.laifeng.module.ugc.SVRoom.event.SVRoomEvents;
import com.youku.laifeng.module.ugc.SVRoom.model.SVRoomInfo;
import com.youku.laifeng.module.ugc.SVRoom.model.SponsorListBean;
import com.youku.laifeng.module.ugc.SVRoom.widget.SVDetailSponsorListLayout;
import com.youku.laifeng.ugc.model.Sponsor;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sponsor tab: the leading sponsors with the sponsor button on top, then every sponsoring, newest
 * first, paged by last id. After a sponsoring the list is read again.
 */
public class SVRoomInteractSponsorFragment extends SVRoomInteractBaseFragment<SponsorListBean> {

    private SVRoomInfo mSVRoomInfo;
    private InteractSponsorAdapter mAdapter;
    /**
     * -1: the next page parsed is the first (top row and count included); 0: the first page was
     * read but had no items; above 0: id of the last item shown, sent as lid to ask for the page
     * after it.
     */
    private long mLastId = -1;
    /**
     * Taken from the last page's hasNext; optBoolean gives false when the key is missing, which
     * ends paging.
     */
    private boolean mHasNext = true;
    /**
     * True only while this fragment posts its own SponsorNumberChangedEvent, so its handler
     * returns at once instead of fetching again.
     */
    private boolean mNotifying;

    public static SVRoomInteractSponsorFragment newInstance(SVRoomInfo roomInfo) {
        SVRoomInteractSponsorFragment fragment = new SVRoomInteractSponsorFragment();
        // The room info lives only in this field, not in the fragment's arguments, so a fragment
        // recreated by the system comes back with it null.
        fragment.mSVRoomInfo = roomInfo;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the host activity's room info; the cast requires the host to be an
        // SVRoomActivity.
        if (mSVRoomInfo == null) {
            mSVRoomInfo = ((SVRoomActivity) getFragmentActivity()).getRoomInfo();
        }
    }

    @Override
    protected List<SponsorListBean> handleSuccessResponse(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
        List<SponsorListBean> list = new ArrayList<SponsorListBean>();
        try {
            JSONObject data = new JSONObject(okHttpResponse.responseData);
            mHasNext = data.optBoolean("hasNext");
            // The first page begins with the top row.
            if (mLastId < 0) {
                // The sponsor count comes only with the first page.
                mSVRoomInfo.video.sn = data.optLong("sn");
                SponsorListBean top = new SponsorListBean();
                top.function_type = 0;
                top.Sponsors = JSON.parseArray(data.optJSONArray("top").toString(), Sponsor.class);
                list.add(top);
            }
            JSONArray items = data.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                SponsorListBean row = new SponsorListBean();
                row.function_type = 1;
                row.sponsor = JSON.parseObject(items.getJSONObject(i).toString(), Sponsor.class);
                list.add(row);
                // Overwritten for each item, so after the loop it holds the page's last id: items
                // 90, 85, 80 leave 80, and the next request sends lid=80.
                mLastId = row.sponsor.id;
            }
            // A first page with no items would leave -1 and make the next page be read as a first
            // page again; 0 marks the first page done while still sending no lid.
            if (mLastId < 0) {
                mLastId = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // null means the body could not be read; onEventMainThread then leaves the list as it
            // is.
            return null;
        }
        return list;
    }

    @Override
    protected int getPushRefreshRecode() {
        return -1;
    }

    @Override
    protected BaseListAdapter<SponsorListBean> createAdapter() {
        mAdapter = new InteractSponsorAdapter(getFragmentActivity(), mSVRoomInfo.video.id, mSVRoomInfo.video.type);
        // The adapter always draws a top row, so one (with no sponsors yet) is there from the start.
        SponsorListBean top = new SponsorListBean();
        top.function_type = 0;
        top.Sponsors = new ArrayList<Sponsor>();
        mAdapter.getItemList().add(top);
        // Each sponsor list layout the adapter builds gets the activity's sponsor animation frame
        // layout through both of its setters.
        mAdapter.setOnAnimationFramLayout(new InteractSponsorAdapter.AnimationFramLayoutListener() {
            @Override
            public void onAnimationFramLayout(SVDetailSponsorListLayout view) {
                SVRoomActivity activity = (SVRoomActivity) getFragmentActivity();
                view.setFrameLayout(activity.getmSponsorAnimFrameLayout());
                view.setEvensendFrameLayout(activity.getmSponsorAnimFrameLayout());
            }
        });
        return mAdapter;
    }

    @Override
    protected boolean getHasNextPage() {
        return mHasNext;
    }

    @Override
    protected void requsetUrl(LFHttpClient.RequestListener<String> requestListener) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("bid", mSVRoomInfo.video.id).add("type", mSVRoomInfo.video.type);
        // lid is sent only once a page gave an id, so the first page, and a first page with no
        // items, both go out without it.
        if (mLastId > 0) {
            builder.add("lid", mLastId);
        }
        LFHttpClient.getInstance().getAsync(getFragmentActivity(), RestAPI.getInstance().FANS_WALL_SPONSOR_LIST, builder.build(), requestListener);
    }

    @Override
    protected PullToRefreshBase.Mode getPullListviewMode() {
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    protected void onRefreshSuccessed() {
        super.onRefreshSuccessed();
        // Reset after the base class handles a refresh, so the next response parsed counts as a
        // first page again, with its top row and count.
        mLastId = -1;
    }

    @Override
    public String getTitle() {
        long count = mSVRoomInfo == null ? 0 : mSVRoomInfo.video.sn;
        // Fragment.getString throws when the fragment is not attached, so a detached fragment
        // builds the title from a fixed string and the raw count.
        if (!isAdded()) {
            return "赞助(" + count + ")";
        }
        // Attached, the count goes through ShowNumberUtils.fixCoinsShow as text and is put into
        // the title resource's format.
        return String.format(getString(R.string.lf_svroom_sponsor_title_num), ShowNumberUtils.fixCoinsShow(String.valueOf(count)));
    }

    /**
     * A sponsoring went through: the list and the count are read again from the first page.
     */
    public void onEventMainThread(SVRoomEvents.SponsorNumberChangedEvent event) {
        if (mNotifying || mAdapter == null) {
            return;
        }
        // Reset first, so the response below is parsed as a first page and brings the top row and
        // the new count.
        mLastId = -1;
        requsetUrl(new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // A failed request or an unreadable body gives null and changes nothing; network
                // errors are ignored in onException.
                List<SponsorListBean> list = response.isSuccess() ? handleSuccessResponse(response) : null;
                // mAdapter is checked again because release() may have cleared it while the
                // request was out.
                if (list == null || mAdapter == null) {
                    return;
                }
                // Cleared before adding, so the placeholder or old top row does not stay beside
                // the new one.
                mAdapter.getItemList().clear();
                mAdapter.getItemList().addAll(list);
                mAdapter.notifyDataSetChanged();
                // Tells the window to show the new count; this fragment skips its own event.
                mNotifying = true;
                EventBus.getDefault().post(new SVRoomEvents.SponsorNumberChangedEvent());
                mNotifying = false;
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
            }
        });
    }

    public void release() {
        // Unregisters only when registered, then drops the adapter so a request still out finds it
        // null and stops.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mAdapter = null;
    }
}
