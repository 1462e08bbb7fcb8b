/*
 * Keeps each user's dynamic messages in a local table, mirrored by a small static in-memory cache,
 * and keeps that table in step with the server. Login builds the DAO and cache, then posts
 * NewFeedsEvent. The background handler first fetches an initial cursor once per user, stored in
 * SharedPreferences. After that it fetches new messages from the newest cached id. Every network
 * reply goes through one shared listener, which routes it by URL. Parsing and storing run on a
 * single static worker thread, and share the manager's monitor with onEventAsync and close. Page
 * requests read the table and fall back to server history, then post list events and sync read
 * state back to the server.
 */
package com.youku.laifeng.messagesupport.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.utils.DebugHelp;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.messagesupport.dao.DynamicMessagDao;
import com.youku.laifeng.messagesupport.event.MessageEvents;
import com.youku.laifeng.messagesupport.event.UserCenterEvents;
import com.youku.laifeng.messagesupport.model.DynamicMessageBean;
import com.youku.laifeng.messagesupport.model.DynamicMessageDataBaseBean;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态消息管理类
 */
public class DynamicMessagManager {
    /**
     * 分页大小
     */
    public static final int DEFAULT_PAGE_COUNT = 20;
    private static final String TAG = "DynamicMessagManager";
    /**
     * Keys in the per-user preferences file: whether the initial cursor has been fetched, that
     * cursor's value, and the highest id the server has confirmed as read.
     */
    private static final String IS_INIT_CURSOR = "is_init_cursor";
    private static final String INIT_CURSOR = "init_cursor";
    private static final String LATEST_READ_ID = "latest_read_id";
    /**
     * 最大缓存量
     */
    private static final long CACHE_COUNT = 1000;
    /**
     * Base name of the preferences file; getDynamicMessagSP appends "_" and mUid, so each user
     * gets a separate file and separate flags.
     */
    private static final String SP_NAME = "dynamicMessag";
    /**
     * 本次未读消息中最新的id
     */
    private long mlatestReadedId;
    /**
     * 动态消息表管理类。用于操作数据库
     */
    private DynamicMessagDao mDynamicMessagDao;
    /**
     * 线程池用于任务的执行
     */
    private static ExecutorService mPool = Executors.newSingleThreadExecutor();
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 当前用户
     */
    private String mUid = null;

