/*
 * Keeps one shared instance that turns a follow-list JSON response into flat row lists for
 * display. parser clears all prior state and reads code, message and a timestamp. It then appends
 * rows to allList in display order: the user's own row when logged in, a spacer and a titled block
 * of followed anchors (or a title and an empty notice), then a titled block of recommendations.
 * Followed anchors are also kept in mListAttention. setLogin must be called before parser, because
 * the login flag decides which rows are added.
 */
package com.youku.lfvideo.app.modules.livehouse.model.data;

import com.youku.lfvideo.app.modules.livehouse.model.data.bean.BeanAttention;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注数据
 */
public class AttentionList_v2 extends AbsData {

    /**
     * 根据协议定义KEY
     */

    // 数据推送JSON的 相关定义
    public final static int TYPE_ITEM_NO_SWAP = 3;// 推荐关注类
    public final static int TYPE_ITEM_SWAP = 2;// 已经关注的多样性Layout标志
    public final static int TYPE_ITEM_MINE = 5;// 用户信息
    public final static int TYPE_TITLE = 1;// 标题
    public final static int TYPE_PACE = 0;// 空白块

    public final static int TYPE_NO_ATTENTION = 4;// 已经关注标题下的空白块，显示一些文本信息
    // 根据协议定义Key
    public static final String ANCHORS = "anchors";// JSONArray
    public final static String REC = "rec";
    public final static String MINE = "mine";// JSONObject 我的信息
    public static final String FANS_WALL_NEWS = "news";
    //主播JSONObject里的字段定义
    public static final String ANCHORS_ID = "anchorId";// String
    public static final String ANCHORS_LEVEL = "level";// String
    public static final String DATA_FACE_URL = "faceUrl";// String
    public static final String ANCHORS_GENDER = "gender";// String
    public static final String ANCHORS_NICK_NAME = "nickName";// nickName主播昵称
    public static final String ANCHORS_SHOWING = "showing";// 是否正在直播
    public static final String ANCHORS_ONLINE_NUM = "onlineNum";// 实际的观看人数，非直播（正在直播）时为0
    public static final String ANCHORS_THEME = "theme";// theme主播直播主题
    public static final String ANCHORS_NEXT_SHOW = "nextShow";
    public static final String ANCHORS_LINK = "link";
    public static final String ANCHORS_BIRTHDAY = "birth";
    public final static String ANCHORS_PENDED = "pended";
    //根级别的定义
    public final static String ROOT = "response";//Jsonobject
    public final static String ROOT_DATA = "data";
    public static final String ROOT_CODE = "code";// String 返回码 SUCCESS表示成功
    public static final String ROOT_MESSAGE = "message";// String 返回消息

    /**
     * Lock used only while the singleton is first created. The instance field is volatile so the
     * unlocked first check in getInstance sees a fully built object.
     */
    private final static Object mMutex = new Object();
    private static volatile AttentionList_v2 mInstance = null;

