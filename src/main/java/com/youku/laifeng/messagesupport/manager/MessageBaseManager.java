package com.youku.laifeng.messagesupport.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.messagesupport.dao.NotifyMessageBaseDao;
import com.youku.laifeng.messagesupport.event.MessageEvents;
import com.youku.laifeng.messagesupport.event.UserCenterEvents;
import com.youku.laifeng.messagesupport.model.NotifyDataBean;
import com.youku.laifeng.messagesupport.model.UserMsgContentBean;
import com.youku.laifeng.messagesupport.model.UserMsgJsonBean;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageBaseManager {

    private Context mContext;

    /**
     * 请求默认大小
     */
    public static final int DEFAULT_PAGE_COUNT = 20;

    /**
     * 最大缓存大小
     */
    private static final long CACHE_COUNT = 1000;

    /**
     * A single static thread shared by every manager instance and message type. All pooled DB work
     * runs one task at a time, in submission order.
     */
    private static ExecutorService mPool = Executors.newSingleThreadExecutor();

    private static final String TAG = "MessageBaseManager";
    public static final String TAG2 = "notifybase";

    private String mUid = null;
    private NotifyMessagCache mMessagCache;
    private NotifyMessageBaseDao mNotifyMessageDao;

    /**
     * getSPName() runs while this field is initialised, before any subclass constructor body, so
     * an override must not read subclass fields; they are still unset at this point.
     */
    private final String SP_NAME = getSPName();

    /**
     * 礼物
     */
    public static final int EMessageSessionGiftNotify = 1;
    /**
     * 成就
     */
    public static final int EMessageSessionAchievementReward = 2;

    /**
     * 系统
     */
    public static final int EMessageSessionSystemNotify = 3;

    /**
     * 服务
     */
    public static final int EMessageSessionServiceNotify = 4;

    /**
     * 主播
     */
    public static final int EMessageSessionAnchor = 5;

    /**
     * 动态
     */
    public static final int EMessageSessionDYMessage = 6;

    /**
     * 动态举报
     */
    public static final int EMessageSessionDYReport = 7;

    /**
     * 官方通知
     */
    public static final int EMessageSessionOfficialNotify = 8;

    /**
     * 删除操作的id，请求成功后删除数据库和缓存
     */
    private long mDeleteHistoryId;

    /**
     * 删除操作的id，请求成功后删除数据库和缓存
     */
    private long[] mDeleteIds;
    /**
     * Per-user preference keys: the init-cursor flag, the initial cursor and the highest read id
     * confirmed by the server.
     */
    private static final String IS_INIT_CURSOR = "is_init_cursor";
    private static final String INIT_CURSOR = "init_cursor";
    private static final String LATEST_READ_ID = "latest_read_id";


    /**
     * The constructor calls getMessageType() and getNotifyMessageDao() through doLogin() before
     * the subclass constructor has run. Those overrides may only use their arguments or constants.
     */
    public MessageBaseManager(Context context, String info){
        mContext = context;
        MyLog.i("MessageBaseManager", "--------------------------------Start-------");
        MyLog.i("MessageBaseManager", "message type = " + getMessageType());
        MyLog.d("MessageBaseManager", "info = " + info);
        doLogin(info);
    }

    /**
     * 启动数据库，如果已登录则初始化缓存并获取新消息
     *
     * @param info uid
     */
    private void doLogin(String info){
        // Kept even when not logged in, because the preference file name is derived from it.
        mUid = info;
        if (isLogin(mUid)) {
            MyLog.d(TAG, "doLogin[]>>>>>" + "muid = " + mUid);
            mNotifyMessageDao = getNotifyMessageDao(mContext, mUid);
            initCache();
            onNewMessage();//获取新内容
        }
    }

    protected void handleDeleteNotifyEvent(UserCenterEvents.DeleteNotifyEvent event) {
        if (event.isDeleteHistory) {
            // Deletes history up to the newest cached id, so a logged-in cache is required.
            mDeleteHistoryId = getLatestMessagId();
            requestDeleteHistory(mDeleteHistoryId);
        } else {
            // The success callback removes the ids of its own request, not this field.
            mDeleteIds = event.deleteIds;
            requestDeleteNotify(mDeleteIds);
        }
    }

    /**
     * 请求获取通知信息游标
     */
    private void requsetInitMessageCursor() {
        MyLog.i(TAG, "requsetInitMessageCursor[0]>>>>>msgType = " + getMessageType());
        // Only the first request per user asks for the initial cursor; the flag lives in the
        // per-user preference file. On success, onNewMessage() takes the fetch branch. On any
        // other response the flag stays false, so the next call retries.
        if (!getIsInitCursor()) {
            LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
            builder = builder.add("msgType", getMessageType());
            LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().LF_NOTIFY_INIT_CURSOR, builder.build(), new LFHttpClient.RequestListener<String>() {
                @Override
                public void onCompleted(LFHttpClient.OkHttpResponse<String> result) {
                    try {
                        String resposeCode = result.responseCode;

                        JSONObject dataJsonObject = new JSONObject(result.responseBody).optJSONObject("response").optJSONObject("data");
                        if (resposeCode.equals("SUCCESS")) {
                            long cursor = dataJsonObject.optLong("cursor");
                            MyLog.d(TAG, "requsetInitMessageCursor success[]>>>msgType = " + getMessageType() + " , cursor = " + cursor);
                            setIsInitCursor(true);
                            setInitCursor(cursor);
                            onNewMessage();//获取新内容
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onException(LFHttpClient.OkHttpResponse<String> result) {
                    MyLog.e(TAG, "requsetInitMessageCursor exception[]>>>msgType = " + getMessageType() + " , error = " + result);
                }
            });
        }
    }

    /**
     * 请求获取新消息
     *
     */
    private void requsetNewMessage(long cursor) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        MyLog.i(TAG, "requsetNewMessage[]>>>>>>message type = " + getMessageType());
        MyLog.i(TAG, "requsetNewMessage[]>>>>>>cursor = " + cursor);
        builder = builder.add("msgType", getMessageType()).add("cursor", cursor);
        LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().LF_NOTIFY_GET_NEW_MESSAGE, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> result) {
                MyLog.d(TAG, "requsetNewMessage onCompleted msgType = " + getMessageType() + ",reponse = " + result.responseBody);
                handleNotifyMessage(result, false);
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                MyLog.d(TAG, "requsetNewMessage onException msgType = " + getMessageType() + ",error = " + error.responseBody);
            }
        });
    }

    /**
     * 请求设置消息已读状态
     */
    private void requsetMessageReaded(final long latestId) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("msgType", getMessageType()).add("cursor", latestId);
        // Also kept in a field; the callback compares the id of its own request. The stored read
        // id only ever increases: an older success cannot lower it.
        mlatestReadedId = latestId;
        LFHttpClient.getInstance().postAsync(null, RestAPI.getInstance().LF_NOTIFY_UPDATE_READED, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> result) {
                String resposeCode = result.responseCode;
                MyLog.d(TAG, "requsetMessageReaded onCompleted resposeCode = " + resposeCode);
                if (resposeCode.equals("SUCCESS")) {//如果请求成功，更改本地最新已读id
                    //只保存最大的已读id
                    if (latestId > getLatestReadId()) {
                        setLatestReadId(latestId);
                    }
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                MyLog.d(TAG, "requsetMessageReaded onException error = " + error.toString());
            }
        });
    }

    /**
     * 请求获取历史记录
     */
    private void requestGetHistory(long lastId) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder = builder.add("msgType", getMessageType()).add("lastId", lastId);

        LFHttpClient.getInstance().getAsync(null, RestAPI.getInstance().LF_NOTIFY_GET_HISTORY, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> result) {
                MyLog.d(TAG, "hsitory = " + result.responseMessage);
                // Only SUCCESS responses are stored; other responses are ignored.
                if (result.responseCode.equals("SUCCESS")) {//如果请求成功，保存至本地
                    handleNotifyMessage(result, true);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                MessageEvents.MessageErrorEvent event = new MessageEvents.MessageErrorEvent(error.code);
                event.notifyMsgType = getMessageType();
                event.operateType = 1;
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * 请求删除历史消息
     */
    private void requestDeleteHistory(long id) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder = builder.add("msgType", getMessageType()).add("id", id);
        LFHttpClient.getInstance().postAsync(null, RestAPI.getInstance().LF_NOTIFY_DELETE_HISTORY, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> result) {
                if (result.responseCode.equals("SUCCESS")) {//如果请求成功，删除本地数据库
                    deleteHistoryFromDB();
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                // operateType 2 marks a failed history delete; 3 marks a failed id delete; 1 is
                // used for history fetch and offline errors.
                MessageEvents.MessageErrorEvent event = new MessageEvents.MessageErrorEvent(error.code);
                event.notifyMsgType = getMessageType();
                event.operateType = 2;
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * 请求成功，删除本地数据库
     */
    private void deleteHistoryFromDB() {
        try {
            // Drops every local row for this DAO, then re-posts the unread count.
            mNotifyMessageDao.dropTable();
            postNotReadedCountEvent();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求删除消息
     */
    private void requestDeleteNotify(final long[] deleteIds) {
        StringBuilder sb = new StringBuilder();
        for (long temp : deleteIds) {
            sb.append(temp + ",");
        }
        // Drops the trailing comma. For example, {5, 9} builds "5,9," and becomes "5,9".
        sb.deleteCharAt(sb.length() - 1);
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder = builder.add("msgType", getMessageType()).add("ids", sb.toString());
        LFHttpClient.getInstance().postAsync(null, RestAPI.getInstance().LF_NOTIFY_DELETE, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> result) {
                if (result.responseCode.equals("SUCCESS")) {//如果请求成功，删除本地数据库
                    if (deleteIds != null) {
                        deleteNotifyFromDB(deleteIds, false);
                    }
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                MessageEvents.MessageErrorEvent event = new MessageEvents.MessageErrorEvent(error.code);
                event.notifyMsgType = getMessageType();
                event.operateType = 3;
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Runs on the shared pool so deletions stay ordered after any pending saves.
     */
    private void deleteNotifyFromDB(final long[] deleteIds, final boolean isFromMqtt) {

        mPool.execute(new Runnable() {
            @Override
            public void run() {
                NotifyMessageBaseDao dao = mNotifyMessageDao;
                if (dao == null) {
                    return;
                }
                try {
                    for (long did : deleteIds) {
                        dao.delete(did);
                    }
                    // Pushed deletions skip the UI status event, which belongs to user-started
                    // deletes. The unread count is posted either way.
                    if (!isFromMqtt) {
                        EventBus.getDefault().post(new UserCenterEvents.DelNotifyStatueEvent(1));
                    }
                    postNotReadedCountEvent();
                } catch (SQLException e) {
                    e.printStackTrace();
                    if (!isFromMqtt) {
                        EventBus.getDefault().post(new UserCenterEvents.DelNotifyStatueEvent(-1));
                    }
                }
            }
        });
    }

    /**
     * 获取未读取的动态信息总数
     *
     * @return 未读取的动态信息总数
     */
    protected long getNotReadCount() {
        // 0 when there is no cache, i.e. before login or after close().
        return mMessagCache == null ? 0 : mMessagCache.getNotReadCount();
    }

    /**
     * 初始化数据库各信息总数，最新信息，最新已获取的消息ID，未读取的消息
     */
    private void initCache() {
        // When the table is empty, neither the latest bean nor the unread count is set.
        // latestMessagId then stays 0, and onNewMessage() falls back to the initial cursor.
        try {
            mMessagCache = new NotifyMessagCache();
            mMessagCache.setUserId(mUid);
            long count = mNotifyMessageDao.getCount();
            mMessagCache.setCount(count);
            if (count > 0) {
                mMessagCache.setLatestNotifyDataBean(mNotifyMessageDao.getLatestNotifyMessage());
                mMessagCache.setNotReadCount(getNotReadedNotifyMessagesCount());
            }
            MyLog.i(TAG, "initCache mMessagCache= " + mMessagCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最新的的动态消息ID
     *
     * @return 最新的的动态消息ID
     */
    public long getLatestMessagId() {
        // Needs a logged-in manager. Before login or after close() the cache is null and this
        // throws NullPointerException.
        return mMessagCache.latestMessagId;
    }

    /**
     * 获取指定页的动态消息列表
     *
     * @param startId  页码
     * @return 动态消息列表
     * @throws SQLException              SQLException
     * @throws InstantiationException    InstantiationException
     * @throws IllegalAccessException    IllegalAccessException
     */
    private List<NotifyDataBean> getNotifyMessageList(int startId) throws SQLException, InstantiationException, IllegalAccessException {
        return getNotifyMessageList(startId, DEFAULT_PAGE_COUNT);
    }

    private List<NotifyDataBean> getNotifyMessageList(int startId, int pagerSize) throws SQLException, IllegalAccessException, InstantiationException {
        return mNotifyMessageDao.getNotifyMessageList(startId, pagerSize);
    }

    /**
     * 获取未读取的动态消息总数
     *
     * @return 动态消息总数
     */
    public long getNotReadedNotifyMessagesCount() {
        // Returns -1 when there is no DAO or no login, and 0 if the query throws.
        long count = 0;
        try {
            if (mNotifyMessageDao != null && isLogin(mUid)) {
                count = mNotifyMessageDao.getNotifyMessageCount("isReaded", 0);
            } else {
                count = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Same rules as the unfiltered count: -1 without DAO or login, 0 on failure.
     */
    public long getNotReadedNotifyMessagesCount(int messageType) {
        long count = 0;
        try {
            if (mNotifyMessageDao != null && isLogin(mUid)) {
                count = mNotifyMessageDao.getNotifyMessageCountByNoticeType(messageType);
            } else {
                count = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 根据动态动态ID，获取该动态实体
     * @param messageId 动态ID
     * @return 动态消息
     */
    private NotifyDataBean getNotifyMessage(int messageId) {
        try {
            return mNotifyMessageDao.getNotifyMessageData(messageId);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an empty list on failure, so callers need not check for null.
     */
    private List<NotifyDataBean> getNotReadedNotifyMessageList() {
        List<NotifyDataBean> messageList;
        try {
            messageList = mNotifyMessageDao.getNotifyMessageList("isReaded", 0);
        } catch (Exception e) {
            e.printStackTrace();
            messageList = Collections.emptyList();
        }
        return messageList;
    }

    /**
     * 保存一条动态消息
     * @param notifyDataBean 动态实体
     */
    private void persistence(final NotifyDataBean notifyDataBean) {
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mNotifyMessageDao.createOrUpdate(notifyDataBean);
                    // The count is bumped even when createOrUpdate replaced an existing row. It is
                    // only re-synced from the table in clearOldestData(), once it passes
                    // CACHE_COUNT.
                    mMessagCache.count++;
                    mMessagCache.setLatestNotifyDataBean(notifyDataBean);
                    checkDBCount(mMessagCache.count);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private long mlatestReadedId;
    /**
     * Re-reads the real row count and trims to CACHE_COUNT. For example, 1030 rows deletes the 30
     * oldest and leaves the cache count at 1000.
     */
    private void clearOldestData(long cacheCount) {
        try {
            //检查是否有少(多)更新
            long count = mNotifyMessageDao.getCount();
            if (count != cacheCount) {
                mMessagCache.setCount(count);
            }
            //清除数据库
            if (count > CACHE_COUNT) {
                long delCount = count - CACHE_COUNT;
                mNotifyMessageDao.deleteOldestRecordByCount(delCount);
                mMessagCache.count -= delCount;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存多条动态消息
     * @param dataBeanList 动态消息集合
     */
    private void persistence(List<NotifyDataBean> dataBeanList) {
        try {
            if (dataBeanList.size() == 100) {//一次获取100条时先清空本地数据
                clearAllData();
                initCache();
            }
            MyLog.i(TAG, "persistence[] list run id = " + Thread.currentThread().getId());
            int size = dataBeanList.size();
            if (size > 0) {
                mNotifyMessageDao.createOrUpdate(dataBeanList);
                mMessagCache.setCount(mMessagCache.getCount() + size);
                // Takes the last element as the newest, so lists must arrive in ascending order.
                // postNotReadedCountEvent() later re-reads the latest row from the table anyway.
                mMessagCache.setLatestNotifyDataBean(dataBeanList.get(size - 1));
                checkDBCount(mMessagCache.count);
                logCache();
            }

        } catch (Exception e) {
            MyLog.i(TAG, "persistence[] e = " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void persistence(UserMsgJsonBean userMsgJsonBean) {
        try {
            List<NotifyDataBean> dataBeanList = userMsgJsonBean.dataBeanlist;
            if (dataBeanList != null) {
                MyLog.i(TAG, "persistence[] list run id = " + Thread.currentThread().getId());
                int size = dataBeanList.size();
                if (size > 0) {
                    // A batch of exactly 100 items replaces local data. The table is dropped and
                    // the cache re-read before this batch is written, so older local rows are
                    // gone.
                    if (size == 100) {//一次获取100条时先清空本地数据
                        clearAllData();
                        initCache();
                    }
                    //比对已读和未读消息
                    long cursor = userMsgJsonBean.readedCursor;
                    long latestId = dataBeanList.get(size - 1).id; //返回的最新一条消息ID（已读或者未读）
                    //数据库中最新一条已读消息
                    NotifyDataBean localReadedConsumeBean = mNotifyMessageDao.getLatestReadedNotifyMessage();
                    long localLatestReadId = 0;
                    if (localReadedConsumeBean != null) {
                        localLatestReadId = localReadedConsumeBean.id;
                    }
                    if (latestId > cursor) {//如果本条最新消息id比游标大，说明有未读消息（可能为空）
                        if (localLatestReadId > cursor) {//本地最新已读较大，更新服务端游标
                            requsetMessageReaded(localLatestReadId);
                        } else if (localLatestReadId < cursor) {//本地最新已读较小
                            //把id<=cursor的都标记已读
                            for (NotifyDataBean bean : dataBeanList) {
                                if (bean.id <= cursor) {
                                    bean.isReaded = true;
                                }
                            }
                        }
                    } else {
                        for (NotifyDataBean bean : dataBeanList) {
                            bean.isReaded = true;
                        }
                    }
                    //最后存数据库
                    mNotifyMessageDao.createOrUpdate(dataBeanList);
                    mMessagCache.setCount(mMessagCache.getCount() + size);
                    mMessagCache.setLatestNotifyDataBean(dataBeanList.get(size - 1));
                    checkDBCount(mMessagCache.count);
                    logCache();
                }
            }
        } catch (Exception e) {
            MyLog.i(TAG, "touch persistence e = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 解析json
     * @param result 返回字符串
     */
    private UserMsgJsonBean parseJSON(LFHttpClient.OkHttpResponse<String> result, boolean isHistory) {
        UserMsgJsonBean userMsgJsonBean = new UserMsgJsonBean();
        try {
            if (!TextUtils.isEmpty(result.responseBody)) {
                String resposeCode = result.responseCode;

                JSONObject dataJsonObject = new JSONObject(result.responseBody).optJSONObject("response").optJSONObject("data");
                MyLog.d(TAG, "parseJSON[]>>>" + "resposeCode = " + resposeCode + ",dataJsonObject = " + dataJsonObject.toString());
                if (resposeCode.equals("SUCCESS")) {
                    long cursor = dataJsonObject.optLong("cursor");
                    // Only new-message responses carry a read cursor forward; history cursors and
                    // non-positive values are ignored.
                    if (!isHistory && cursor > 0) {//如果是新消息游标才可以保存，历史消息游标不保存
                        userMsgJsonBean.readedCursor = cursor;
                    }
                    JSONArray arr = dataJsonObject.optJSONArray("items");
                    if (arr != null && arr.length() > 0) {
                        MyLog.i(TAG, "parseJSON[]>>>item array length= " + arr.length());
                        List<UserMsgContentBean> xList = FastJsonTools.deserializeList(arr.toString(), UserMsgContentBean.class);
                        MyLog.i(TAG, "parseJSON[]>>>list size = " + xList.size());
                        userMsgJsonBean.list = xList;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Callers can rely on list being non-null, even on a parse error or a non-SUCCESS
        // response.
        if (userMsgJsonBean.list == null) {
            userMsgJsonBean.list = Collections.emptyList();
        }
        return userMsgJsonBean;
    }

    protected NotifyDataBean getLatestNotifyDataBean() {
        return mMessagCache.getLatestNotifyDataBean();
    }

    /**
     * 设置该消息为已读
     */
    protected void onMarkAsread() {
        // Marks local rows read first, then sends the same id to the server.
        try {
            setMessageReadStatus(getLatestMessagId());
            requsetMessageReaded(getLatestMessagId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onMarkAsReadbyAll() {
        try {
            setMessageReadStatusByAll(getLatestMessagId());
            requsetMessageReaded(getLatestMessagId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Local only; the server read cursor is not updated.
     */
    protected void onMarkAsread(long latestMessagId) {
        try {
            setMessageReadStatus(latestMessagId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Explicit ids take precedence. A positive mLatestId is used only when no ids are given.
     */
    protected void onMQTTDelNotifyMessage(UserCenterEvents.UserMsgCenterComeDelEvent event) {
        if (event.mDeleteIds != null && event.mDeleteIds.length > 0) {
            deleteNotifyFromDB(event.mDeleteIds, true);
        } else if (event.mLatestId > 0) {
            try {
                mNotifyMessageDao.deleteBatch(event.mLatestId);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // The deletions queued on the pool may not have run yet when this count is posted.
        // deleteNotifyFromDB() posts its own count after deleting.
        postNotReadedCountEvent();//发送广播
    }

    private void handleNotifyMessage(final LFHttpClient.OkHttpResponse<String> result, final boolean isHistoryData) {
        // Parsing and all DB writes run on the shared pool. This keeps them off the HTTP callback
        // and in order with deletes and single saves.
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final UserMsgJsonBean userMsgJsonBean = parseJSON(result, isHistoryData);
                    List<NotifyDataBean> notifyDataBeanList = new ArrayList<NotifyDataBean>();
                    List<UserMsgContentBean> list = userMsgJsonBean.list;
                    MyLog.i(TAG, "handleNotifyMessage[]>>>>>>list size = " + list.size());
                    if (list != null && list.size() != 0) {
                        NotifyDataBean tempBean;
                        for (UserMsgContentBean temp : list) {
                            tempBean = new NotifyDataBean();
                            tempBean.id = temp.id;
                            tempBean.isReaded = false;
                            // The whole item is re-serialised into content so
                            // onGetNotifyMessages() can rebuild a UserMsgContentBean from the
                            // table.
                            tempBean.content = FastJsonTools.serialize(temp);
                            tempBean.ct = temp.ct;
                            tempBean.template = temp.template;
                            tempBean.tip = temp.tip;
                            notifyDataBeanList.add(tempBean);
                        }
                    }
                    // Reversed so the last element is the one persistence() treats as newest.
                    if (notifyDataBeanList.size() > 1) {//反转列表顺序
                        Collections.reverse(notifyDataBeanList);
                    }
                    userMsgJsonBean.dataBeanlist = notifyDataBeanList;

                    if (isHistoryData) {
                        // History is merged only while the table holds fewer than CACHE_COUNT
                        // rows. The merge drops the table and rewrites it, with the fetched page
                        // marked read and the local rows appended after it. At or above the cap
                        // the page is neither stored nor posted.
                        if (mNotifyMessageDao.getCount() < CACHE_COUNT) {//数据库未满时，历史消息标记已读并与本地消息合并
                            for (NotifyDataBean bean : notifyDataBeanList) {
                                bean.isReaded = true;
                            }
                            List<NotifyDataBean> localList = mNotifyMessageDao.getAllList(true);
                            notifyDataBeanList.addAll(localList);
                            if (notifyDataBeanList.size() > 0) {
                                clearAllData();
                                persistence(notifyDataBeanList);
                            }
                            postNotReadedCountEvent();
                            MyLog.i(TAG, "touch isHistoryData and post list size = " + list.size() + ",and type = " + getMessageType());
                            UserCenterEvents.RetUserCenterMsgContentEvent event = new UserCenterEvents.RetUserCenterMsgContentEvent();
                            // Posts the parsed list in server order. Only notifyDataBeanList was
                            // reversed.
                            event.mData = list;
                            EventBus.getDefault().post(event);
                        }
                    } else if (userMsgJsonBean.dataBeanlist != null && userMsgJsonBean.dataBeanlist.size() > 0) {
                        persistence(userMsgJsonBean); //新消息保存到本地数据库
                        postNotReadedCountEvent();//发送广播
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Re-reads the latest row and unread count from the table. This brings the cache back in line
     * after drops, bulk writes and pushed deletes. The count posted may be -1 when logged out.
     */
    private void postNotReadedCountEvent() {
        try {
            mMessagCache.setLatestNotifyDataBean(mNotifyMessageDao.getLatestNotifyMessage());
            long notReadedNotifyMessagesCount = getNotReadedNotifyMessagesCount();
            mMessagCache.setNotReadCount(notReadedNotifyMessagesCount);
            MessageEvents.NotifyNotReadedCountEvent event = new MessageEvents.NotifyNotReadedCountEvent(notReadedNotifyMessagesCount, getMessageType());
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void logCache() {
        MyLog.i(TAG, "logCache cache = " + mMessagCache);
    }

    private void clearAllData() {
        try {
            mNotifyMessageDao.dropTable();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Triggers on the cache count and passes it on, so clearOldestData() can correct it from the
     * table.
     */
    private void checkDBCount(long allCount) {
        if (mMessagCache.count > CACHE_COUNT) {
            clearOldestData(allCount);
        }
    }

    /**
     * 获取指定数量最新的动态消息列表
     *
     * @param count 数量
     * @return 动态消息列表
     * @throws SQLException           SQLException
     * @throws InstantiationException InstantiationException
     * @throws IllegalAccessException IllegalAccessException
     */
    private List<NotifyDataBean> getLatestDynamicMessageListByCount(long count) throws SQLException, IllegalAccessException, InstantiationException {
        return mNotifyMessageDao.getLatestNotifyMessageList(count);
    }

    /**
     * An endMessageId of 0 means the first page; the newest id plus one becomes the end bound.
     * With count 20, an ignore list of fewer than 40 rows is returned in place of the paged query.
     * With 40 or more, the 20-row page is returned. A null ignore list gives an empty result.
     */
    private List<NotifyDataBean> getMessageListByCount(long count, long endMessageId) throws SQLException, IllegalAccessException, InstantiationException {
        List<NotifyDataBean> messageList = null;
        if (endMessageId == 0) {
            if (mNotifyMessageDao.getLatestNotifyMessage() == null) {
                return Collections.emptyList();
            }
            endMessageId = mNotifyMessageDao.getLatestNotifyMessage().id + 1;
        }
        List<NotifyDataBean> ignoreList = mNotifyMessageDao.getNotifyListByIdIgnoreId(endMessageId);
        messageList = mNotifyMessageDao.getNotifyMessageListById(endMessageId, count);
        if (ignoreList == null) {
            messageList = Collections.emptyList();
        } else if (ignoreList.size() < count * 2) {
            messageList = ignoreList;
        }
        return messageList;
    }

    /**
     * One write per row; isRead is applied to every bean in the list.
     */
    private void setMessageReadStatus(List<NotifyDataBean> notifyDataBeanList, boolean isRead) throws SQLException {
        for (NotifyDataBean bean : notifyDataBeanList) {
            bean.isReaded = isRead;
            mNotifyMessageDao.createOrUpdate(bean);
        }
    }

    /**
     * 设置该消息之前的消息为已读状态，并更新广播
     *
     * @param messageId 动态消息ID
     * @throws SQLException           SQLException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InstantiationException InstantiationException
     */
    private void setMessageReadStatus(long messageId) throws SQLException, IllegalAccessException, InstantiationException {
        List<NotifyDataBean> notifyDataBeanList = mNotifyMessageDao.getNotifyListByIdContansId(messageId);

        for (NotifyDataBean bean : notifyDataBeanList) {
            bean.isReaded = true;
        }

        mNotifyMessageDao.createOrUpdate(notifyDataBeanList);
        postNotReadedCountEvent();
    }

    /**
     * Same marking as setMessageReadStatus(long), but only the cache is refreshed; no unread-count
     * event is posted.
     */
    private void setMessageReadStatusByAll(long messageId) throws SQLException, IllegalAccessException, InstantiationException {
        //获得messageId之前的列表（包括自己）
        List<NotifyDataBean> notifyDataBeanList = mNotifyMessageDao.getNotifyListByIdContansId(messageId);

        for (NotifyDataBean bean : notifyDataBeanList) {
            bean.isReaded = true;
        }

        mNotifyMessageDao.createOrUpdate(notifyDataBeanList);
        mMessagCache.setLatestNotifyDataBean(mNotifyMessageDao.getLatestNotifyMessage());
        long notReadedNotifyMessagesCount = getNotReadedNotifyMessagesCount();
        mMessagCache.setNotReadCount(notReadedNotifyMessagesCount);
    }

    private List<NotifyDataBean> getNotReadedListById(long messageId){

        List<NotifyDataBean> notReadNotifyDataBeanList;
        try {
            notReadNotifyDataBeanList = mNotifyMessageDao.getNotifyListByIdContansId(messageId, false, true);
        } catch (Exception e) {
            e.printStackTrace();
            notReadNotifyDataBeanList = Collections.emptyList();
        }
        return notReadNotifyDataBeanList;
    }

    private List<NotifyDataBean> getReadedListById(long messageId){

        List<NotifyDataBean> notReadNotifyDataBeanList;
        try {
            notReadNotifyDataBeanList = mNotifyMessageDao.getNotifyListByIdContansId(messageId, true, false);
        } catch (Exception e) {
            e.printStackTrace();
            notReadNotifyDataBeanList = Collections.emptyList();
        }
        return notReadNotifyDataBeanList;
    }

    /**
     * 获得动态信息，分页，包括已读未读信息，由新到旧展示
     * @param event {@link UserCenterEvents.GetUserCenterMsgContentEvent}
     */
    protected void onGetNotifyMessages(UserCenterEvents.GetUserCenterMsgContentEvent event) {

        if (isLogin(mUid)) {
            List<NotifyDataBean> notifyDataBeanList;
            try {
                notifyDataBeanList = getMessageListByCount(event.count, event.endMessageId);

                // Nothing cached for this page. Offline, error -2 is posted with operateType 1;
                // online, history is requested from the server. Its result arrives later as
                // RetUserCenterMsgContentEvent from handleNotifyMessage().
                if (notifyDataBeanList == null || notifyDataBeanList.size() == 0) {
                    if (!NetWorkUtil.isNetworkConnected(mContext)) {
                        MessageEvents.MessageErrorEvent err = new MessageEvents.MessageErrorEvent(-2);//断网错误码
                        err.notifyMsgType = getMessageType();
                        err.operateType = 1;
                        EventBus.getDefault().post(err);
                    } else {
                        requestGetHistory(event.endMessageId);
                    }
                    return;
                }
                List<UserMsgContentBean> userMsgContentList = new ArrayList<UserMsgContentBean>();
                UserMsgContentBean mData;
                String content;
                for (NotifyDataBean bean : notifyDataBeanList) {
                    content = bean.content;
                    mData = FastJsonTools.deserialize(content, UserMsgContentBean.class);
                    userMsgContentList.add(mData);
                }

                UserCenterEvents.RetUserCenterMsgContentEvent e = new UserCenterEvents.RetUserCenterMsgContentEvent();
                // Only the display copy is reversed. notifyDataBeanList keeps the DAO order that
                // the first-page check below uses.
                Collections.reverse(userMsgContentList);
                e.mData = userMsgContentList;
                EventBus.getDefault().post(e);

                //如果布局首次显示，最顶层的id如果未读，标记之前的已读
                if (event.pageIndex == 0 && notifyDataBeanList.size() > 0) {
                    NotifyDataBean temp = notifyDataBeanList.get(0);
                    long topIdInLayout;
                    if (temp == null) {
                        return;
                    } else {
                        topIdInLayout = temp.id;
                    }
                    if (!temp.isReaded) {
                        setMessageReadStatus(topIdInLayout);
                    }
                    // The server is told only when the top id passes the stored latest read id,
                    // which avoids repeating the same update.
                    if (topIdInLayout > getLatestReadId()) {
                        requsetMessageReaded(topIdInLayout);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得服务端更新内容
     */
    protected void onNewMessage() {
        if (isLogin(mUid)) {
            //第一次请求先获取初始cursor
            if (!getIsInitCursor()) {
                MyLog.i(TAG, "onNewMessage[0]>>>>>" + "requsetInitMessageCursor[]>>>");
                requsetInitMessageCursor();
            } else {
                // An empty table leaves latestMessagId at 0, and a null latest bean sets it to -1.
                // Both fall back to the stored initial cursor, which is 0 if none was ever saved.
                long cursor = getLatestMessagId();
                MyLog.d(TAG, "onNewMessage[1]" + " getLatestMessagId[] cursor = " + cursor);
                if (cursor <= 0) {
                    cursor = getInitCursor();
                }
                MyLog.d(TAG, "onNewMessage[3]" + " cursor = " + cursor + " ,type =" + getMessageType());
                requsetNewMessage(cursor);
            }

        }
    }

    /**
     * 是否已登录
     */
    private boolean isLogin(String muid) {
        boolean result = true;
        // The uid must be numeric text; anything else makes Long.valueOf throw
        // NumberFormatException. A blank session token also counts as logged out.
        if (TextUtils.isEmpty(muid) || Long.valueOf(muid) <= 0 || TextUtils.isEmpty(LFHttpClient.getInstance().getSToken())) {
            result = false;
            MyLog.d(TAG, "is not login");
        }
        return result;
    }

    /**
     * setIsInitCursor(false) must run before mUid is cleared, because the preference file name
     * includes mUid. Resetting the flag makes the next login fetch the initial cursor again.
     */
    public void close(){
        mNotifyMessageDao = null;
        mMessagCache = null;
        EventBus.getDefault().unregister(this);
        setIsInitCursor(false);
        mUid = null;
    }

    /**
     * In-memory mirror of the table: row count, newest row and unread count. The cache does not
     * store the read cursor.
     */
    private class NotifyMessagCache {
        private String userId;
        //数据库总数
        private long count;
        //最新消息
        private NotifyDataBean mLatestNotifyDataBean;
        //动态未读消息总数
        private long mNotReadCount;
        //最新消息ID
        private long latestMessagId;

        public NotifyMessagCache(long latestDynamicMessagId, String userId) {
            this.latestMessagId = latestDynamicMessagId;
            this.userId = userId;
        }

        private NotifyMessagCache() {

        }

        /**
         * 获取未读动态消息总数
         *
         * @return 未读动态消息总数
         */
        public long getNotReadCount() {
            return mNotReadCount;
        }

        /**
         * 设置未读动态消息总数
         *
         * @param notReadCount 未读动态消息总数
         */
        public void setNotReadCount(long notReadCount) {
            this.mNotReadCount = notReadCount;
        }

        /**
         * 获取数据库总数，用于是否需要崔除的操作
         *
         * @return 数据库总数
         */
        public long getCount() {
            return count;
        }

        /**
         * 设置数据库总数
         *
         * @param count 数据库总数
         */
        public void setCount(long count) {
            this.count = count;
        }

        /**
         * 获取最新的动态消息ID
         *
         * @return 最新的动态消息ID
         */
        public long getLatestMessagId() {
            return latestMessagId;
        }

        /**
         * 获取最新消息
         *
         * @return 最新消息
         */
        public NotifyDataBean getLatestNotifyDataBean() {
            return mLatestNotifyDataBean;
        }

        /**
         * 设置最新消息
         *
         * @param notifyDataBean 最新消息
         */
        public void setLatestNotifyDataBean(NotifyDataBean notifyDataBean) {
            // Keeps latestMessagId in step with the bean: its id, or -1 when there is none.
            this.mLatestNotifyDataBean = notifyDataBean;
            if (this.mLatestNotifyDataBean != null) {
                this.latestMessagId = this.mLatestNotifyDataBean.id;
            } else {
                this.latestMessagId = -1;
            }
        }

        /**
         * 获取用户ID，应与uid对比
         *
         * @return 用户ID
         */
        public String getUserId() {
            return userId;
        }

        /**
         * 设置用户ID
         *
         * @param userId 用户ID
         */
        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "NotifyMessagCache{" +
                    "count=" + count +
                    ", userId=" + userId +
                    ", latestDynamicMessagId=" + latestMessagId +
                    '}';
        }
    }

    /**
     * One preference file per subclass name and user. For example, "name" and uid "123" give
     * "name_123".
     */
    private SharedPreferences getMessagSP(){
        return mContext.getSharedPreferences(SP_NAME + "_" + mUid, Context.MODE_PRIVATE);
    }

    private boolean getIsInitCursor(){
        return getMessagSP().getBoolean(IS_INIT_CURSOR, false);
    }

    private void setIsInitCursor(boolean isInit){
        // commit() writes synchronously, so the flag is on disk before the callback continues.
        getMessagSP().edit().putBoolean(IS_INIT_CURSOR, isInit).commit();
    }

    private long getInitCursor(){
        return getMessagSP().getLong(INIT_CURSOR, 0);
    }

    private void setInitCursor(long initCursor){
        getMessagSP().edit().putLong(INIT_CURSOR, initCursor).commit();
    }

    private long getLatestReadId(){
        return getMessagSP().getLong(LATEST_READ_ID, 0);
    }

    private void setLatestReadId(long latestReadId){
        getMessagSP().edit().putLong(LATEST_READ_ID, latestReadId).commit();
    }

    /**
     * Called during field initialisation, before subclass constructors run.
     */
    protected abstract String getSPName();

    protected abstract NotifyMessageBaseDao getNotifyMessageDao(Context context, String uid);

    /**
     * Sent as msgType on every request and stamped on every posted event.
     */
    protected abstract int getMessageType();
}
