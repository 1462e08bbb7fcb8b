package com.youku.laifeng.imareawidget.portrait.chatBox.message;

import android.text.SpannableString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One line of the chat box, parsed from a room message {"roomid":...,"body":{...}}. The sender's
 * fields are read from the body by their short keys.
 */
abstract public class NormalMessage {

    protected static final String ROOM_ID = "roomid";
    protected static final String BODY = "body";
    protected static final String BODY_MSG = "m";
    protected static final String BODY_NAME = "n";
    protected static final String BODY_ID = "i";
    protected static final String BODY_LEVEL = "l";

    protected String mRoomId;
    protected JSONObject mBody;
    protected String mContent;

    /**
     * Malformed JSON is only logged. The fields stay null and every body lookup returns "".
     */
    public NormalMessage(String src) {
        JSONObject jsmg = null;
        try {
            jsmg = new JSONObject(src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsmg != null) {
            mRoomId = jsmg.optString(ROOM_ID);
            mBody = jsmg.optJSONObject(BODY);
            mContent = getBodyValueByKey(BODY_MSG);
        }
    }

    abstract public MessageType getType();

    public String getUserName() {
        return getBodyValueByKey(BODY_NAME);
    }

    public String getUserId() {
        return getBodyValueByKey(BODY_ID);
    }

    public String getUserLevel() {
        return getBodyValueByKey(BODY_LEVEL);
    }

    /**
     * Returns "" when body or the key is missing.
     */
    protected String getBodyValueByKey(String key) {
        return mBody != null && mBody.has(key) ? mBody.optString(key) : "";
    }

    /**
     * Chosen by class: SpannableString or String. Any other class returns null.
     */
    public <T> T getContent(Class<T> tClass) {
        T content = null;
        if (tClass == SpannableString.class) {
            content = (T) getSpannableContent();
        } else if (tClass == String.class) {
            content = (T) getStringContent();
        }
        return content;
    }

    protected SpannableString getSpannableContent() {
        return new SpannableString(getStringContent());
    }

    protected String getStringContent() {
        return mContent;
    }
}
