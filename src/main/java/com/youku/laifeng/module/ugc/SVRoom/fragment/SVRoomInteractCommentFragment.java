/*
 * Comment tab of the room. It pages comments from the fans-wall comments endpoint by last id and
 * drops ids it has already shown. It keeps a running count and broadcasts it as
 * CommentNumberChangedEvent on create and after each add or delete. Sending goes through the host
 * activity, and the result comes back as CommentReponseEvent, which puts the new comment at the
 * top. Reply taps and the bottom bar post OpenSendLayout and hide the bar; CloseSendlayout shows
 * the bar again. The host must be the room activity, because onCreate reads the room info and
 * business id from it.
 */
package com.youku.laifeng.module.ugc.SVRoom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.event.ugc.CommentInfo;
import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.module.ugc.SVRoom.R;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;
import com.youku.laifeng.module.ugc.SVRoom.adapter.InteractCommentAdapter;
import com.youku.laifeng.module.ugc.SVRoom.event.SVRoomEvents;
import com.youku.laifeng.module.ugc.SVRoom.model.SVRoomInfo;
import com.youku.laifeng.module.ugc.SVRoom.util.SVRoomUtil;
import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;
import com.youku.laifeng.ugc.util.UgcCommonUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SVRoomInteractCommentFragment extends SVRoomInteractBaseFragment<CommentInfo> {

    /**
     * -1 requests the first page; afterwards it holds the id of the last item in the most recent
     * response.
     */
    private long mlastId = -1;
    /**
     * Comment ids already added, used to drop duplicates across pages; cleared after a successful
     * refresh and after a failed request.
     */
    private Map<Long, CommentInfo> mCommentInfoMap = new HashMap<Long, CommentInfo>();
    private boolean mHasNext = true;
    private SVRoomInfo mSVRoomInfo;
    private InteractCommentAdapter mAdapter;
    private long mBusinessId;
    private long mCommentNumber;
    private String mCurSendCommentContent;
    private boolean mAttached = false;
    private LinearLayout mBottomContainer;
    private int offset;
    private boolean showKeyBoard = false;

    @Override
    protected List<CommentInfo> handleSuccessResponse(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
        List<CommentInfo> commentInfoList = null;
        try {
            JSONObject jsonObject = new JSONObject(okHttpResponse.responseBody);
            JSONObject response = jsonObject.optJSONObject("response");
            JSONObject data = response.optJSONObject("data");
            JSONArray commentJsonArray = data.optJSONArray("items");
            // optBoolean yields false when hasNext is missing, which ends paging.
            mHasNext = data.optBoolean("hasNext");
            commentInfoList = new ArrayList<CommentInfo>();
            if (commentJsonArray != null) {
                int count = commentJsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObjectItem = commentJsonArray.getJSONObject(i);
                    CommentInfo commentInfo = new CommentInfo(jsonObjectItem);
                    long cid = commentInfo.ID;
                    if (!mCommentInfoMap.containsKey(cid)) {
                        mCommentInfoMap.put(cid, commentInfo);
                        commentInfoList.add(commentInfo);
                    }
                    // Taken from the raw last element even when it was a duplicate. For ids 9, 8,
                    // 7 with 8 already seen, the list gets 9 and 7 and mlastId becomes 7.
                    if (i == count - 1) {
                        mlastId = cid;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error returns null, not an empty list, so the base class can tell failure
            // from an empty page.
            commentInfoList = null;
        }
        return commentInfoList;
    }

    @Override
    protected int getPushRefreshRecode() {
        return -1;
    }

    @Override
    protected BaseListAdapter<CommentInfo> createAdapter() {
        mAdapter = new InteractCommentAdapter((SVRoomActivity) getActivity());
        return mAdapter;
    }

    @Override
    protected boolean getHasNextPage() {
        return mHasNext;
    }

    @Override
    protected void requsetUrl(LFHttpClient.RequestListener<String> requestListener) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        // lid pages from the last seen comment; type and aid come from the room's video and owner.
        builder.add("lid", mlastId).add("bid", mBusinessId).add("type", mSVRoomInfo.video.type).add("aid", mSVRoomInfo.owner.id);
        LFHttpClient.getInstance().getAsync(getActivity(), RestAPI.getInstance().FANS_WALL_SCAN_COMMENTS, builder.build(), requestListener);
    }

    @Override
    protected PullToRefreshBase.Mode getPullListviewMode() {
        // Pull gestures are off; more pages load only from the list end, as
        // isSupportRefreshFromEnd allows.
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    protected void showEmptyView(boolean isRequestFailed) {
        super.showEmptyView(isRequestFailed);
        if (isRequestFailed){
            // Forgetting seen ids after a failure lets a retry accept the same comments again.
            mCommentInfoMap.clear();
        }
    }

    @Override
    protected boolean isSupportRefreshFromEnd() {
        return true;
    }

    @Override
    protected boolean isSupportRefreshFromMiddle() {
        return false;
    }

    @Override
    protected void configEmptyView(View emptyView, boolean isRequestFailed) {
    }

    @Override
    protected void onRefreshSuccessed() {
        super.onRefreshSuccessed();
        mCommentInfoMap.clear();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lf_fragment_svroom_comment;
    }

    public static SVRoomInteractCommentFragment newInstance() {
        SVRoomInteractCommentFragment newFragment = new SVRoomInteractCommentFragment();
        return newFragment;
    }

    @Override
    protected void configWhenListContentViewShow(PullToRefreshListView mPullToRefreshListView) {

    }

    @Override
    protected int emptyViewLayoutId() {
        return R.layout.lf_fragment_svroom_comment_empty;
    }

    @Override
    public String getTitle() {
        String string;
        // Until onAttach runs, the count is not used and a fixed zero-count title is shown; after
        // that, the count is abbreviated by ShowNumberUtils and put into the title resource.
        if (mAttached) {
            String strCommentCount = ShowNumberUtils.fixCoinsShow(String.valueOf(mCommentNumber));
            string = String.format(getString(R.string.lf_svroom_comment_title_num), strCommentCount);
        } else {
            string = "评论(0)";
        }

        return string;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads room info and business id from the host, which must be the room activity.
        mSVRoomInfo = SVRoomUtil.getSVRoomActivity(getFragmentActivity()).getRoomInfo();
        mBusinessId = SVRoomUtil.getSVRoomActivity(getFragmentActivity()).getBusinessId();
        mCommentNumber = mSVRoomInfo.video.cn;
        // Broadcasts the starting count taken from the video's cn field, so other views can show
        // it before any page loads.
        EventBus.getDefault().post(new SVRoomEvents.CommentNumberChangedEvent(mCommentNumber));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttached = true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBottomContainer = (LinearLayout) view.findViewById(R.id.bottom_container);
        mBottomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // null content opens the send layout with no reply target; the bar stays hidden
                // until CloseSendlayout arrives.
                EventBus.getDefault().post(new SVRoomEvents.OpenSendLayout(null));
                mBottomContainer.setVisibility(View.GONE);
            }
        });
    }

    private void sendComment(String content) {
        // Sends only when showNetError reports no network problem; the text is saved both here and
        // on the activity before the request.
        if (!UgcCommonUtil.showNetError(getContext())) {
            mCurSendCommentContent = content;
            SVRoomUtil.getSVRoomActivity(getActivity()).setCurSendCommentContent(mCurSendCommentContent);
            SVRoomUtil.getSVRoomActivity(getActivity()).sendCommetRequest(mCurSendCommentContent, mSVRoomInfo);
        }
    }

    private void closeSendLayout() {
        mBottomContainer.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(SVRoomEvents.CommentReponseEvent event) {
        boolean isOK = event.mIsSuccess;
        if (isOK) {
            // 2: list content is showing
            if (mViewState != 2) {
                // An empty view must give way to the list before the first comment is added.
                showListContentView();
            }
            CommentInfo mCommentInfo = event.mCommentInfo;
            // The new comment goes to the top and the count grows by one before being broadcast.
            mAdapter.addItemByPos(mCommentInfo, 0);
            mCommentNumber += 1;
            EventBus.getDefault().post(new SVRoomEvents.CommentNumberChangedEvent(mCommentNumber));
        }
    }

    public void onEventMainThread(DynamicDetailCommentEventObj objectEvent) {
        // A reply tap hides the bar and opens the send layout, prefilled with the target's name or
        // with null when the name is empty.
        mBottomContainer.setVisibility(View.GONE);
        String toUserName = objectEvent.toUserName;
        if (!TextUtils.isEmpty(toUserName)) {
            EventBus.getDefault().post(new SVRoomEvents.OpenSendLayout(toUserName));

        } else {
            EventBus.getDefault().post(new SVRoomEvents.OpenSendLayout(null));

        }
    }

    public void onEventMainThread(DynamicEvents.DelCommentEvent delCommentEvent) {
        long comid = delCommentEvent.getComId();
        mAdapter.removeItemByComId(comid);
        // At zero the empty view is shown as "no data" (false), not as a failed request.
        mCommentNumber -= 1;
        if (mCommentNumber == 0) {
            showEmptyView(false);
        }
        EventBus.getDefault().post(new SVRoomEvents.CommentNumberChangedEvent(mCommentNumber));
    }

    public void onEventMainThread(SVRoomEvents.CloseSendlayout event) {
        closeSendLayout();
    }

    public void onEventMainThread(SVRoomEvents.SendComment event) {
        sendComment(event.content);
    }

    public void release() {
        // Stops delivery of every onEventMainThread handler in this fragment.
        EventBus.getDefault().unregister(this);
    }

}
