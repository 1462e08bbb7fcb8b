/*
 * Shows the fans-wall posts of the anchor in mRoomInfo as a two-line list and lets the user
 * comment on a post or praise it. onCreateView builds the ListView and FeedAdapter and then calls
 * reInitDynamicData, which fetches the posts and replaces the adapter's contents. A tap remembers
 * the post in mCommentFeed and posts an EventBus event so the page opens its comment input. The
 * page later passes the typed text to sendCommetRequest, which comments on that remembered post
 * and reloads the list on success. A long press praises the post and raises its count locally,
 * without reloading.
 */
package com.youku.laifeng.ugc.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.someonepagewidget.IDynamicListFragmentNew;
import com.youku.laifeng.lib.someonepagewidget.common.model.AnchorInfo;
import com.youku.laifeng.ugc.interfaces.IDynamicActivityUILogic;
import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The posts on a user's fans wall (from ENTER_FANS_WALL), newest first. A tap opens the comment
 * input for the post, a long press praises it.
 */
public class DynamicListFragmentNew extends BaseDynamicFragment {

    /**
     * Held only in this field, not in the arguments Bundle; its anchor.id is the aid sent with
     * every request here.
     */
    private RoomInfo mRoomInfo;
    private ListView mListView;
    private FeedAdapter mAdapter;
    /**
     * Set by the last tap and not cleared after sending, so a second send without a new tap
     * comments on the same post again.
     */
    private AnchorInfo.Feed mCommentFeed;
    private FrameLayout mFrameLayout;

    public static DynamicListFragmentNew newInstance(RoomInfo roomInfo, int loadingViewHeight, boolean isMine) {
        DynamicListFragmentNew fragment = new DynamicListFragmentNew();
        Bundle args = new Bundle();
        args.putInt("loadingViewHeight", loadingViewHeight);
        args.putBoolean("isMine", isMine);
        fragment.setArguments(args);
        // The room info goes straight into the field, while the two plain values go into the
        // arguments Bundle.
        fragment.mRoomInfo = roomInfo;
        return fragment;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        // Does not reload; when the view already exists, call reInitDynamicData after this.
        mRoomInfo = roomInfo;
    }

    // The layer where a praise animation would be drawn over the page.
    public void setFrameLayout(FrameLayout frameLayout) {
        mFrameLayout = frameLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code with no layout file, and the returned ListView is the whole
        // fragment view.
        mListView = new ListView(getActivity());
        mAdapter = new FeedAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GarbetoService.getService(IDynamicListFragmentNew.class).onEvent_USER_PAGE_DYNAMIC_COMMENT();
                // Stored before the event is posted, so by the time the page sends the comment,
                // sendCommetRequest knows which post it is for.
                mCommentFeed = mAdapter.getItem(position);
                // Type 3 with no target user is a plain comment on the post, not a reply.
                EventBus.getDefault().post(new DynamicDetailCommentEventObj(3, null, null));
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                GarbetoService.getService(IDynamicListFragmentNew.class).onEvent_USER_PAGE_DYNAMIC_CLICK_PRAISE();
                praise(mAdapter.getItem(position));
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        reInitDynamicData();
        return mListView;
    }

    public void reInitDynamicData() {
        // Before onCreateView the adapter is null and the call does nothing; onCreateView calls it
        // again once the list exists.
        if (mRoomInfo == null || mAdapter == null) {
            return;
        }
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", mRoomInfo.anchor.id);
        LFHttpClient.getInstance().get(getActivity(), RestAPI.getInstance().ENTER_FANS_WALL, builder.build(),
                new LFHttpClient.RequestListener<AnchorInfo>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<AnchorInfo> response) {
                        // Only a successful response with a body replaces the list; a failed or
                        // thrown request leaves the shown posts as they were.
                        if (response.isSuccess() && response.response != null) {
                            mAdapter.setFeeds(response.response.feeds);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<AnchorInfo> response) {
                    }
                });
    }

    @Override
    public void scrollToTop() {
        if (mListView != null) {
            // Jumps without animation; smoothScrollToTop animates to the same row.
            mListView.setSelection(0);
        }
    }

    @Override
    public void smoothScrollToTop() {
        if (mListView != null) {
            mListView.smoothScrollToPosition(0);
        }
    }

    // Sends a comment on the post whose comment input was opened last.
    public void sendCommetRequest(String content) {
        // Nothing is sent until a post has been tapped, and nothing is sent without room info.
        if (mCommentFeed == null || mRoomInfo == null) {
            return;
        }
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", mRoomInfo.anchor.id).add("bid", mCommentFeed.bid).add("content", content);
        LFHttpClient.getInstance().post(getActivity(), RestAPI.getInstance().FANS_WALL_COMMENT_POST, builder.build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (response.isSuccess()) {
                            // The page holding the list: the "mine" tab's fragment or a wall's activity.
                            Object holder = getParentFragment() != null ? getParentFragment() : getActivity();
                            // A holder that does not implement the interface gets no call, and its
                            // input stays open.
                            if (holder instanceof IDynamicActivityUILogic) {
                                ((IDynamicActivityUILogic) holder).closeCommentInputSoft();
                            }
                            // Reloads so the post shows the server's new comment count.
                            reInitDynamicData();
                        } else if (!TextUtils.isEmpty(response.responseMessage)) {
                            ToastUtil.showToast(getActivity(), response.responseMessage);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        ToastUtil.showToast(getActivity(), "网络连接失败，请稍后重试");
                    }
                });
    }

    private void praise(final AnchorInfo.Feed feed) {
        // A post already marked praised sends no request, so repeated long presses cannot raise
        // the count twice.
        if (feed.praised) {
            return;
        }
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", mRoomInfo.anchor.id).add("bid", feed.bid);
        LFHttpClient.getInstance().post(getActivity(), RestAPI.getInstance().FANS_WALL_PARISE_POST, builder.build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (response.isSuccess()) {
                            // The local copy is updated instead of reloading. For example, praise
                            // 4 becomes 5 and praised becomes true, so the next long press stops
                            // at the check above.
                            feed.praised = true;
                            feed.praise++;
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                    }
                });
    }

    private class FeedAdapter extends ArrayAdapter<AnchorInfo.Feed> {

        FeedAdapter() {
            // simple_list_item_2 gives two TextViews. ArrayAdapter fills text1 with the item's
            // toString, and getView then overwrites both lines.
            super(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1,
                    new ArrayList<AnchorInfo.Feed>());
        }

        void setFeeds(List<AnchorInfo.Feed> feeds) {
            // clear and addAll each notify the list by default, so a reload replaces the rows
            // rather than appending to them, and null feeds leave the list empty.
            clear();
            if (feeds != null) {
                addAll(feeds);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or reuses the row; its text is replaced just below.
            View view = super.getView(position, convertView, parent);
            AnchorInfo.Feed feed = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(
                    ExpressionDict.getInstance().getConvertStringWithRealName(feed.content));
            // Null pics counts as 0 and drops the picture part. For example, 2 pictures, praise 5
            // and 1 comment give the time followed by "  图片2张  赞5  评论1".
            int pics = feed.pics == null ? 0 : feed.pics.size();
            ((TextView) view.findViewById(android.R.id.text2)).setText(feed.time
                    + (pics > 0 ? "  图片" + pics + "张" : "") + "  赞" + feed.praise + "  评论" + feed.comments);
            return view;
        }
    }
}
