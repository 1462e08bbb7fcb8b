/*
 * Turns a mission-configuration JSON text, shaped as response.data with sign, reward, conf and
 * task entries, into in-memory lists of rewards, missions, achievements and tasks, and answers
 * lookups by id or level over those lists. updateMissionConfig is the single entry point: it saves
 * the sign and the whole text to SharedPreferences, then rebuilds every list. getMissionMap sends
 * the saved sign to the server; on "SUCCESS" it parses the new body, and on any other code it
 * falls back to the saved text, but only when nothing is loaded yet. A shared instance comes from
 * getInstance. The read-write lock guards only the preference access; the list rebuilds are
 * synchronized on the instance, while the lookups read the lists without locking.
 */
package com.youku.lfvideo.app.modules.livehouse.model.data;

import android.content.SharedPreferences;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionConfig {
    private static final String TAG = "MissionConfig";

    private static final String RESPONSE = "response";
    private static final String RESPONSE_CODE = "code";
    private static final String RESPONSE_DATA = "data";
    private static final String RESPONSE_MESSAGE = "message";

    private static final String DATA_SIGN = "sign";
    private static final String DATA_REWARD = "reward";
    private static final String DATA_CONF = "conf";
    private static final String DATA_TASK = "task";

    private static final String TAG_MISSION_SIGN = "mission_sign";
    private static final String FIELD_MISSION_SIGN = "mission_sign";
    private static final String FIELD_MISSION_CONFIG = "mission_config";

    private String mCode = "";
    private String mMessage = "";
    /**
     * Sign from the last parsed config; storeSign persists it, and restoreSign's copy is what
     * getMissionMap sends back to the server.
     */
    private String mSign = "";

    /**
     * Non-null once a config has been parsed; getMissionMap and notUpdateMissionConfigSuccess test
     * it to decide whether the saved copy is still needed.
     */
    private JSONObject mData = null;
    private JSONArray mReward = null;
    private JSONArray mConf = null;
    private JSONObject mTask = null;

    /**
     * These four lists are cleared and refilled by the update methods, and lookups scan them
     * linearly.
     */
    private List<BeanReward> mAllRewardList = new ArrayList<BeanReward>();
    private List<BeanMission> mAllMissionList = new ArrayList<BeanMission>();
    /**
     * Achievements of every mission, flattened in mission order, so achievement lookups need not
     * walk the missions.
     */
    private List<BeanAchievement> mAllAchievementList = new ArrayList<BeanAchievement>();
    private List<BeanTask> mAllTaskList = new ArrayList<BeanTask>();

    private MissionUpdateListener mListener = null;

    /**
     * Keeps preference writes in storeSign apart from reads in restoreSign and
     * restoreMissionConfig.
     */
    private ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();

    public MissionConfig() {
    }

    public void setMissionUpdateListener(
            MissionUpdateListener listener) {
        this.mListener = listener;
    }

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile MissionConfig mInstance = null;
    private static final Object mMutex = new Object();

    public static MissionConfig getInstance() {
        if (mInstance == null) {
            synchronized (mMutex) {
                if (mInstance == null) {
                    mInstance = new MissionConfig();
                }
            }
        }
        return mInstance;
    }

    /**
     * Drops only the raw JSON references; the lists and mSign keep their values until the next
     * updateMissionConfig clears and refills them.
     */
    public void resetData() {
        mData = null;
        mReward = null;
        mConf = null;
        mTask = null;
    }

    /**
     * Null or empty text is ignored. A JSONException from parsing is only printed, so earlier data
     * stays in place. The whole text is persisted together with the sign, because
     * restoreMissionConfig later feeds that exact text back into this method.
     */
    public void updateMissionConfig(String loginInfo) {
        if (StringUtils.isNotEmpty(loginInfo)) {
            try {
                JSONObject infoObj = new JSONObject(loginInfo);
                mData = infoObj.optJSONObject(RESPONSE).optJSONObject(
                        RESPONSE_DATA);
                mSign = mData.optString(DATA_SIGN);

                storeSign(mSign, loginInfo);

                mReward = mData.optJSONArray(DATA_REWARD);
                mConf = mData.optJSONArray(DATA_CONF);
                mTask = mData.optJSONObject(DATA_TASK);

                // Each update method reads one of the fields set just above, so all three must run
                // after those assignments.
                updateReward();
                updateMission();
                updateTask();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each conf element is deserialized into a BeanMission, and its achs are appended to the
     * achievement list; for example, two missions with 3 and 2 achievements give 2 missions and 5
     * achievements.
     */
    private synchronized void updateMission() {
        mAllMissionList.clear();
        mAllAchievementList.clear();

        if (mConf != null) {
            JSONObject jsonObject = null;
            for (int i = 0; i < mConf.length(); i++) {
                jsonObject = mConf.optJSONObject(i);
                BeanMission beanMission = FastJsonTools.deserialize(jsonObject.toString(), BeanMission.class);
                mAllMissionList.add(beanMission);
                mAllAchievementList.addAll(beanMission.getAchs());
            }
        }
    }

    /**
     * The whole reward array is deserialized in one call into BeanReward items.
     */
    private synchronized void updateReward() {
        mAllRewardList.clear();

        if (mReward != null) {
            mAllRewardList.addAll(FastJsonTools.deserializeList(mReward.toString(), BeanReward.class));
        }
    }

    /**
     * Every key of the task object becomes a BeanTask id, with its value as the descr; for
     * example, {"101":"Send a gift"} gives BeanTask("101", "Send a gift").
     */
    private synchronized void updateTask() {
        mAllTaskList.clear();

        if (mTask != null) {
            Iterator<?> tasks = mTask.keys();
            while (tasks.hasNext()) {
                String key = (String) tasks.next();
                String value = mTask.optString(key);
                BeanTask beanTask = new BeanTask(key, value);
                mAllTaskList.add(beanTask);
            }
        }
    }

    /**
     * Returns the live list itself, so callers see it cleared and refilled by later updates.
     */
    public List<BeanMission> getAllMissionList() {
        return mAllMissionList;
    }

    /**
     * Copies the fields of the matching mission into a new bean, and the last match wins. With no
     * match, the caller gets a default bean (id 0, level 0, null name). The achs list is passed by
     * reference, not copied.
     */
    public BeanMission getMissionById(int id) {
        BeanMission bean = new BeanMission();
        for (BeanMission beanMission : mAllMissionList) {
            if (beanMission.getId() == id) {
                bean.setId(beanMission.getId());
                bean.setLevel(beanMission.getLevel());
                bean.setN(beanMission.getN());
                bean.setDescr(beanMission.getDescr());
                bean.setGnum(beanMission.getGnum());
                bean.setAchs(beanMission.getAchs());
            }
        }
        return bean;
    }

    /**
     * Returns "" when no mission has this id, and the name of the last match otherwise.
     */
    public String getMissionNameById(int id) {
        String name = "";
        for (BeanMission beanMission : mAllMissionList) {
            if (beanMission.getId() == id) {
                name = beanMission.getN();
            }
        }

        return name;
    }

    /**
     * Result is {name, descr} of the last mission at this level; both entries stay null when none
     * matches.
     */
    public String[] getMissionDescAndNameByLevel(int level) {
        String[] data = new String[2];
        for (BeanMission beanMission : mAllMissionList) {
            if (beanMission.getLevel() == level) {
                data[0] = beanMission.getN();
                data[1] = beanMission.getDescr();
            }
        }

        return data;
    }

    /**
     * Finds the mission whose achs contain this achievement id. It returns a copy as in
     * getMissionById, or a default bean when none does.
     */
    public BeanMission getMissionByAchievementId(int id) {
        BeanMission bean = new BeanMission();
        for (BeanMission beanMission : mAllMissionList) {
            for (BeanAchievement beanAchievement : beanMission.getAchs()) {
                if (beanAchievement.getId() == id) {
                    bean.setId(beanMission.getId());
                    bean.setLevel(beanMission.getLevel());
                    bean.setN(beanMission.getN());
                    bean.setDescr(beanMission.getDescr());
                    bean.setGnum(beanMission.getGnum());
                    bean.setAchs(beanMission.getAchs());
                }
            }
        }

        return bean;
    }

    /**
     * Copies the id and the descr list reference of the last reward with this id; an unknown id
     * yields a default bean with null descr.
     */
    public BeanReward getRewardById(int id) {
        BeanReward bean = new BeanReward();
        for (BeanReward beanReward : mAllRewardList) {
            if (beanReward.getId() == id) {
                bean.setId(beanReward.getId());
                bean.setDescr(beanReward.getDescr());
            }
        }

        return bean;
    }

    /**
     * Concatenates the descr lists of every reward sharing this id, so duplicates in the config
     * add up; an unknown id gives an empty list.
     */
    public List<BeanRewardDesc> getRewardDescListById(int id) {
        List<BeanRewardDesc> beans = new ArrayList<BeanRewardDesc>();
        for (BeanReward beanReward : mAllRewardList) {
            if (beanReward.getId() == id) {
                beans.addAll(beanReward.getDescr());
            }
        }

        return beans;
    }

    /**
     * Copy of the last achievement with this id, or a default bean with id 0 and rwId 0.
     */
    public BeanAchievement getAchievementById(int id) {
        BeanAchievement bean = new BeanAchievement();
        for (BeanAchievement beanAchievement : mAllAchievementList) {
            if (beanAchievement.getId() == id) {
                bean.setId(beanAchievement.getId());
                bean.setGnum(beanAchievement.getGnum());
                bean.setN(beanAchievement.getN());
                bean.setIcon(beanAchievement.getIcon());
                bean.setRwId(beanAchievement.getRwId());
            }
        }

        return bean;
    }

    public String getAchievementIconById(int id) {
        String url = "";
        for (BeanAchievement beanAchievement : mAllAchievementList) {
            if (beanAchievement.getId() == id) {
                url = beanAchievement.getIcon();
            }
        }

        return url;
    }

    /**
     * Returns on the first achievement match. The result is null when the achievement id is
     * unknown, but a default BeanReward (from getRewardById) when the achievement exists and its
     * rwId matches no reward.
     */
    public BeanReward getRewardByAchievementId(int id) {
        BeanReward bean = null;
        for (BeanAchievement beanAchievement : mAllAchievementList) {
            if (beanAchievement.getId() == id) {
                bean = getRewardById(beanAchievement.getRwId());
                return bean;
            }
        }

        return bean;
    }

    /**
     * Task ids are the task object's string keys, so the int is compared as text: 101 matches key
     * "101" but not "0101".
     */
    public String getTaskDescByAchievementId(int achievementId) {
        String descr = "";
        for (BeanTask beanTask : mAllTaskList) {
            if (String.valueOf(achievementId).equals(beanTask.getId())) {
                descr = beanTask.getDescr();
            }
        }

        return descr;
    }

    /**
     * Stops at the first matching achievement and returns all reward entries for its rwId, or an
     * empty list.
     */
    public List<BeanRewardDesc> getRewardDescListByAchievementId(int achievemtId) {
        List<BeanRewardDesc> beans = new ArrayList<BeanRewardDesc>();
        for (BeanAchievement beanAchievement : mAllAchievementList) {
            if (beanAchievement.getId() == achievemtId) {
                beans.addAll(getRewardDescListById(beanAchievement.getRwId()));
                break;
            }
        }

        return beans;
    }

    /**
     * Requests the config asynchronously, passing the saved sign; before any config has been
     * stored, the sign sent is "".
     */
    public void getMissionMap() {
        LFHttpClient.ParamsBuilder params = new LFHttpClient.ParamsBuilder();
        params.add("sign", restoreSign());

        LFHttpClient.getInstance().getAsync(
                null,
                RestAPI.getInstance().LF_MISSION_CONFIG,
                params.build(),
                new LFHttpClient.RequestListener<String>() {

                    // A failed request does nothing, so the listener is not told in this case.
                    @Override
                    public void onException(
                            LFHttpClient.OkHttpResponse<String> o) {
                    }

                    @Override
                    public void onCompleted(
                            LFHttpClient.OkHttpResponse<String> response) {
                        // On "SUCCESS" the body replaces any loaded config.
                        if (response.responseCode.equals("SUCCESS")) {
                            if (MissionConfig.this.mData != null) {
                                MissionConfig.this.resetData();
                            }
                            MissionConfig.this.updateMissionConfig(
                                    response.responseBody);
                        } else if (response.responseCode.equals("C304")) {
                            if (MissionConfig.this.mData == null) {
                                MissionConfig.this.updateMissionConfig(MissionConfig.this.restoreMissionConfig());
                            }
                        } else {
                            if (MissionConfig.this.mData == null) {
                                MissionConfig.this.updateMissionConfig(MissionConfig.this.restoreMissionConfig());
                            }
                        }
                        // Runs after every completed response, whichever branch was taken.
                        if (mListener != null) {
                            mListener.onFinished();
                        }
                    }
                });
    }

    /**
     * Same effect as the "SUCCESS" branch of getMissionMap, for callers that made the request
     * themselves.
     */
    public void updateMissionConfigSuccess(final LFHttpClient.OkHttpResponse result) {
        if (mData != null) {
            resetData();
        }

        updateMissionConfig(result.responseBody);
    }

    /**
     * Same effect as the non-success branches of getMissionMap: the saved copy is loaded only if
     * nothing is in memory.
     */
    public void notUpdateMissionConfigSuccess() {
        if (mData == null) {
            updateMissionConfig(restoreMissionConfig());
        }
    }

    /**
     * Writes the sign and the full config text to the "mission_sign" preferences file under the
     * write lock; apply() updates the in-memory preferences at once and writes to disk in the
     * background.
     */
    private void storeSign(String sign, String loginInfo) {
        mLock.writeLock().lock();

        SharedPreferences settings = LFBaseWidget.getApplicationContext()
                .getSharedPreferences(TAG_MISSION_SIGN, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(FIELD_MISSION_SIGN, sign);
        editor.putString(FIELD_MISSION_CONFIG, loginInfo);
        editor.apply();

        mLock.writeLock().unlock();
    }

    /**
     * Returns "" when no sign has been stored yet.
     */
    public String restoreSign() {
        mLock.readLock().lock();

        String sign = "";
        SharedPreferences settings = LFBaseWidget.getApplicationContext()
                .getSharedPreferences(TAG_MISSION_SIGN, 0);
        sign = settings.getString(FIELD_MISSION_SIGN, "");

        mLock.readLock().unlock();

        return sign;
    }

    /**
     * Returns "" when nothing was stored, and updateMissionConfig then ignores it.
     */
    private String restoreMissionConfig() {
        mLock.readLock().lock();

        String loginInfo = "";
        SharedPreferences settings = LFBaseWidget.getApplicationContext()
                .getSharedPreferences(TAG_MISSION_SIGN, 0);
        loginInfo = settings.getString(FIELD_MISSION_CONFIG, "");

        mLock.readLock().unlock();

        return loginInfo;
    }

    /**
     * Called by getMissionMap after each completed response.
     */
    public static interface MissionUpdateListener {
        public void onFinished();
    }

    /**
     * One entry of the task object, with the key as id and the value as descr.
     */
    public static class BeanTask implements Serializable {
        private String id;
        private String descr;

        public BeanTask(String id, String descr) {
            this.id = id;
            this.descr = descr;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDescr() {
            return descr;
        }

        public void setDescr(String descr) {
            this.descr = descr;
        }
    }

    /**
     * One element of the conf array. The achs list also feeds the flattened achievement list.
     */
    public static class BeanMission implements Serializable {
        private int id;
        private int level;
        private String n;
        private String descr;
        private int gnum;
        private List<BeanAchievement> achs;

        public BeanMission() {
            super();
        }

        public BeanMission(int id, int level, String n,
                           String descr, int gnum,
                           List<BeanAchievement> achs) {
            super();
            this.id = id;
            this.level = level;
            this.n = n;
            this.descr = descr;
            this.gnum = gnum;
            this.achs = achs;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }

        public String getDescr() {
            return descr;
        }

        public void setDescr(String descr) {
            this.descr = descr;
        }

        public int getGnum() {
            return gnum;
        }

        public void setGnum(int gnum) {
            this.gnum = gnum;
        }

        public List<BeanAchievement> getAchs() {
            return achs;
        }

        public void setAchs(List<BeanAchievement> achs) {
            this.achs = achs;
        }
    }

    /**
     * rwId holds the id of the BeanReward given for this achievement, as used by
     * getRewardByAchievementId.
     */
    public static class BeanAchievement implements Serializable {
        private int id;
        private String n;
        private String icon;
        private int gnum;
        private int rwId;

        public BeanAchievement(int id,
                               String n, String icon,
                               int gnum, int rwId) {
            super();
            this.id = id;
            this.n = n;
            this.icon = icon;
            this.gnum = gnum;
            this.rwId = rwId;
        }

        public BeanAchievement() {
            super();
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getGnum() {
            return gnum;
        }

        public void setGnum(int gnum) {
            this.gnum = gnum;
        }

        public int getRwId() {
            return rwId;
        }

        public void setRwId(int rwId) {
            this.rwId = rwId;
        }
    }

    /**
     * One element of the reward array; descr holds its reward items, not text.
     */
    public static class BeanReward implements Serializable {
        private int id;
        private List<BeanRewardDesc> descr;

        public BeanReward() {
            super();
        }

        public BeanReward(int id, List<BeanRewardDesc> descr) {
            super();
            this.id = id;
            this.descr = descr;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<BeanRewardDesc> getDescr() {
            return descr;
        }

        public void setDescr(List<BeanRewardDesc> descr) {
            this.descr = descr;
        }
    }

    /**
     * One reward item, with an icon and a count.
     */
    public static class BeanRewardDesc implements Serializable {
        private String icon;
        private int num;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
