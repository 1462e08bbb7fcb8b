// Replacement for Umeng feedback (com.umeng.fb.FeedbackAgent): not the real SDK. There is no
// feedback server: user info and replies are kept in the app's preferences, and sync moves the
// pending replies to the kept "sent" list.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedbackAgent {
    private static final String PREFS = "feedback_agent";
    private static final String KEY_USER = "user_info";
    private static final String KEY_SENT = "sent";
    private final SharedPreferences mStore;
    private final Conversation mConversation;

    public FeedbackAgent(Context context) {
        mStore = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mConversation = new Conversation(mStore);
    }

    /** null until setUserInfo has been called once. */
    public UserInfo getUserInfo() {
        // Gives null both when nothing has been stored and when the stored text is not valid JSON.
        String json = mStore.getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            UserInfo info = new UserInfo();
            info.setRemark(toMap(object.optJSONObject("remark")));
            info.setContact(toMap(object.optJSONObject("contact")));
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public void setUserInfo(UserInfo info) {
        JSONObject object = new JSONObject();
        try {
            object.put("remark", new JSONObject(info.getRemark()));
            object.put("contact", new JSONObject(info.getContact()));
        } catch (JSONException e) {
            // When a map cannot be turned into JSON, nothing is saved and no error reaches the
            // caller.
            return;
        }
        mStore.edit().putString(KEY_USER, object.toString()).apply();
    }

    public Conversation getDefaultConversation() {
        return mConversation;
    }

    public void sync() {
        JSONArray pending = mConversation.getReplies();
        JSONArray sent;
        try {
            sent = new JSONArray(mStore.getString(KEY_SENT, "[]"));
        } catch (JSONException e) {
            sent = new JSONArray();
        }
        for (int i = 0; i < pending.length(); i++) {
            sent.put(pending.opt(i));
            Log.i("FeedbackAgent", "feedback " + pending.opt(i));
        }
        // Removing "replies" here empties the list that Conversation reads, because both use the
        // same preferences object. The key must stay equal to Conversation.KEY_REPLIES.
        mStore.edit().putString(KEY_SENT, sent.toString()).remove("replies").apply();
    }

    private static Map<String, String> toMap(JSONObject object) {
        Map<String, String> map = new HashMap<String, String>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        }
        return map;
    }
}
