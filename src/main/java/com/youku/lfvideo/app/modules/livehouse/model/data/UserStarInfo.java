/*
 * Keeps the most recent "response" object of a star-info reply in a lazily created shared
 * instance: its code, its message and its data object. updateStarInfo fills these fields, clear
 * empties them, and updateStarInfoByKey edits the stored data object in place.
 */
package com.youku.lfvideo.app.modules.livehouse.model.data;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStarInfo {
    private static final String RESP = "response";
    private static final String CODE = "code";
    private static final String MESSAGE = "message";
    private static final String DATA = "data";

    private String code = "";
    private String message = "";
    private JSONObject mStarInfo = null;

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile UserStarInfo mInstance = null;

    private UserStarInfo() {

    }

    public static UserStarInfo getInstance() {
        if (mInstance == null) {
            synchronized (UserStarInfo.class) {
                if (mInstance == null) {
                    mInstance = new UserStarInfo();
                }
            }
        }
        return mInstance;
    }

    /**
     * Text that fails to parse or lacks a "response" object leaves the previous code, message and
     * data untouched. Otherwise all three are replaced from the "response" object.
     */
    public void updateStarInfo(String starInfo) {
        JSONObject jsonOriginalObj = null;
        try {
            jsonOriginalObj = new JSONObject(starInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonOriginalObj == null) {
            return;
        }

        JSONObject jsonObj = jsonOriginalObj.optJSONObject(RESP);
        if (jsonObj == null) {
            return;
        }
        code = jsonObj.optString(CODE);
        message = jsonObj.optString(MESSAGE);

        mStarInfo = jsonObj.optJSONObject(DATA);
    }

    public void clear() {
        code = "";
        message = "";
        mStarInfo = null;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Needs a data object from an earlier updateStarInfo; after clear(), or after a response
     * without data, mStarInfo is null.
     */
    public String getUserStarInfoStr() {
        return mStarInfo.toString();
    }

    /**
     * Does nothing when no data object is held; otherwise put adds the key or replaces its current
     * value with the string.
     */
    public void updateStarInfoByKey(String key, String value) {
        try {
            if (mStarInfo != null) {
                mStarInfo.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
