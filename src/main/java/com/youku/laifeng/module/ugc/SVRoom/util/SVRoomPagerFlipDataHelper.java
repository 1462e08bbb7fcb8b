/*
 * Keeps the rooms a pager flips through as a doubly linked list of RecommendRoomInfo nodes,
 * tracked by first and last, and tops the list up from the server. The constructor links the tab
 * list, or else starts from the single current room and sends an initial per-owner request. prev
 * and next follow the links; when a neighbour is missing they pull from poolDataList, and when the
 * pool is empty they rotate the list end to end so flipping wraps around. Responses come in
 * through the RequestListener callbacks, which parse rooms into the pool or, on the first
 * personal-room load, splice them straight into the list. clear aborts pending requests and
 * release saves the recommend count.
 */
package com.youku.laifeng.module.ugc.SVRoom.util;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保持房间viewPager虚拟数据
 */
public class SVRoomPagerFlipDataHelper extends LFHttpClient.RequestListener<String> {

    private static final String TAG = SVRoomPagerFlipDataHelper.class.getSimpleName();
    /**
     * Held weakly. After clear() empties it, requests are sent with a null activity.
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * Ids of requests in flight: onStart adds them, onCompleted or onException removes them, and
     * clear() aborts any that remain.
     */
    private Set<Long> mRequestIds;
    /**
     * Head and tail of the linked room list built through each room's prev and next; prev(),
     * next(), getCurrRoomInfo and onCompleted all move them.
     */
    private RecommendRoomInfo first;
    private RecommendRoomInfo last;

    /**
     * Allows only one request at a time. It is set before each request and cleared on completion
     * or exception.
     */
    private boolean isHttpLoading = false;
    /**
     * Set when a successful response carries no rooms. Nothing clears it, so this helper sends no
     * further requests after that.
     */
    private boolean isLoadAll = false;

    // 每次请求的数量
    private final static int DEFAULT_PAGE_SIZE = 20;
    /**
     * Paging cursor: the bid of the last room in the latest non-empty response, sent as lastid by
     * the per-owner page request; it is 0 before any response.
     */
    private long lastid;
    // 当前列表坐标
    private int mOffset;
    // 当前请求的刷新个数
    private int mCount;
    // 拉取视频的列表类型
    private int mTabType;
    // 进入房间的tab下的视频列表
    private List<RecommendRoomInfo> mTabList;
    // 从服务器拉取的视频数据池
    private ArrayList<RecommendRoomInfo> poolDataList;
    // owner
    private long mOwnerId;

    /**
     * Notified at most once, on the first non-empty response that arrives while mOffset is still
     * 1.
     */
    private ServerDataLoadedListener serverDataLoadedListener;

    public SVRoomPagerFlipDataHelper(Activity activity, RecommendRoomInfo currRoom, List<RecommendRoomInfo> tabList, int tabType) {
        mActivityRef = new WeakReference<>(activity);
        mRequestIds = Collections.synchronizedSet(new HashSet<Long>());
        poolDataList = new ArrayList<>();
        // Any tabType other than 1 becomes 4, so requestData only chooses between two endpoints.
        mTabType = tabType == 1 ? tabType : 4;
        MyLog.d(SVRoomConstant.TAG, "touch SVRoomPagerFlipDataHelper mTabType = " + mTabType);
        mTabList = tabList;

        // Starts from the recommend count that a previous helper stored through release().
        mCount = LFBaseWidget.getRequestRecommendCount();
        // Personal-room entry: the offset starts at 1 and the initial per-owner request goes out
        // immediately. With tabType 4 and a non-empty tab list, both this block and the next run,
        // so mOffset ends up as the tab size plus 1.
        if (tabType == 4 || tabList == null || tabList.size() == 0) {// 进入到个人房间
            mOffset = 1;
            mOwnerId = currRoom.ownId;
            requsetInitData(currRoom.ownId);
        }
        if (tabList != null && tabList.size() != 0) {
            int offset = tabList.size();
            // One past the tab list; for example, 3 tab rooms give an offset of 4.
            mOffset = offset + 1;
            // 更新链表
            for (int i = 0; i < offset - 1; i++) {
                // Links neighbours both ways, so 3 rooms give 0 and 1, then 1 and 2. first.prev
                // and last.next are left untouched.
                tabList.get(i).next = tabList.get(i + 1);
                if ((i + 1) < offset) {
                    tabList.get(i + 1).prev = tabList.get(i);
                }
            }
            first = tabList.get(0);
            last = tabList.get(offset - 1);
        } else {// 个人页
            // Without a tab list, the current room alone is both head and tail until the initial
            // response is spliced in around it.
            last = currRoom;
            first = currRoom;
        }
    }

