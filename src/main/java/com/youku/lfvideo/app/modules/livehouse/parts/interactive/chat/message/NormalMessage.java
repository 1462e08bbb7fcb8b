/*
 * Parses a JSON message string into a room id and a body object, and exposes getters that read
 * short body keys as strings, defaulting to empty. Subclasses override getStringContent and
 * getSpannableContent to shape the displayed text. getContent chooses between those two by the
 * requested class.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message;

import android.text.SpannableString;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class NormalMessage extends Message {

    protected static final String ROOM_ID = "roomid";
    protected static final String BODY = "body";
    protected static final String BODY_MEDALS = "oms";
    protected static final String BODY_MSG = "m";
    protected static final String BODY_NAME = "n";
    protected static final String BODY_GUANFANG = "gf";
    protected static final String BODY_ID = "i";
    protected static final String BODY_ANCHOR_LEVEL = "al";
    protected static final String BODY_LEVEL = "l";
    protected static final String BODY_XINGBIE = "gd";

    protected String mRoomId;
    protected JSONObject mBody;

    protected String mContent;
    protected boolean mIsAnchor;

    /**
     * If the JSON is invalid, the error is printed and every field stays null. Getters still
     * return "" because the body is null, but mContent stays null.
     */
    public NormalMessage (String src) {
        JSONObject jsmg = null;
        try {
            jsmg = new JSONObject(src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsmg != null) {
            mRoomId = jsmg.optString(ROOM_ID);
            // A missing or non-object body gives null here, so every body lookup then returns "".
            mBody = jsmg.optJSONObject(BODY);
            // Read once at construction. Subclasses that override getStringContent may ignore it.
            mContent = getBodyValueByKey(BODY_MSG);
        }
    }

    public void setIsAnchor(boolean isAnchor) {
        mIsAnchor = isAnchor;
    }

    public boolean isAnchor() {
        return mIsAnchor;
    }

    public String getRoomId() {
        return mRoomId;
    }

    /**
     * True only when the body value is exactly "1"; a missing key yields "" and so false.
     */
    public boolean isOfficia() {
        return getBodyValueByKey(BODY_GUANFANG).equals("1");
    }

    public String getUserName() {
        return getBodyValueByKey(BODY_NAME);
    }

    public String getMedals() {
        return getBodyValueByKey(BODY_MEDALS);
    }

    public String getAnchorLevel() {
        return getBodyValueByKey(BODY_ANCHOR_LEVEL);
    }

    public String getUserLevel() {
        return getBodyValueByKey(BODY_LEVEL);
    }

    public String getUserId() {
        return getBodyValueByKey(BODY_ID);
    }

    public String getUserGender() {
        return getBodyValueByKey(BODY_XINGBIE);
    }

    /**
     * A null key returns the whole body as JSON text. A missing key or body gives "", and
     * optString turns non-string values into text, e.g. the number 12 becomes "12".
     */
    protected String getBodyValueByKey(String key) {
        String value = "";
        if (mBody != null) {
            if (key == null) {
                value = mBody.toString();
            }
            else if (mBody.has(key)) {
                value = mBody.optString(key);
            }
        }
        return value;
    }

    /**
     * Matches on class name. Any class other than SpannableString or String returns null.
     */
    public <T> T getContent(Class<T> tClass) {
        T content = null;
        if (tClass.getName().equals(SpannableString.class.getName())) {
            content = (T) getSpannableContent();
        }
        else if (tClass.getName().equals(String.class.getName())) {
            content = (T) getStringContent();
        }
        return content;
    }

    /**
     * Default spannable form wraps the plain text with no spans.
     */
    protected SpannableString getSpannableContent() {
        String content = getStringContent();
        SpannableString spannableString = new SpannableString(content);
        return spannableString;
    }

    protected String getStringContent() {
        return mContent;
    }
}