    // 我的
    private BeanAttention mMine = null;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        this.isLogin = login;
    }

    /**
     * Read only inside parser, so changing it takes effect at the next parse.
     */
    private boolean isLogin = false;

    public BeanAttention getMine() {
        return mMine;
    }

    public List<BeanAttention> getAnchorList() {
        return mListAttention;
    }

    /**
     * Server time from the last parse, stamped on every row built after it is read.
     */
    private long timestamp;
    private String code = "" ;
    private String message = "";
    private List<BeanAttention> allList = new ArrayList<BeanAttention>();// 所有的关注数据，已经关注，推荐关注
    private List<BeanAttention> mListAttention = new ArrayList<BeanAttention>();// 已关注的主播列表
    /**
     * Counts followed anchors in the last response, not rows; it is 0 when the anchors array is
     * missing.
     */
    private int attionSize;

    public static AttentionList_v2 getInstance() {
        if (null == mInstance) {
            synchronized (mMutex) {
                if (null == mInstance) {
                    mInstance = new AttentionList_v2();
                }
            }
        }
        return mInstance;
    }

    private AttentionList_v2() {
        // mMine starts as an empty bean so that parser can call clear on it before any response
        // has been read.
        mMine = new BeanAttention();
    }

    /**
     * Synchronized so that two parses cannot interleave their clears and appends on the shared
     * lists. The getters take no lock.
     */
    @Override
    public synchronized void parser(String data) {

        allList.clear();// 清理所有数据
        mListAttention.clear();
        // Clears the current mine bean in place; a logged-in parse that finds a mine object later
        // replaces the reference instead.
        mMine.clear();
        code = "";
        message = "";
        try {
            JSONObject source = new JSONObject(data);
            JSONObject root = source.optJSONObject(ROOT);
            // A missing response or data object makes a later call throw. The catch below prints
            // the error and leaves the lists empty, with code and message kept as far as they were
            // read.
            code = root.optString(ROOT_CODE);// 解析返回码
            message = root.optString(ROOT_MESSAGE);
            JSONObject res = root.optJSONObject(ROOT_DATA);// 数据块
            timestamp = res.optLong("timestamp");// 服务器发送的时间
            JSONObject resMine = res.optJSONObject(MINE);
            // When logged out, the mine object is ignored and mMine stays the cleared bean.
            if (resMine != null && isLogin) {// 只在登陆的情况下才加入个人信息类
                // 个人信息
                buildList(resMine, TYPE_ITEM_MINE);
            }

            JSONArray resAnchor = res.optJSONArray(ANCHORS);
            attionSize = resAnchor == null ? 0 : resAnchor.length();
            // Three followed anchors, for example, give a spacer, the title 已经关注(3), then three
            // rows of type TYPE_ITEM_SWAP with only the third flagged as last.
            if (null != resAnchor && resAnchor.length() > 0) {// 已经关注数据
                allList.add(new BeanAttention("空白区域", TYPE_PACE, TYPE_PACE, false));
                allList.add(new BeanAttention(String.format("已经关注(%1$s)", resAnchor.length()), TYPE_TITLE, TYPE_TITLE, false));
                buildList(resAnchor, TYPE_ITEM_SWAP);
            } else {
                // With no followed anchors, a logged-in user gets a title with count 0 and a
                // notice row; for a logged-out user this section adds nothing.
                if (isLogin) {
                    allList.add(new BeanAttention(String.format("已经关注(%1$s)", attionSize), TYPE_TITLE, TYPE_TITLE, false));
                    allList.add(new BeanAttention("你还没有关注，先来看看下面的关注吧", TYPE_NO_ATTENTION, TYPE_NO_ATTENTION, false));
                }
            }

            JSONArray resRec = res.optJSONArray(REC);
            if (null != resRec && resRec.length() > 0) {// 推荐关注数据
                // A spacer before the recommendations is added only when a followed block was
                // shown above. After the empty notice, or for a logged-out user, the title follows
                // directly.
                if (isLogin && attionSize > 0) {
                    allList.add(new BeanAttention("空白区域", TYPE_PACE, TYPE_PACE, false));
                }

                allList.add(new BeanAttention("推荐关注", 2, TYPE_TITLE, false));
                buildList(resRec, TYPE_ITEM_NO_SWAP);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the single mine row. Unlike array rows, it reads no news count and is always marked
     * last.
     */
    private void buildList(JSONObject resItem, int listType) {
        BeanAttention item = new BeanAttention();
        item.setTimestamp(timestamp);// 加入时间戳
        item.setAnchorId(resItem.optString(ANCHORS_ID));
        item.setLevel(resItem.optString(ANCHORS_LEVEL));
        item.setFaceUrl(resItem.optString(DATA_FACE_URL));
        item.setGender(resItem.optString(ANCHORS_GENDER));
        item.setNickName(resItem.optString(ANCHORS_NICK_NAME));
        item.setShowing(resItem.optBoolean(ANCHORS_SHOWING, false));
        item.setOnlineNum(resItem.optString(ANCHORS_ONLINE_NUM));
        item.setTheme(resItem.optString(ANCHORS_THEME));
        item.setNextShow(resItem.optString(ANCHORS_NEXT_SHOW));
        item.setLink(resItem.optString(ANCHORS_LINK));
        item.setBirthday(resItem.optLong(ANCHORS_BIRTHDAY, 0));
        item.setPended(resItem.optBoolean(ANCHORS_PENDED, false));
        item.setType(resItem.optInt("type"));
        item.setListType(listType);
        item.setLastItem(true);
        allList.add(item);
        // Only a mine row replaces mMine, so after a logged-in parse getMine returns this new
        // object.
        if (listType == TYPE_ITEM_MINE) {
            mMine = item;// 我的...
        }
    }

    /**
     * 创建列表
     * 
     * @param array
     * @param listType
     *            列表类型
     */

    private void buildList(JSONArray array, int listType) {
        // Rows are gathered locally first so the followed section can be added to both lists in
        // one step each.
        List<BeanAttention> list = new ArrayList<BeanAttention>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsItem = array.optJSONObject(i);
            BeanAttention item = new BeanAttention();
            item.setTimestamp(timestamp);// 加入时间戳
            item.setAnchorId(jsItem.optString(ANCHORS_ID));
            item.setLevel(jsItem.optString(ANCHORS_LEVEL));
            item.setNews(jsItem.optInt(FANS_WALL_NEWS, 0));
            item.setFaceUrl(jsItem.optString(DATA_FACE_URL));
            item.setGender(jsItem.optString(ANCHORS_GENDER));
            item.setNickName(jsItem.optString(ANCHORS_NICK_NAME));
            item.setShowing(jsItem.optBoolean(ANCHORS_SHOWING, false));
            item.setOnlineNum(jsItem.optString(ANCHORS_ONLINE_NUM));
            item.setTheme(jsItem.optString(ANCHORS_THEME));
            item.setNextShow(jsItem.optString(ANCHORS_NEXT_SHOW));
            item.setLink(jsItem.optString(ANCHORS_LINK));
            item.setBirthday(jsItem.optLong(ANCHORS_BIRTHDAY, 0));
            item.setPended(jsItem.optBoolean(ANCHORS_PENDED, false));
            item.setType(jsItem.optInt("type"));
            item.setListType(listType);
            // Only the final element of each array is marked last, which marks where each section
            // ends within allList.
            if (i == (array.length() - 1))// 标记最后一个类型的数据
                item.setLastItem(true);
            else
                item.setLastItem(false);
            list.add(item);
        }
        // Recommendation rows go only into allList, while followed rows go into both lists.
        if (listType == TYPE_ITEM_SWAP) {// 已经关注的主播列表
            mListAttention.addAll(list);
        }
        allList.addAll(list);// 所有的关注数据
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the live list, which the next parse clears and refills.
     */
    public List<BeanAttention> getAllList() {
        return allList;
    }

    public int getAttionSize() {
        return attionSize;
    }
}