    /**
     * 从tab列表进入的房间，从房间的roomInfo获取当前的房间信息
     *
     * @param room
     * @return
     */
    public RecommendRoomInfo getCurrRoomInfo(RecommendRoomInfo room) {
        RecommendRoomInfo info = null;
        // Matching by bid returns the linked instance from the tab list rather than the caller's
        // copy. With no tab list, the argument is returned unchanged.
        if (mTabList != null) {
            for (RecommendRoomInfo recommendRoomInfo : mTabList) {
                if (room.bid == recommendRoomInfo.bid) {
                    info = recommendRoomInfo;
                    break;
                }
            }
        } else {
            return room;
        }
        // A room that is not in the tab list is pushed in front of first and becomes the new head.
        if (info == null) {
            room.next = first;
            first.prev = room;
            first = room;
            info = room;
        }
        return info;
    }

    /**
     * Returns the room before currRoom: an existing link, otherwise the head of poolDataList
     * linked in front, otherwise the tail moved to the front so that flipping back wraps around.
     * Afterwards, a node right after the result whose status is 0 is unlinked.
     */
    public RecommendRoomInfo prev(RecommendRoomInfo currRoom) {
        RecommendRoomInfo room;
        if (currRoom.prev != null) {
            room = currRoom.prev;
        } else {
            if (!poolDataList.isEmpty()) {// 优先获取虚拟
                room = poolDataList.remove(0);
                currRoom.prev = room;
                room.next = currRoom;
                room.prev = null;
                first = room;
            } else {
                // Wrap example: for 1-2-3-4-5 with current 1, room 5 is detached and placed before
                // 1, room 4 becomes the tail, and 5 is returned. In a one-room list last.prev is
                // null, so that room itself comes back.
                if (last.prev != null) {
                    RecommendRoomInfo tmp = last.prev;
                    tmp.next = null;
                    last.prev = null;
                    last.next = first;
                    first.prev = last;
                    first = last;
                    last = tmp;
                }
                room = first;
            }
        }

        // The local named prev is the node after room. When its status is 0 it is bypassed, and if
        // it was the tail, room becomes last.
        RecommendRoomInfo prev = room.next;
        if (prev != null && prev.status == 0) {
            room.next = prev.next;
            if (prev.next == null) {
                last = room;
            } else {
                prev.next.prev = room;
            }
        }

        return room;
    }

