// Replacement for the RongCloud IM client (io.rong.imlib.RongIMClient): not the real SDK.
// It has no IM server of its own: this is a local store of one user's conversations, text messages and
// drafts in an SQLite database, opened by connect and closed by disconnect. Results reach the
// callbacks on the main thread, after the call returns. The IM service's push is the replacement
// server's (lfserver.LfServer.imPush): a message to the user connected here is stored as received
// and handed to the receive listener.
package io.rong.imlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import lfserver.LfServer;

public class RongIMClient {

    /**
     * RongCloud's ErrorCode has many network and server errors, each with a numeric value; this
     * stub has only these two, with no numbers.
     */
    public enum ErrorCode {
        /** No user is connected. */
        NOT_CONNECTED,
        PARAMETER_ERROR
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    private static final String MESSAGE_COLUMNS = "_id, type, target_id, sender_id, direction, sent_status, "
            + "sent_time, received_time, content, extra, user_id, user_name, user_portrait";
    private static RongIMClient sInstance;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SQLiteOpenHelper mHelper;
    private volatile String mUserId;
    private static OnReceiveMessageListener sReceiveListener;

    private RongIMClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new RongIMClient(context);
            LfServer.imPush = new LfServer.ImPush() {
                @Override
                public void push(String fromUserId, String toUserId, JSONObject message) {
                    deliver(fromUserId, toUserId, message);
                }
            };
        }
    }

    /** null before init. */
    public static RongIMClient getInstance() {
        return sInstance;
    }

    /** Opens the store of userId; callback gets the user id. */
    public synchronized void connect(final String userId, ResultCallback<String> callback) {
        // This stub takes the user id itself, where RongCloud's connect takes a token issued by
        // its server. Here the id only names the local database file, for example rong_im_42.db
        // for user 42, and nothing is checked against a server.
        if (userId == null || userId.length() == 0) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        disconnect();
        mHelper = new SQLiteOpenHelper(mContext, "rong_im_" + userId + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, "
                        + "target_id TEXT, sender_id TEXT, direction TEXT, sent_status TEXT, "
                        + "read INTEGER, sent_time INTEGER, received_time INTEGER, content TEXT, "
                        + "extra TEXT, user_id TEXT, user_name TEXT, user_portrait TEXT)");
                db.execSQL("CREATE TABLE drafts (type TEXT, target_id TEXT, draft TEXT, "
                        + "PRIMARY KEY (type, target_id))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        mUserId = userId;
        succeed(callback, userId);
    }

    public synchronized void disconnect() {
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
        }
        mUserId = null;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    private static void deliver(String fromUserId, String toUserId, JSONObject message) {
        RongIMClient client = sInstance;
        if (client == null || !toUserId.equals(client.mUserId)) {
            return;
        }
        TextMessage content = TextMessage.obtain(message.getString("content"));
        content.setExtra(message.getString("extra"));
        content.setUserInfo(new UserInfo(fromUserId, message.getString("name"), Uri.parse(String.valueOf(message.getString("faceUrl")))));
        client.insertMessage(Conversation.ConversationType.PRIVATE, fromUserId, fromUserId, content,
                new ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        if (sReceiveListener != null) {
                            // left is always 0 in this stub, whereas RongCloud passes how many
                            // messages of the batch being received are still to come.
                            sReceiveListener.onReceived(message, 0);
                        }
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                    }
                });
    }

    /**
     * Stores a text message. One whose sender is the target is a received, unread message;
     * any other is one being sent, with status SENDING.
     */
    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content, ResultCallback<Message> callback) {
        SQLiteDatabase db = db();
        // Only TextMessage content is stored in this stub; any other MessageContent fails with
        // PARAMETER_ERROR, whereas RongCloud's insertMessage takes any registered message type.
        if (db == null || !(content instanceof TextMessage) || targetId == null) {
            fail(callback, db == null ? ErrorCode.NOT_CONNECTED : ErrorCode.PARAMETER_ERROR);
            return;
        }
        TextMessage text = (TextMessage) content;
        boolean received = targetId.equals(senderUserId);
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("type", type.name());
        values.put("target_id", targetId);
        values.put("sender_id", senderUserId);
        values.put("direction", (received ? Message.MessageDirection.RECEIVE : Message.MessageDirection.SEND).name());
        values.put("sent_status", (received ? Message.SentStatus.SENT : Message.SentStatus.SENDING).name());
        values.put("read", received ? 0 : 1);
        values.put("sent_time", now);
        values.put("received_time", now);
        values.put("content", text.getContent());
        values.put("extra", text.getExtra());
        UserInfo user = text.getUserInfo();
        if (user != null) {
            values.put("user_id", user.getUserId());
            values.put("user_name", user.getName());
            values.put("user_portrait", user.getPortraitUri() == null ? null : user.getPortraitUri().toString());
        }
        long id = db.insert("messages", null, values);
        List<Message> inserted = queryMessages(db, "_id = ?", new String[]{String.valueOf(id)}, 1);
        if (inserted.isEmpty()) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
        } else {
            succeed(callback, inserted.get(0));
        }
    }

    /** The newest count messages of the conversation, newest first. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        SQLiteDatabase db = db();
        if (db == null) {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        succeed(callback, queryMessages(db, "type = ? AND target_id = ?", new String[]{type.name(), targetId}, count));
    }

    /** The count messages older than oldestMessageId, newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, ResultCallback<List<Message>> callback) {
        SQLiteDatabase db = db();
        if (db == null) {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        // An oldestMessageId of -1 gives the condition _id < -1, which no row meets, so the list
        // is empty here, while RongCloud treats -1 as a request for history that starts from the
        // newest message.
        succeed(callback, queryMessages(db, "type = ? AND target_id = ? AND _id < ?",
                new String[]{type.name(), targetId, String.valueOf(oldestMessageId)}, count));
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus status, ResultCallback<Boolean> callback) {
        SQLiteDatabase db = db();
        if (db == null) {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("sent_status", status.name());
        succeed(callback, db.update("messages", values, "_id = ?", new String[]{String.valueOf(messageId)}) > 0);
    }

    /** null when the user has no message with targetId. */
    public void getConversation(Conversation.ConversationType type, String targetId,
                                ResultCallback<Conversation> callback) {
        SQLiteDatabase db = db();
        if (db == null) {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        List<Conversation> list = queryConversations(db, "type = ? AND target_id = ?", new String[]{type.name(), targetId});
        succeed(callback, list.isEmpty() ? null : list.get(0));
    }

    /** Every conversation, the one with the newest message first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        SQLiteDatabase db = db();
        if (db == null) {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        succeed(callback, queryConversations(db, null, null));
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        SQLiteDatabase db = db();
        if (db == null) {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        succeed(callback, countUnread(db, "type = ? AND target_id = ?", new String[]{type.name(), targetId}));
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        SQLiteDatabase db = db();
        if (db == null) {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        succeed(callback, countUnread(db, null, null));
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        SQLiteDatabase db = db();
        if (db == null) {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("read", 1);
        db.update("messages", values, "type = ? AND target_id = ?", new String[]{type.name(), targetId});
        succeed(callback, true);
    }

    /** Deletes every message of the conversation, which so leaves the conversation list. */
    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        SQLiteDatabase db = db();
        if (db == null) {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        db.delete("messages", "type = ? AND target_id = ?", new String[]{type.name(), targetId});
        succeed(callback, true);
    }

    /** "" when there is no draft. */
    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        SQLiteDatabase db = db();
        if (db == null) {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        String draft = "";
        Cursor c = db.query("drafts", new String[]{"draft"}, "type = ? AND target_id = ?",
                new String[]{type.name(), targetId}, null, null, null);
        try {
            if (c.moveToFirst()) {
                draft = c.getString(0);
            }
        } finally {
            c.close();
        }
        succeed(callback, draft);
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content,
                                     ResultCallback<Boolean> callback) {
        SQLiteDatabase db = db();
        if (db == null) {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("type", type.name());
        values.put("target_id", targetId);
        values.put("draft", content);
        succeed(callback, db.insertWithOnConflict("drafts", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1);
    }

    public void clearTextMessageDraft(Conversation.ConversationType type, String targetId,
                                      ResultCallback<Boolean> callback) {
        SQLiteDatabase db = db();
        if (db == null) {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        db.delete("drafts", "type = ? AND target_id = ?", new String[]{type.name(), targetId});
        succeed(callback, true);
    }

    private synchronized SQLiteDatabase db() {
        return mHelper == null ? null : mHelper.getWritableDatabase();
    }

    private static List<Message> queryMessages(SQLiteDatabase db, String where, String[] args, int limit) {
        List<Message> list = new ArrayList<Message>();
        Cursor c = db.query("messages", MESSAGE_COLUMNS.split(", "), where, args, null, null, "_id DESC",
                String.valueOf(Math.max(0, limit)));
        try {
            while (c.moveToNext()) {
                TextMessage content = TextMessage.obtain(c.getString(8));
                content.setExtra(c.getString(9));
                if (!c.isNull(10)) {
                    content.setUserInfo(new UserInfo(c.getString(10), c.getString(11),
                            c.isNull(12) ? null : Uri.parse(c.getString(12))));
                }
                list.add(new Message(c.getInt(0), Conversation.ConversationType.valueOf(c.getString(1)),
                        c.getString(2), c.getString(3), Message.MessageDirection.valueOf(c.getString(4)),
                        Message.SentStatus.valueOf(c.getString(5)), content, c.getLong(6), c.getLong(7)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static List<Conversation> queryConversations(SQLiteDatabase db, String where, String[] args) {
        List<Conversation> list = new ArrayList<Conversation>();
        Cursor c = db.query("messages", new String[]{"type", "target_id", "MAX(_id)"}, where, args,
                "type, target_id", null, "MAX(_id) DESC");
        try {
            while (c.moveToNext()) {
                Message latest = queryMessages(db, "_id = ?", new String[]{c.getString(2)}, 1).get(0);
                Conversation conversation = Conversation.obtain(latest.getConversationType(), latest.getTargetId(), null);
                conversation.setLatestMessage(latest.getContent());
                conversation.setLatestMessageId(latest.getMessageId());
                conversation.setSentTime(latest.getSentTime());
                conversation.setSentStatus(latest.getSentStatus());
                conversation.setUnreadMessageCount(countUnread(db, "type = ? AND target_id = ?",
                        new String[]{c.getString(0), c.getString(1)}));
                list.add(conversation);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static int countUnread(SQLiteDatabase db, String where, String[] args) {
        String unread = "read = 0" + (where == null ? "" : " AND " + where);
        Cursor c = db.query("messages", new String[]{"COUNT(*)"}, unread, args, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private <T> void succeed(final ResultCallback<T> callback, final T result) {
        if (callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    private void fail(final ResultCallback<?> callback, final ErrorCode code) {
        if (callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code);
                }
            });
        }
    }
}
