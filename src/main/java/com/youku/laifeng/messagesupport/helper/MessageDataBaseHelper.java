/*
 * Opens one SQLite database file per user and keeps one helper instance for the whole process. A
 * fresh file gets a dynamic_message table and seven notification tables that share one column
 * layout. Older files at schema version 2 or 3 gain only the tables added in versions 3 and 4.
 */
package com.youku.laifeng.messagesupport.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.laifeng.baseutil.utils.MyLog;

public class MessageDataBaseHelper extends SQLiteOpenHelper {

    private final static String TAG = "MessageDataBaseHelper";

    private static MessageDataBaseHelper mInstance;

    private static String DB_NAME = "dynamicMessage";
    private final static int databaseVersion = 4;

    /**
     * Uses double-checked locking. The uid only matters on the first call: later calls with
     * another uid still get the first user's helper until release() clears it.
     */
    public static MessageDataBaseHelper getDataBaseHelper(final Context context,final String uid) {
        if (mInstance == null) {
            synchronized (MessageDataBaseHelper.class) {
                if (mInstance == null){
                    MyLog.i(TAG,"create database[]uid>>>"+uid);
                    mInstance = new MessageDataBaseHelper(context, uid);
                }
            }
        }
        return mInstance;
    }

    /**
     * Only drops the cached reference, so the next getDataBaseHelper call builds a helper for
     * whatever uid it is given.
     */
    public static void release(){
        if (mInstance != null){
            mInstance = null;
        }
    }

    private MessageDataBaseHelper(final Context context,final String uid) {
        // For uid "123" the file is dynamicMessage_123.db, at schema version 4.
        super(context, DB_NAME + "_" + uid + ".db", null, databaseVersion);
        MyLog.i(TAG,"touch MessageDataBaseHelper uid = "+uid);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        MyLog.i(TAG,"touch onCreate");
        /** ０．创建动态提醒表 */
        String dynamic = "CREATE TABLE IF NOT EXISTS dynamic_message (id INTEGER primary key," +
                "fid INTEGER,uid INTEGER,isReaded INTEGER,content VARCHAR)";
        // IF NOT EXISTS makes each create statement harmless when the table is already there.
        db.execSQL(dynamic);

        /** 创建各类通知表 */

        db.execSQL(getNotifySubClassCreateSql("system_notify"));
        db.execSQL(getNotifySubClassCreateSql("gift_notify"));
        db.execSQL(getNotifySubClassCreateSql("Achievement_notify"));
        db.execSQL(getNotifySubClassCreateSql("anchor_notify"));
        db.execSQL(getNotifySubClassCreateSql("service_notify"));
        db.execSQL(getNotifySubClassCreateSql("dyreport_notify"));
        db.execSQL(getNotifySubClassCreateSql("official_notify"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyLog.i(TAG,"touch onUpgrade oldVersion = "+oldVersion+",newVersion = "+newVersion);
        // Going from version 2 to 4 runs both blocks, creating dyreport_notify and then
        // official_notify. Going from 3 to 4 runs only the second block. No other table changes
        // between versions.
        if (oldVersion < 3 && newVersion >= 3) {
            db.execSQL(getNotifySubClassCreateSql("dyreport_notify"));
        }
        if (oldVersion < 4 && newVersion >= 4) {
            db.execSQL(getNotifySubClassCreateSql("official_notify"));
        }
    }

    /** 获取提醒分类表的建表语句 */
    private String getNotifySubClassCreateSql(final String tableName) {
        // Every notification table gets these same eight columns. The table name is concatenated
        // as is, and the only callers pass fixed names.
        String dynamic_notify = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "id INTEGER PRIMARY KEY,st INTEGER,uid INTEGER,isReaded INTEGER,content VARCHAR,tip INTEGER,template INTEGER,ct INTEGER)";
        MyLog.d(TAG,"create sql>>>"+dynamic_notify);
        return dynamic_notify;
    }
}
