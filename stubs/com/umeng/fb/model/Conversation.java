// Replacement for Umeng feedback (a feedback thread): not the real SDK. Replies are kept in
// the app's preferences until sync hands them on.
package com.umeng.fb.model;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class Conversation {
    static final String KEY_REPLIES = "replies";
    private final SharedPreferences mStore;

    public Conversation(SharedPreferences store) {
        mStore = store;
    }

    public JSONArray getReplies() {
        try {
            return new JSONArray(mStore.getString(KEY_REPLIES, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public void addUserReply(String content) {
        JSONArray replies = getReplies();
        replies.put(content);
        mStore.edit().putString(KEY_REPLIES, replies.toString()).apply();
    }
}
