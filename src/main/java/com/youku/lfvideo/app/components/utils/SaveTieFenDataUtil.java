/*
 * Keeps a process-wide list of user id strings, filled from GuardGod lists, GuardGodModel lists or
 * a JSON array, and lets a chat tab and a fans tab each register one listener. Only setData
 * notifies those listeners, and only when the new list is non-empty.
 */
package com.youku.lfvideo.app.components.utils;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.lib.roomwidgets.common.model.GuardGodModel;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.javabean.GuardGod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveTieFenDataUtil {
    private ArrayList<String> tieFenList = new ArrayList<String>();
    private static SaveTieFenDataUtil mSaveTieFenDataUtil;

    private OnTieFenCallBackListener mChatTabCallbackListener;
    private OnTieFenCallBackListener mFansTabCallbackListener;

    private final static int TAB_CHAT = 0;
    private final static int TAB_FANS = 1;


    private SaveTieFenDataUtil() {
    }

    public static SaveTieFenDataUtil getInstance() {
        if (null == mSaveTieFenDataUtil) {
            synchronized (SaveTieFenDataUtil.class) {
                if (null == mSaveTieFenDataUtil) {
                    mSaveTieFenDataUtil = new SaveTieFenDataUtil();
                }
            }
        }
        return mSaveTieFenDataUtil;
    }

    /**
     * Drops the singleton so that the next getInstance builds a fresh object, then empties the old
     * list. Code still holding the old instance keeps its listeners.
     */
    public void clean(){
        mSaveTieFenDataUtil = null;
        tieFenList.clear();
    }

    public interface OnTieFenCallBackListener{
        public void OnTieFenCallBack();
    }
    /**
     * Each tab has one slot, so a new listener replaces the previous one; fromTab values other
     * than 0 and 1 are ignored.
     */
    public void addTieFenCallbackListener(OnTieFenCallBackListener onTieFenCallBackListener, int fromTab){
        if(TAB_CHAT == fromTab){
            mChatTabCallbackListener = onTieFenCallBackListener;
        }else if(TAB_FANS == fromTab){
            mFansTabCallbackListener = onTieFenCallBackListener;
        }
    }

    private final int SUCCEED = 0x101;
    private final int FAILED = 0x102;
    private String patronUrl = RestAPI.getInstance().PATRON_DATA_GET;


    /**
     * Returns the live list, not a copy, so later updates show through to callers.
     */
    public synchronized ArrayList<String> getTieFenList() {
        return tieFenList;
    }

    /**
     * Unlike setData, this and updateTieFenListNew replace the list without notifying any
     * listener.
     */
    public void updateTieFenList(List<GuardGod> tieFenList) {
        this.tieFenList.clear();
        for (GuardGod mGuardGodInfoBean : tieFenList) {
            this.tieFenList.add(mGuardGodInfoBean.u);
        }
    }

    public void updateTieFenListNew(List<GuardGodModel> tieFenList) {
        this.tieFenList.clear();
        for (GuardGodModel mGuardGodInfoBean : tieFenList) {
            this.tieFenList.add(mGuardGodInfoBean.u);
        }
    }

    /**
     * Each element must be a JSON object, or the cast throws; a missing userId adds "". For
     * [{"userId":"9"}] the list becomes ["9"] and both registered listeners fire; for [] the list
     * is emptied and none fire.
     */
    public synchronized void setData(JSONArray tiefens) throws JSONException {
        this.tieFenList.clear();
        for (int i = 0; i < tiefens.length(); i++) {
            JSONObject tiefenJSONOBJ = (JSONObject) tiefens.get(i);
            this.tieFenList.add(tiefenJSONOBJ.optString("userId"));

        }
        if (this.tieFenList != null && this.tieFenList.size() > 0) {
            if (mChatTabCallbackListener != null) {
                mChatTabCallbackListener.OnTieFenCallBack();
            }
            if(mFansTabCallbackListener != null){
                mFansTabCallbackListener.OnTieFenCallBack();
            }
        }
    }

}
