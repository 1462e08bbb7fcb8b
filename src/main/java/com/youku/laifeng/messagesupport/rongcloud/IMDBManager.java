/*
 * Keeps one process-wide SQLite helper for the imextra.db file and hands out cached database
 * handles to table code such as IMExtraTable. The helper is built lazily from the application
 * context on first use. getWriteDB and getReadDB reopen a handle whenever the cached one is null
 * or closed, and close drops both caches so the next call opens afresh. Opening at version 2 sends
 * a fresh install to onCreate and an older file to onUpgrade, which rebuilds the im_extra table.
 */
package com.youku.laifeng.messagesupport.rongcloud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.MyLog;

/**
 * 用户IM关系的数据库管理
 */
public class IMDBManager {

    private static final String TAG = "IMDBManager";

    private static SQLiteDatabase mWritableDB = null;
    private static SQLiteDatabase mReadableDB = null;

    private static InnerIMDBHelper mDatabaseHelper = null;
    private static Object mMutex = new Object();

    /**
     * Double-checked creation: the unlocked test skips the lock once the helper exists, and the
     * second test inside the lock stops two racing threads from each building one.
     */
    private static InnerIMDBHelper getDBHelper() {
        if (mDatabaseHelper == null) {
            synchronized (mMutex) {
                if (mDatabaseHelper == null){
                    mDatabaseHelper = new InnerIMDBHelper(LFBaseWidget.getApplicationContext());
                }
            }
            return mDatabaseHelper;
        }
        return mDatabaseHelper;
    }

    public static synchronized void initDB() {

        getWriteDB();
        getReadDB();
    }

    public static synchronized SQLiteDatabase getWriteDB() {

        // The isOpen test lets a handle that was closed elsewhere be replaced instead of returned.
        if (mWritableDB == null || !mWritableDB.isOpen()) {
            mWritableDB = getDBHelper().getWritableDatabase();
        }
        return mWritableDB;
    }

    public static synchronized SQLiteDatabase getReadDB() {

        if (mReadableDB == null || !mReadableDB.isOpen()) {
            mReadableDB = getDBHelper().getWritableDatabase();
        }
        return mReadableDB;
    }

    public static void close() {

        if (mWritableDB != null) {
            try {
                mWritableDB.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally so that a failed close still leaves the field null, and
                // getWriteDB reopens on the next call.
                mWritableDB = null;
            }
        }

        if (mReadableDB != null) {
            try {
                mReadableDB.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mReadableDB = null;
            }
        }
    }

    public static class InnerIMDBHelper extends SQLiteOpenHelper {

        private static final int DB_VERSION = 2;
        private static final String DB_NAME = "imextra.db";
        private static final String TAG = "InnerIMDBHelper";

        public InnerIMDBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            MyLog.i(TAG, "[InnerIMDBHelper]CreateDB :");

            createTable(db);

        }

        /**
         * Existing rows are discarded: for any older version the im_extra table is dropped and
         * recreated empty.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            MyLog.i(TAG, "[InnerIMDBHelper]onUpgrade :oldVersion:" + oldVersion + " newVersion:" + newVersion);

            db.execSQL(IMExtraTable.DROP_TABLE_SQL);
            createTable(db);
        }

        /**
         * The base implementation throws on downgrade, so a file at a version higher than 2 cannot
         * be opened through this helper.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            super.onDowngrade(db, oldVersion, newVersion);
            MyLog.i(TAG, "[InnerIMDBHelper]onDowngrade :oldVersion:" + oldVersion + " newVersion:" + newVersion);
        }

        private void createTable(SQLiteDatabase db) {

            db.execSQL(IMExtraTable.CREATE_TABLE_SQL);
        }
    }
}