    /**
     * 动态消息缓存缓存。主要用于降低数据库的查询频率
     */
    private static DynamicMessagCache mDynamicMessagCache;
    /**
     * 网络请求的回调
     */
    private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {

        // Routes each finished request by comparing its URL with the RestAPI endpoints for an
        // exact match; replies matching none are ignored.
        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
            // Once the init cursor is stored and the flag set, posting NewFeedsEvent re-enters
            // onEventBackgroundThread. That call now takes the else branch and asks for new
            // messages from this cursor.
            if (response.url.equals(RestAPI.getInstance().LF_INIT_MESSAGE_CUROSR)) {
                try {
                    JSONObject root = new JSONObject(response.responseBody);
                    JSONObject responseJson = root.optJSONObject("response");
                    JSONObject data = responseJson.optJSONObject("data");
                    if (response.responseCode.equals("SUCCESS")) {
                        long cursor = data.optLong("cursor");
                        MyLog.d(TAG, "touch INIT_MESSAGE_CUROSR succ = " + cursor);
                        setIsInitCursor(true);
                        setInitCursor(cursor);
                        EventBus.getDefault().post(new MessageEvents.NewFeedsEvent());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (response.url.equals(RestAPI.getInstance().LF_NEW_DY_MESSAGE)) {
                // No response-code check here: parseJSON yields an empty list for a non-SUCCESS
                // reply, so nothing is stored, but the unread count is still refreshed and posted.
                handleDyMessage(response, false);
            } else if (response.url.equals(RestAPI.getInstance().LF_UPDATE_DY_MESSAGE_HISTORY)) {
                MyLog.d(TAG, "hsitory = " + response.responseMessage);
                //历史消息数据获取
                if (response.responseCode.equals("SUCCESS")) {
                    // Successful history goes to the same handler with isHistoryData true. A
                    // failure posts MessageErrorEvent(-1) so waiting listeners hear of it; the
                    // toast shows only in debug builds.
                    handleDyMessage(response, true);
                } else {
                    MyLog.i(TAG, "touch LF_UPDATE_DY_MESSAGE_HISTORY reposecode = " + response.responseCode);
                    EventBus.getDefault().post(new MessageEvents.MessageErrorEvent(-1));
                    if (DebugHelp.isDebugBuild()) {
                        Toast.makeText(mContext, "HISTORY reposecode = " + response.responseCode, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (response.url.equals(RestAPI.getInstance().LF_DYNAMIC_DELETE)) {
                //删除消息
                if (response.responseCode.equals("SUCCESS")) {
                    try {
                        // The field is read once into a local, so the null check and the calls
                        // below use the same reference even if close() clears the field meanwhile.
                        DynamicMessagDao dao = mDynamicMessagDao;
                        if (dao == null) {
                            return;
                        }
                        // After the server confirms the delete, the local table is cleared through
                        // dropTable, and the unread count is recomputed and broadcast.
                        dao.dropTable();
                        postNotReadedCountEvent();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // A failed init-cursor request leaves IS_INIT_CURSOR false, so the next NewFeedsEvent
        // simply asks for the cursor again.
        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> error) {
            if (error.url.equals(RestAPI.getInstance().LF_INIT_MESSAGE_CUROSR)) {
                //获取初始光标失败不做处理
            } else if (error.url.equals(RestAPI.getInstance().LF_UPDATE_DY_MESSAGE_HISTORY)) {
                //消息历史记录请求失败
                EventBus.getDefault().post(new MessageEvents.MessageErrorEvent(error.code));
            } else if (error.url.equals(RestAPI.getInstance().LF_DYNAMIC_DELETE)) {
                // Type 6 matches the type used in NotifyNotReadedCountEvent, so listeners can tell
                // this error belongs to dynamic messages.
                MessageEvents.MessageErrorEvent event = new MessageEvents.MessageErrorEvent(error.code);
                event.notifyMsgType = 6;
                event.operateType = 2;
                //删除消息失败
                EventBus.getDefault().post(event);
            }
        }
    };

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param id      当前用户id
     */
    public DynamicMessagManager(Context context, String id) {
        // Registration must come before doLogin: doLogin posts NewFeedsEvent, and this instance is
        // the one that has to receive it.
        mContext = context;
        EventBus.getDefault().register(this);
        MyLog.d(TAG, "touch DynamicMessagManager id = " + id + ",mDynamicMessagDao = " + mDynamicMessagDao);
        doLogin(id);
    }

    /**
     * 拉去初始拉取消息光标
     */
    private void requsetInitMessageCursor() {
        // The flag lives in the per-user preferences, so each user fetches the initial cursor
        // until a successful reply sets it.
        if (!getIsInitCursor()) {
            LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().LF_INIT_MESSAGE_CUROSR, null, mRequestListener);
        }
    }

    /**
     * 拉去最新动态消息
     *
     * @param offset 最新id
     */
    private void requsetNewMessage(long offset) {
        MyLog.d("forzajuve", "requsetNewMessage cursor = " + offset);
        Map<String, String> map = new HashMap<>();
        // The reply is routed by URL to handleDyMessage with isHistoryData false.
        map.put("cursor", String.valueOf(offset));
        LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().LF_NEW_DY_MESSAGE, map, mRequestListener);
    }

    /**
     * 请忽发动态消息已读通知
     *
     * @param latestId 发送的最新消息id
     */
    private void requsetMessageReaded(final long latestId) {
        MyLog.d(TAG, "requsetMessageReaded latestId = " + latestId);
        // Recorded before the request is sent, whatever the outcome of that request.
        mlatestReadedId = latestId;
        Map<String, String> map = new HashMap<>();
        map.put("latestId", String.valueOf(latestId));
        LFHttpClient.getInstance().postAsync(null, RestAPI.getInstance().LF_UPDATE_DY_MESSAGE_READED, map, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                //更新本地记录的最新已读id
                if (response.responseCode.equals("SUCCESS")) {
                    // Moves the stored id forward only, so a late reply for an older id cannot
                    // lower it; with 50 stored, a confirmed 40 leaves 50 in place.
                    if (latestId > getLatestReadId()) {
                        setLatestReadId(latestId);
                    }
                }
            }

            // Failures are ignored; the stored id is not advanced, so onEventAsync will request
            // again the next time it shows an id above it.
            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
            }
        });
    }

    /**
     * 请求获取历史动态消息历史
     *
     * @param msgId 消息id
     */
    private void requestGetHistory(long msgId) {
        MyLog.d(TAG, "requestGetHistory lastId = " + msgId);
        Map<String, String> map = new HashMap<>();
        // The reply is routed by URL to handleDyMessage with isHistoryData true, or to the error
        // branches on failure.
        map.put("lastId", String.valueOf(msgId));
        LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().LF_UPDATE_DY_MESSAGE_HISTORY, map, mRequestListener);
    }

    /**
     * 请求删除所有动态消息
     *
     * @param msgId 消息id
     */
    private void requestDeleteAll(long msgId) {
        MyLog.d(TAG, "requestDeleteAll lastId = " + msgId);
        Map<String, String> map = new HashMap<>();
        // The result is handled in the shared listener's LF_DYNAMIC_DELETE branches: a local table
        // clear on success, an error event with type 6 on failure.
        map.put("id", String.valueOf(msgId));
        LFHttpClient.getInstance().postAsync(null, RestAPI.getInstance().LF_DYNAMIC_DELETE, map, mRequestListener);
    }

    /**
     * 处理删除通知，请求删除全部动态消息
     *
     * @param deleteNotifyEvent 删除通知
     */
    protected void handleDeleteNotifyEvent(UserCenterEvents.DeleteNotifyEvent deleteNotifyEvent) {
        // Uses the cached newest id, which is 0 for a cache built over an empty table and -1 after
        // setLatest(null).
        requestDeleteAll(getLatestDynamicMessagId());
    }

    /**
     * 初始化动态消息缓存
     */
    private void initCache() {
        // Replaces the static cache with a fresh one for mUid. Latest and unread count are loaded
        // only when the table has rows; otherwise the latest id stays 0 and the unread count stays
        // 0. Requires mDynamicMessagDao to be set already.
        try {
            mDynamicMessagCache = new DynamicMessagCache();
            mDynamicMessagCache.setUserId(mUid);
            long count = mDynamicMessagDao.getCount();
            mDynamicMessagCache.setCount(count);
            if (count > 0) {
                DynamicMessageDataBaseBean latest = mDynamicMessagDao.getLatestDynamicMessage();
                mDynamicMessagCache.setLatest(latest);
                // This returns -1 when the user is not logged in, and that value is stored as is.
                long reandedCount = getNotReadedDynamicMessagesCount();
                mDynamicMessagCache.setNotReadCount(reandedCount);
            }
            MyLog.i(TAG, "initCache mDynamicMessagCache = " + mDynamicMessagCache);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最新动态消息ID
     *
     * @return 最新动态消息id
     */
    public long getLatestDynamicMessagId() {
        // Read from the cache, not the table. onEventBackgroundThread treats any value of 0 or
        // below as "no local messages" and falls back to the init cursor.
        return mDynamicMessagCache.latestDynamicMessagId;
    }

    /**
     * 收到MQTT通知后的处理函数
     *
     * @param event MQTT通知消息体
     */
    protected void onMQTTDelNotifyMessage(UserCenterEvents.UserMsgCenterComeDelEvent event) {
        long delLatestId = event.mLatestId;
        // Ids of zero or below skip the delete, but the unread count is refreshed and posted
        // either way.
        if (delLatestId > 0) {
            try {
                mDynamicMessagDao.deleteBatch(delLatestId);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        postNotReadedCountEvent();
    }

    /**
     * 分页获取动态消息
     *
     * @param pageIndex 页索引，分页使用
     * @return 消息集合
     * @throws SQLException
     */
    private List<DynamicMessageDataBaseBean> getDynamicMessageList(int pageIndex) throws SQLException {
        // Uses the default page size of 20.
        return getDynamicMessageList(pageIndex, DEFAULT_PAGE_COUNT);
    }

    /**
     * 获取所有的动态消息
     *
     * @param pageIndex 索引
     * @param count     每页大小
     * @return 消息集合
     * @throws SQLException
     */
    private List<DynamicMessageDataBaseBean> getDynamicMessageList(int pageIndex, int count) throws SQLException {
        return mDynamicMessagDao.getDynamicMessageList(pageIndex, count);
    }

    /**
     * 获取未读消息总数
     *
     * @return 未读总数
     */
    public long getNotReadedDynamicMessagesCount() {
        // Three outcomes: -1 when there is no DAO or no logged-in user, the number of rows with
        // isReaded equal to 0 otherwise, and 0 if the query throws.
        long count = 0;
        try {
            if (mDynamicMessagDao != null && isLogin(mUid)) {
                count = mDynamicMessagDao.getDynamicMessageCount("isReaded", 0);
            } else {
                count = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 获取未读消息数
     *
     * @return 从缓存中获取未读消息数
     */
    protected long getNotReadedCount() {
        // Cached value, set by initCache, postNotReadedCountEvent and setMessageReadStatusByAll,
        // so it may lag the table between those calls.
        return mDynamicMessagCache.getNotReadCount();
    }

    /**
     * 根据id获取消息体
     *
     * @param id 消息id
     * @return 消息体
     */
    private DynamicMessageDataBaseBean getDynamicMessage(int id) {
        DynamicMessageDataBaseBean bean = null;
        try {
            // Returns null when the query fails.
            bean = mDynamicMessagDao.getDynamicMessageData(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 获取未读消息
     *
     * @return 消息集合
     */
    private List<DynamicMessageDataBaseBean> getNotReadedDynamicMessageList() {
        List<DynamicMessageDataBaseBean> list;
        try {
            // Rows whose isReaded column equals 0, i.e. unread rows.
            list = mDynamicMessagDao.getDynamicMessageList("isReaded", 0);
        } catch (SQLException e) {
            e.printStackTrace();
            list = Collections.emptyList();
        }
        return list;
    }

    /**
     * 持久化单个bean
     *
     * @param bean 消息体
     */
    private void persistence(final DynamicMessageDataBaseBean bean) {
        // Queued on the shared single worker thread, so it runs after any handleDyMessage task
        // already queued.
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mDynamicMessagDao.createOrUpdate(bean);
                    // The count is bumped by one whatever createOrUpdate did. clearOldestData
                    // re-reads the real count from the DAO once the cached count passes
                    // CACHE_COUNT.
                    mDynamicMessagCache.count += 1;
                    mDynamicMessagCache.setLatest(bean);
                    checkDBCount(mDynamicMessagCache.count);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 清理缓存的数据量
     *
     * @param count Cache的消息记录数
     */
    private void clearOldestData(long count) {
        // Resyncs the cached count with the table, then trims the oldest rows down to CACHE_COUNT.
        // For example, a table of 1012 rows deletes 12 and leaves the cached count at 1000, even
        // if the cached count was off before.
        long dbCount;
        try {
            dbCount = mDynamicMessagDao.getCount();
            if (dbCount != count) {
                mDynamicMessagCache.setCount(dbCount);
            }
            if (dbCount > CACHE_COUNT) {
                long deleteCount = dbCount - CACHE_COUNT;
                /**
                 * 执行删除
                 */
                mDynamicMessagDao.deleteOldestRecordByCount(deleteCount);
                mDynamicMessagCache.count -= deleteCount;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 持久化列表数据
     *
     * @param list 列表数据
     */
    private void persistence(List<DynamicMessageDataBaseBean> list) {
        // Runs on the caller's thread; handleDyMessage calls it from the worker thread. A list of
        // exactly 100 items first clears the table and rebuilds the cache, so the count then
        // starts from the emptied table.
        try {
            if (list.size() == 100) {
                clearAllData();
                initCache();
            }
            MyLog.i(TAG, "touch persistence list run id = " + Thread.currentThread().getId());
            int count = list.size();
            if (count > 0) {
                mDynamicMessagDao.createOrUpdate(list);
                // The last element is taken as the latest message, which relies on the caller's
                // ordering; handleDyMessage reverses the server items before passing them in.
                mDynamicMessagCache.setCount(mDynamicMessagCache.getCount() + count);
                mDynamicMessagCache.setLatest(list.get(count - 1));
                // Trims the table when the updated cached count exceeds CACHE_COUNT.
                checkDBCount(mDynamicMessagCache.count);
                logCache();
            }
        } catch (Exception e) {
            MyLog.i(TAG, "touch persistence e = " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 解析网络请求的数据。
     * {@link #requestGetHistory(long)}
     * 提供自定义解析数据实现
     *
     * @param response 网络请求体
     * @return 消息列表
     */
    private List<DynamicMessageBean> parseJSON(LFHttpClient.OkHttpResponse<String> response) {
        // Never returns null. A non-SUCCESS code, malformed JSON, or a missing response/data/items
        // object, which throws inside the try, all end in an empty list.
        List<DynamicMessageBean> list = null;
        try {
            JSONObject root = new JSONObject(response.responseBody);
            JSONObject responseJson = root.optJSONObject("response");
            JSONObject data = responseJson.optJSONObject("data");
            if (response.responseCode.equals("SUCCESS")) {
                JSONArray array = data.optJSONArray("items");
                MyLog.i("persistence item array length= " + array.length());
                // The items array is turned back into text so FastJsonTools can map it to
                // DynamicMessageBean objects.
                list = FastJsonTools.deserializeList(array.toString(), DynamicMessageBean.class);
                MyLog.i("list size = " + list.size());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            MyLog.e(TAG, "parseJSON.Exception>>>" + e.getMessage());
            e.printStackTrace();
        }
        if (list == null) {
            list = Collections.emptyList();
        }
        return list;
    }


    /**
     * 处理网络回调的数据
     * <p/>
     * 结构如下：
     * <p/>
     * {
     * "response": {
     * "data": {
     * "items": []
     * }
     * }
     * }
     *
     * @param response      网络请求结果
     * @param isHistoryData 是否是历史记录
     */
    private void handleDyMessage(final LFHttpClient.OkHttpResponse<String> response, final boolean isHistoryData) {
        // The task holds the manager's monitor, the same lock as the synchronized onEventAsync and
        // close. So close cannot clear the fields mid-task, and a task that starts after close
        // returns at the null check.
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (DynamicMessagManager.this) {
                if (mDynamicMessagDao == null || mDynamicMessagCache == null) {
                    return;
                }
                try {
                    List<DynamicMessageBean> list = parseJSON(response);
                    List<DynamicMessageDataBaseBean> items = new ArrayList<DynamicMessageDataBaseBean>();
                    if (list.size() != 0) {
                        DynamicMessageDataBaseBean daoBean;
                        for (DynamicMessageBean message : list) {
                            daoBean = new DynamicMessageDataBaseBean();
                            daoBean.setId(message.id);
                            daoBean.setFid(message.content.eid);
                            // New rows start unread. The whole server bean is stored as content so
                            // onEventAsync can deserialize it back into a DynamicMessageBean.
                            daoBean.setIsReaded(false);
                            daoBean.setContent(FastJsonTools.serialize(message));
                            MyLog.i(TAG, "DynamicMessageDataBaseBean  = " + daoBean);
                            items.add(daoBean);
                        }
                    }
                    if (items.size() > 1) {
                        // Reverses the server order, so persistence, which takes the last element
                        // as the latest, sees them in that reversed order.
                        Collections.reverse(items);
                    }
                    if (isHistoryData) {
                        // History is merged only while the table holds fewer than 1000 rows.
                        // Otherwise nothing is stored and no list event is posted for this reply.
                        if (mDynamicMessagDao.getCount() < 1000) {
                            for (DynamicMessageDataBaseBean bean : items) {
                                // History rows are stored as already read.
                                bean.setIsReaded(true);
                            }
                            // Existing rows from getAllList(true) are appended. Then the table is
                            // cleared and the combined list rewritten, so history and local rows
                            // end up stored together.
                            items.addAll(mDynamicMessagDao.getAllList(true));
                            if (items.size() > 0) {
                                clearAllData();
                                persistence(items);
                            }
                            MyLog.i(TAG, "touch isHistoryData and post list size = " + list.size());
                            MessageEvents.DynamicMessageListEvent event = new MessageEvents.DynamicMessageListEvent();
                            // Posts the parsed server list, not the merged rows, and leaves the
                            // event's page index unset.
                            event.setList(list);
                            EventBus.getDefault().post(event);
                        }
                    } else {
                        // New messages are stored unread, then the fresh unread count is
                        // broadcast.
                        persistence(items);
                        postNotReadedCountEvent();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                }
            }
        });
    }

    /**
     * 发送未读通知事件
     */
    private void postNotReadedCountEvent() {
        // Refreshes the cached latest message from the table before counting. If the cache is null
        // this throws, and the catch below absorbs it.
        try {
            DynamicMessageDataBaseBean latest = mDynamicMessagDao.getLatestDynamicMessage();
            mDynamicMessagCache.setLatest(latest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long count = getNotReadedDynamicMessagesCount();
        if (mDynamicMessagCache != null) {
            mDynamicMessagCache.setNotReadCount(count);
        }
        // Posted even when the count is -1, i.e. when no user is logged in.
        MessageEvents.NotifyNotReadedCountEvent event = new MessageEvents.NotifyNotReadedCountEvent(count, 6);
        EventBus.getDefault().post(event);
    }

    private void logCache() {
        MyLog.i(TAG, "logCache cache = " + mDynamicMessagCache);
    }

    /**
     * 清理所有动态消息
     */
    private void clearAllData() {
        try {
            // Leaves the cache untouched; callers such as persistence(list) rebuild it with
            // initCache when needed.
            mDynamicMessagDao.dropTable();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查数据库中的消息数量，超过最大缓存量时，清理超出部分最老的数据。
     *
     * @param count Cache的消息记录数
     */
    private void checkDBCount(long count) {
        // The test uses the cache's own count field; the parameter is only passed on, so
        // clearOldestData can compare it with the table.
        if (mDynamicMessagCache.count > CACHE_COUNT) {
            clearOldestData(count);
        }
    }

    /**
     * 获取指定数量的最新消息集合
     *
     * @param count 消息数量
     * @return 消息集合
     * @throws SQLException
     */
    private List<DynamicMessageDataBaseBean> getLatestDynamicMessageListByCount(long count) throws SQLException {
        return mDynamicMessagDao.getLatestDynamicMessageList(count);
    }

    /**
     * 获取消息列表人
     *
     * @param pageCount 分页大小
     * @param beginId   开始消息ID
     * @return 消息集合
     * @throws SQLException
     */
    private List<DynamicMessageDataBaseBean> getDYMessageListByCount(long pageCount, long beginId) throws SQLException {
        // A beginId of 0 becomes the newest id plus one, so the query includes the newest row. For
        // example, a newest id of 500 gives 501. Both queries always run.
        List<DynamicMessageDataBaseBean> newMsgList;
        List<DynamicMessageDataBaseBean> bufList;
        if (beginId == 0) {
            DynamicMessageDataBaseBean dynamicMsgData = mDynamicMessagDao.getLatestDynamicMessage();
            if (dynamicMsgData != null) {
                beginId = dynamicMsgData.getId() + 1;
            }
        }
        bufList = mDynamicMessagDao.getDyListByIdIgnoreId(beginId);
        newMsgList = mDynamicMessagDao.getDynamicMessageListById(beginId, pageCount);
        // With pageCount 20, a buffer of 35 rows is returned whole instead of the page, while a
        // buffer of 60 returns the page. A null buffer gives an empty list.
        if (bufList == null) {
            newMsgList = Collections.emptyList();
        } else if (bufList.size() < (pageCount * 2)) {
            newMsgList = bufList;
        }
        return newMsgList;
    }

    /**
     * 逆向设置消息状态--已读：已未读
     *
     * @param list   消息集合
     * @param status 状态
     * @throws SQLException
     */
    private void setMessageReadStatus(List<DynamicMessageDataBaseBean> list, boolean status) throws SQLException {
        // Saves each row separately after flipping its flag.
        for (DynamicMessageDataBaseBean bean : list) {
            bean.setIsReaded(status);
            mDynamicMessagDao.createOrUpdate(bean);
        }
    }

    /**
     * 逆向设置动态消息已读
     *
     * @param msgId 消息id
     * @throws SQLException
     */
    private void setMessageReadStatus(long msgId) throws SQLException {
        // Marks the rows returned for msgId as read in one batch write, then recomputes and
        // broadcasts the unread count.
        List<DynamicMessageDataBaseBean> list = mDynamicMessagDao.getDyListByIdContansId(msgId);
        for (DynamicMessageDataBaseBean bean : list) {
            bean.setIsReaded(true);
        }
        mDynamicMessagDao.createOrUpdate(list);
        postNotReadedCountEvent();
    }

    /**
     * 设置动态消息已读
     *
     * @param msgId 消息id
     * @throws SQLException
     */
    private void setMessageReadStatusByAll(long msgId) throws SQLException {
        // Same batch update as setMessageReadStatus(long), but it refreshes the cache's latest
        // message and unread count without posting an event.
        List<DynamicMessageDataBaseBean> list = mDynamicMessagDao.getDyListByIdContansId(msgId);
        for (DynamicMessageDataBaseBean bean : list) {
            bean.setIsReaded(true);
        }
        mDynamicMessagDao.createOrUpdate(list);
        try {
            DynamicMessageDataBaseBean latest = mDynamicMessagDao.getLatestDynamicMessage();
            mDynamicMessagCache.setLatest(latest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long count = getNotReadedDynamicMessagesCount();
        if (mDynamicMessagCache != null) {
            mDynamicMessagCache.setNotReadCount(count);
        }
    }

    /**
     * 根据消息id获取未读动态消息集合
     *
     * @param id 消息ID
     * @return 消息集合
     */
    private List<DynamicMessageDataBaseBean> getNotReadedListById(long id) {
        List<DynamicMessageDataBaseBean> list;
        try {
            // Falls back to an empty list on SQL failure, so callers can iterate without a null
            // check.
            list = mDynamicMessagDao.getDyListByIdContansId(id, false, true);
        } catch (SQLException e) {
            e.printStackTrace();
            list = Collections.emptyList();
        }
        return list;
    }

    /**
     * 获取已读消息
     *
     * @param id 消ID
     * @return 已读消息集合
     */
    private List<DynamicMessageDataBaseBean> getReadedListById(long id) {
        List<DynamicMessageDataBaseBean> list;
        try {
            // Same lookup with the two flags swapped; also falls back to an empty list on SQL
            // failure.
            list = mDynamicMessagDao.getDyListByIdContansId(id, true, false);
        } catch (SQLException e) {
            e.printStackTrace();
            list = Collections.emptyList();
        }
        return list;
    }

    /**
     * 执行新消息拉取
     *
     * @param event 消息体
     * @return 消息集合
     * @throws SQLException
     */
    private List<DynamicMessageDataBaseBean> buildList(MessageEvents.PullNewMessageEvent event) throws SQLException {
        List<DynamicMessageDataBaseBean> list;
        // For comeFrom 0, an endMessageId of 0 is replaced on the event itself by the newest id.
        // Page 0 reads the unread list and page 1 the read list. Page 1 with no rows, and every
        // later page, ask the server for history and return null.
        if (event.comeFrom == 0) {
            if (event.endMessageId == 0) {
                DynamicMessageDataBaseBean bean = mDynamicMessagDao.getLatestDynamicMessage();
                if (bean != null) {
                    event.endMessageId = bean.getId();
                }
            }
            if (event.pageIndex == 0) {
                list = getNotReadedListById(event.endMessageId);
            } else if (event.pageIndex == 1) {
                list = getReadedListById(event.endMessageId);
                if (list.size() <= 0) {
                    requestGetHistory(event.endMessageId);
                    list = null;
                }
            } else {
                requestGetHistory(event.endMessageId);
                list = null;
            }
        } else {
            // Other sources page by count; an empty or null result asks the server for history
            // instead.
            list = getDYMessageListByCount(event.count, event.endMessageId);
            if (list == null || list.size() == 0) {
                requestGetHistory(event.endMessageId);
                list = null;
            }
        }
        return list;
    }

    /**
     * 异步新消息拉取
     *
     * @param event 消息体
     */
    public synchronized void onEventAsync(MessageEvents.PullNewMessageEvent event) {
        // Synchronized with the worker's handleDyMessage tasks and with close, so the DAO cannot
        // be cleared during the build.
        MyLog.d(TAG, "onEventAsync PullNewMessageEvent event = " + event);
        if (isLogin(mUid)) {
            try {
                List<DynamicMessageDataBaseBean> list = buildList(event);
                // A null list means the data will come from the history reply, which posts its own
                // DynamicMessageListEvent.
                if (list != null) {
                    List<DynamicMessageBean> sendList = new ArrayList<>();
                    for (DynamicMessageDataBaseBean bean : list) {
                        String content = bean.getContent();
                        DynamicMessageBean messageBean = FastJsonTools.deserialize(content, DynamicMessageBean.class);
                        sendList.add(messageBean);
                    }
                    MessageEvents.DynamicMessageListEvent listEvent = new MessageEvents.DynamicMessageListEvent();
                    // Copies the page index so listeners can match the result to their request.
                    listEvent.setPageIndex(event.pageIndex);
                    listEvent.setList(sendList);
                    EventBus.getDefault().post(listEvent);
                    // Only for the first page, the first row is checked. An unread row marks rows
                    // locally via setMessageReadStatus. The server is told only if the id beats
                    // the stored read id: with 120 stored, 130 is sent and 110 is not.
                    if (event.pageIndex == 0 && list.size() > 0) {
                        DynamicMessageDataBaseBean msgBean = list.get(0);
                        if (msgBean != null) {
                            long id = msgBean.getId();
                            if (!msgBean.isReaded()) {
                                setMessageReadStatus(id);

                            }
                            if (id > getLatestReadId()) {
                                requsetMessageReaded(id);
                            }
                        }
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拉取最新消息
     *
     * @param event 消息体
     */
    public void onEventBackgroundThread(MessageEvents.NewFeedsEvent event) {
        // Without the init flag, only the cursor is requested; its reply posts NewFeedsEvent
        // again. With it, the fetch starts from the newest cached id, or from the stored init
        // cursor when that id is 0 or below.
        MyLog.d(TAG, "onEventBackgroundThread[]>>>>>NewFeedsEvent");
        if (isLogin(mUid)) {
            if (!getIsInitCursor()) {
                requsetInitMessageCursor();
            } else {
                long cursor = getLatestDynamicMessagId();
                if (cursor <= 0) {
                    cursor = getInitCursor();
                }
                requsetNewMessage(cursor);
            }
        }
    }

    /**
     * 用户登陆时候，初始化，并发送最新动态消息事件
     *
     * @param muid 用户id
     */
    private void doLogin(String muid) {
        // The uid is always stored. The DAO and cache are built only for a logged-in user,
        // otherwise the DAO stays null.
        mUid = muid;
        if (isLogin(mUid)) {
            MyLog.d(TAG, "touch Login_Change_Event and muid = " + mUid);
            mDynamicMessagDao = new DynamicMessagDao(mContext, mUid);
            MyLog.d("forzajuve", "touch new DynamicMessagDao");
            initCache();
            // Triggers the first fetch through onEventBackgroundThread.
            EventBus.getDefault().post(new MessageEvents.NewFeedsEvent());
        }
    }

    /**
     * 设置已读
     */
    protected void onMarkAsread() {
        try {
            // Marks rows locally, posts the count, and sends the read id to the server without
            // comparing it with the stored read id.
            setMessageReadStatus(getLatestDynamicMessagId());
            requsetMessageReaded(getLatestDynamicMessagId());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置全部已读
     */
    protected void onMarkAsreadByAll() {
        try {
            // Updates the cached unread count without posting an event, then sends the read id to
            // the server.
            setMessageReadStatusByAll(getLatestDynamicMessagId());
            requsetMessageReaded(getLatestDynamicMessagId());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否登录成功
     *
     * @param userId id
     * @return 是否登陆成功
     */
    private boolean isLogin(String userId) {
        boolean isLogin = true;
        // Not logged in when the uid is empty or not a positive number, or when the HTTP client
        // has no token.
        if (TextUtils.isEmpty(userId) || Long.valueOf(userId) <= 0 || TextUtils.isEmpty(LFHttpClient.getInstance().getSToken())) {
            MyLog.d(TAG, "is not login");
            isLogin = false;
        }
        return isLogin;
    }

    /**
     * 释放数据库引用，清理数据缓存
     */
    public synchronized void close() {
        // Waits for any running worker task or onEventAsync call because it shares their monitor.
        // Tasks still queued then find the null fields and return. The static cache is cleared for
        // every instance.
        mDynamicMessagDao = null;
        mDynamicMessagCache = null;
        EventBus.getDefault().unregister(this);
        mUid = null;
    }


    private SharedPreferences getDynamicMessagSP() {
        return mContext.getSharedPreferences(SP_NAME + "_" + mUid, Context.MODE_PRIVATE);
    }

    private boolean getIsInitCursor() {
        return getDynamicMessagSP().getBoolean(IS_INIT_CURSOR, false);
    }

    private void setIsInitCursor(boolean isInit) {
        // commit writes synchronously before returning.
        getDynamicMessagSP().edit().putBoolean(IS_INIT_CURSOR, isInit).commit();
    }

    private long getInitCursor() {
        return getDynamicMessagSP().getLong(INIT_CURSOR, 0);
    }

    private void setInitCursor(long cursor) {
        getDynamicMessagSP().edit().putLong(INIT_CURSOR, cursor).commit();
    }

    private long getLatestReadId() {
        return getDynamicMessagSP().getLong(LATEST_READ_ID, 0);
    }

    private void setLatestReadId(long latestId) {
        getDynamicMessagSP().edit().putLong(LATEST_READ_ID, latestId).commit();
    }

    /**
     * Served from the cache, so it reflects the last setLatest, not a fresh query.
     */
    protected DynamicMessageDataBaseBean getLatest() {
        return mDynamicMessagCache.getLatest();
    }

    /**
     * 动态消息缓存内存
     */
    private static class DynamicMessagCache {
        /**
         * 未读消息数
         */
        private long mNotReadCount;
        /**
         * 最新的一条消息
         */
        private DynamicMessageDataBaseBean mLatest;
        /**
         * 当前消息总数
         */
        private long count;
        /**
         * 当前用户id
         */
        private String userId;

        /**
         * 最新的动态消息ID
         */
        private long latestDynamicMessagId;


        public DynamicMessagCache(long latestDynamicMessagId, String userId) {
            this.latestDynamicMessagId = latestDynamicMessagId;
            this.userId = userId;
        }

        /**
         * Used by initCache; fields stay at 0, or null, until the setters run.
         */
        public DynamicMessagCache() {

        }

        public DynamicMessageDataBaseBean getLatest() {
            return mLatest;
        }

        /**
         * Keeps the id in step with the bean: a bean with id 42 sets 42, and null sets -1.
         */
        public void setLatest(DynamicMessageDataBaseBean mLatest) {
            this.mLatest = mLatest;
            if (this.mLatest != null) {
                this.latestDynamicMessagId = this.mLatest.getId();
            } else {
                this.latestDynamicMessagId = -1;
            }
        }

        public long getNotReadCount() {
            return mNotReadCount;
        }

        public void setNotReadCount(long mNotReadCount) {
            this.mNotReadCount = mNotReadCount;
        }

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public long getLatestDynamicMessagId() {
            return latestDynamicMessagId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Used in log lines; leaves out the unread count and the latest bean.
         */
        @Override
        public String toString() {
            return "DynamicMessagCache{" +
                    "count=" + count +
                    ", userId=" + userId +
                    ", latestDynamicMessagId=" + latestDynamicMessagId +
                    '}';
        }
    }
}