    /**
     * 1,当点击到后面的视频信息是虚拟数据的时候,会从虚拟池中获取视频并设为当前视频的next,
     * 并把当前视频的前一个视频设为当前视频的prev,所以这样造成链表是:
     * 0---1---2---3---4,但是1在虚拟池中,所以实际链表如下
     * <p>
     * 0---2---3---4---1<br />
     * 即0,1的下一个是2,2的上一个是1<br />
     * 当点向下滑动到1的时候,那么2,3,4,1就不是要显示的数据
     * <p>
     * 2,当点击到前面的视频信息是虚拟数据的时候,会获取服务器推来的数据放到虚拟池中,并把当前视频的上一个视频设为当前视频的prev,
     * 所以这样造成链表是:<br />
     * 0---1---2---3---4---5---6---7,但是2,3在虚拟池中,当向前滑动的时候,会从虚拟池
     * ,中把最后一个视频设为当前视频的next,则实际链表如下<br />
     * 0---3---4---5---6---7---2---1<br />
     * 即1,0的next是3,3时1或0的prev<br />
     * 当向后滑动到3的时候,那么2,1,0就不是要显示的数据
     *
     * @param currRoom
     * @return
     */
    public RecommendRoomInfo next(RecommendRoomInfo currRoom) {
        RecommendRoomInfo room;
        // An existing link is used as it is. Otherwise the room comes from the pool, or, when the
        // pool is empty, from wrapping the head round to the tail.
        if (currRoom.next != null) {
            room = currRoom.next;
        } else {
            // Prefetches once two or fewer pooled rooms remain. The response only arrives later
            // through onCompleted, so this call can use only what the pool holds now.
            if (poolDataList.size() <= 2) {
                requestData(last.ownId);
            }
            if (!poolDataList.isEmpty()) {
                room = poolDataList.remove(0);
                currRoom.next = room;
                room.prev = currRoom;
                room.next = null;
                last = room;
            } else {
                // Wrap example: for 1-2-3-4-5 with current 5 and an empty pool, room 1 is moved
                // after 5, room 2 becomes the head, and 1 is returned. In a one-room list
                // first.next is null and that room comes back.
                if (first.next != null) {
                    RecommendRoomInfo tmp = first.next;
                    tmp.prev = null;
                    first.next = null;
                    first.prev = last;
                    last.next = first;
                    last = first;
                    first = tmp;
                }
                room = last;
            }
        }

        // 数据更新
        RecommendRoomInfo next = room.prev;
        // Mirror of prev(): the node before room is skipped when its status is 0, and if it was
        // the head, room becomes first.
        if (next != null && next.status == 0) {
            room.prev = next.prev;
            if (next.prev == null) {
                first = room;
            } else {
                next.prev.next = room;
            }
        }

        return room;
    }

    // 调试
    public void printStr() {
    }

    /**
     * Sends nothing while a request is running or after an empty page. Tab type 1 asks the
     * recommend endpoint for mCount rooms; otherwise the per-owner page endpoint is asked for 20
     * rooms after lastid, so pages chain through that cursor.
     */
    private void requestData(long ownerId) {
        MyLog.d(SVRoomConstant.TAG, "touch requestData id = " + ownerId);
        if (isHttpLoading || isLoadAll) {
            return;
        }
        isHttpLoading = true;
        if (mTabType == 1) {
            LFHttpClient.ParamsBuilder paramsBuilder = new LFHttpClient.ParamsBuilder();
            paramsBuilder.add("count", mCount);
            // After clear() the activity passed here is null.
            LFHttpClient.getInstance().getAsync(mActivityRef.get(), RestAPI.getInstance().LF_SVROOM_VIDEO_REC, paramsBuilder.build(), this);
            MyLog.d(TAG, "request LF_SVROOM_VIDEO_REC count = " + mCount + ",mTabType = " + mTabType);
        } else {
            LFHttpClient.ParamsBuilder paramsBuilder = new LFHttpClient.ParamsBuilder();
            paramsBuilder.add("owner", ownerId);
            paramsBuilder.add("lastid", lastid);
            paramsBuilder.add("pageSize", DEFAULT_PAGE_SIZE);
            LFHttpClient.getInstance().getAsync(mActivityRef.get(), RestAPI.getInstance().LF_SVROOM_VIDEO_INDEX_PAGE_V2, paramsBuilder.build(), this);
            MyLog.d(TAG, "request LF_SVROOM_VIDEO_INDEX_PAGE owner = " + ownerId + ",lastid = " + lastid);
        }
    }

    public void setServerDataLoadedListener(ServerDataLoadedListener serverDataLoadedListener) {
        this.serverDataLoadedListener = serverDataLoadedListener;
    }

    @Override
    public void onStart(long requestId) {
        super.onStart(requestId);
        // Recorded so that clear() can abort the request.
        mRequestIds.add(requestId);
    }

    @Override
    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
        mRequestIds.remove(response.requestId);
        MyLog.d(TAG, "filp onCompleted reponse = " + response.responseData + ",url = " + response.url);
        // A failed response leaves the pool, the list and isLoadAll unchanged; only isHttpLoading
        // is reset below.
        if (response.isSuccess()) {
            List<RecommendRoomInfo> newDatas = new ArrayList<>();
            // Any parse failure is caught below, including a NullPointerException when
            // optJSONObject returns null for a missing object. Rooms parsed before the failure
            // stay in newDatas.
            try {
                JSONObject jsonObject = new JSONObject(response.responseBody);
                JSONArray jsonArray;
                // Responses are told apart by URL. The recommend list sits at response.data, while
                // the per-owner page and the initial request both use response.data.index.
                if (RestAPI.getInstance().LF_SVROOM_VIDEO_REC.equals(response.url)) {
                    // Each recommend response raises the count used by the next recommend request
                    // and saved by release().
                    mCount++;
                    jsonArray = jsonObject.optJSONObject("response").optJSONArray("data");
                    parseJSONArray(newDatas, jsonArray);
                } else {
                    jsonArray = jsonObject
                            .optJSONObject("response")
                            .optJSONObject("data")
                            .optJSONArray("index");
                    parseJSONArray(newDatas, jsonArray);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (newDatas.size() > 0) {
                // The last bid becomes the cursor for the next page request.
                lastid = newDatas.get(newDatas.size() - 1).bid;
                // 处理重复
                for (RecommendRoomInfo info : newDatas) {
                    // Rooms flagged isRepeat are dropped; the rest have their image requested
                    // early and are added to the pool's tail.
                    if (!info.isRepeat) {
                        loadDataBitmap(info.faceUrlSmall);
                        poolDataList.add(info);
                    }
                }
                // 从本地进入
                if (mOffset == 1 && (mTabList == null || mTabList.size() == 0)) {
                    int size = poolDataList.size();
                    // 创建虚拟列表
                    for (int i = 0; i < size - 1; i++) {
                        poolDataList.get(i).next = poolDataList.get(i + 1);
                        if ((i + 1) < size) {
                            poolDataList.get(i + 1).prev = poolDataList.get(i);
                        }
                    }


                    // 判断第一个元素是否在虚拟池中有重复,如果有,将其值目标位置,首尾指针更新
                    int index = -1;
                    // The match is searched in newDatas but used as a poolDataList position; the
                    // two agree item for item only when no room was skipped as a repeat.
                    for (int i = 0; i < size; i++) {
                        if (first.bid == newDatas.get(i).bid) {
                            index = i;
                            break;
                        }
                    }

                    // At -1 the current room is not in the page, so the whole chain follows it and
                    // the pool tail becomes last.
                    if (index == -1) {// 不重复的话，将虚拟池列表连接到链表当中
                        first.next = poolDataList.get(0);
                        poolDataList.get(0).prev = first;
                        last = poolDataList.get(size - 1);
                        last.next = null;
                    } else if (index == 0) {// vp的第一个元素是虚拟池的第一个元素
                        // The pool's copy of the current room is bypassed by linking straight to
                        // pool[1]. With a single pooled room, nothing is linked.
                        if (size > 1) {
                            first.next = poolDataList.get(1);
                            poolDataList.get(1).prev = first;
                            last = poolDataList.get(size - 1);
                            last.next = null;
                        }
                    } else if (index > 0 && index < (size - 1)) {// first位置不变,last变为虚拟池的最后一个元素
                        // The current room takes the place of its copy in the middle. For example,
                        // 5 pooled rooms with index 2 give pool0, pool1, current, pool3, pool4,
                        // and the head and tail move to the pool ends.
                        first.next = poolDataList.get(index + 1);
                        poolDataList.get(index + 1).prev = first;

                        first.prev = poolDataList.get(index - 1);
                        poolDataList.get(index - 1).next = first;

                        first = poolDataList.get(0);
                        last = poolDataList.get(size - 1);
                        last.next = null;
                    } else if (index == (size - 1) && size > 1) {// 从服务器拉到的数据已经全部经历了,拉去的数据直接链接到原来的first之前
                        // The current room matches the last pooled room, so it is linked after
                        // pool[size-2] and becomes the tail, while pool[0] becomes the head.
                        first.prev = poolDataList.get(size - 2);
                        poolDataList.get(size - 2).next = first;
                        last = first;
                        last.next = null;
                        first = poolDataList.get(0);
                    }
                    // Every pooled room now lives in the linked list, so the pool is emptied. The
                    // next call to next() at the tail then triggers requestData.
                    for (Iterator<RecommendRoomInfo> iterator = poolDataList.iterator(); iterator.hasNext(); ) {
                        iterator.next();
                        iterator.remove();
                    }
                }

                // mOffset is 1 only until the first non-empty page is added below, so the listener
                // fires at most once.
                if (mOffset == 1 && serverDataLoadedListener != null) {
                    serverDataLoadedListener.onFirstLoaded();
                }
                mOffset += newDatas.size();
            } else {// 没有数据
                // An empty page stops all further loading by this helper.
                isLoadAll = true;
            }
        }
        // Reset on every completion, successful or not, so after a failed response the next call
        // to next() at the tail can send a request again.
        isHttpLoading = false;

    }

    @Override
    public void onException(LFHttpClient.OkHttpResponse<String> error) {
        mRequestIds.remove(error.requestId);
        // Releases the guard without setting isLoadAll, so a later call to next() at the tail can
        // retry.
        isHttpLoading = false;
        MyLog.d(SVRoomConstant.TAG, "onException error = " + error.responseBody);
    }

    private void loadDataBitmap(String url) {
        // Asks the image loader to fetch the picture ahead of display; no listener is passed and
        // the result is not used here.
        ImageLoader.getInstance().loadImage(url, null);
    }

    /**
     * 数据解析
     *
     * @param datas     解析到的数据
     * @param jsonArray json数据
     * @throws JSONException
     */
    private void parseJSONArray(List<RecommendRoomInfo> datas, JSONArray jsonArray) throws JSONException {
        // bid and faceUrlBig are required: getLong and getString throw JSONException when either
        // is missing, which ends the loop with the earlier rooms already added.
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            long bid = json.getLong("bid");
            String faceUrlBig = json.getString("faceUrlBig");
            RecommendRoomInfo room = new RecommendRoomInfo();
            room.bid = bid;
            // The big face URL is stored in faceUrlSmall, the field that onCompleted preloads.
            room.faceUrlSmall = faceUrlBig;
            // Every parsed room gets the owner id set in the constructor, which is 0 unless entry
            // was through a personal room; next() later sends it as the owner for the following
            // page.
            room.ownId = mOwnerId;

            // The whole JSON object is also deserialized into SVRoomBaseModel, which keeps the
            // fields not copied above.
            room.mSVRoomBaseModel = FastJsonTools.deserialize(json.toString(), RecommendRoomInfo.SVRoomBaseModel.class);
            datas.add(room);
        }
    }

    public void clear() {
        // Drops the activity reference and aborts every request still recorded as in flight.
        if (mActivityRef != null) {
            mActivityRef.clear();
        }
        if (mRequestIds != null && mRequestIds.size() > 0) {
            Iterator<Long> iterator = mRequestIds.iterator();
            while (iterator.hasNext()) {
                long id = iterator.next();
                LFHttpClient.getInstance().abort(id);
            }
            mRequestIds.clear();
        }
    }

    private void requsetInitData(long ownerId) {
        // Uses the same guard as requestData. It asks the initial per-owner endpoint with only the
        // owner id, and the response is parsed as a page under response.data.index.
        if (isHttpLoading || isLoadAll) {
            return;
        }
        MyLog.d(SVRoomConstant.TAG, "touch requsetInitData id = " + ownerId);
        isHttpLoading = true;

        LFHttpClient.ParamsBuilder paramsBuilder = new LFHttpClient.ParamsBuilder();
        paramsBuilder.add("owner", ownerId);
        LFHttpClient.getInstance().getAsync(mActivityRef.get(), RestAPI.getInstance().
                LF_SVROOM_VIDEO_INDEX_V2, paramsBuilder.build(), this);

    }

    /**
     * 重置推荐视频的个数
     */
    public void release() {
        // Stores the possibly incremented count so the next helper starts its recommend requests
        // from it.
        LFBaseWidget.setRequestRecommendCount(mCount);
    }

    /**
     * Callback for the first non-empty server response.
     */
    public interface ServerDataLoadedListener {
        void onFirstLoaded();
    }
}
