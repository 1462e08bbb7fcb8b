/*
 * Stores one sign-in record per id in a SQLite table created by SignInUserInfoDBHelper, with the
 * last sign-in timestamp kept as text. update only changes rows that already exist, so isExist
 * tells whether a new id needs insert instead; queryTimeStampById reads the value back. Every
 * method opens the database, does its work and closes it again, so no connection is held between
 * calls.
 */
package com.youku.lfvideo.app.components.db.signIn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SignInUserInfoDB {
    
    private SignInUserInfoDBHelper mDBHelper = null;
    private static SignInUserInfoDB instance = null;
    
    public SignInUserInfoDB(Context context)
    {
        mDBHelper = new SignInUserInfoDBHelper(context);
    }
    
    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass. The public constructor still allows separate instances.
     */
    public static SignInUserInfoDB getInstance(Context context)
    {
        if(instance==null){
            synchronized(SignInUserInfoDB.class){
                if(instance==null){
                    instance = new SignInUserInfoDB(context);
                }
            }
        }
        return instance;
    }
    
    /**
     * Returns the new row id, or -1 when SQLite rejects the insert. The keys in values should be
     * COLUMN_ID and COLUMN_LAST_TIME_STAMP to match the table.
     */
    public long insert(ContentValues values) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        long ret = db.insert(SignInUserInfoDBHelper.TABLE_NAME, null, values);
        db.close();
        return ret;
    }
    
    /**
     * Returns "" when no row has the id; if several rows match, only the first cursor row is read.
     */
    public String queryTimeStampById(long id){
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + SignInUserInfoDBHelper.TABLE_NAME + " where " + COLUMN_ID + " = " + id, null);
        String lastTimeStamp = "";
        if(c != null && c.getCount()>0){
            c.moveToFirst();
            int lastTimeStampIndex = c.getColumnIndex(COLUMN_LAST_TIME_STAMP);
            lastTimeStamp = c.getString(lastTimeStampIndex);
        }
        if(c != null){
            c.close();
        }
        db.close();
        return lastTimeStamp;
    }
    
    /**
     * 根据主播ID，修改最新的签到日期
     */
    public void update(long id, String timeStamp){
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_LAST_TIME_STAMP, timeStamp);
        String where = COLUMN_ID + "=?";
        String[] whereValue = { String.valueOf(id) };
        // When no row has this id, nothing is written, so a new id has to be added through insert
        // first.
        db.update(SignInUserInfoDBHelper.TABLE_NAME, values, where, whereValue);
        db.close();
    }
    
    /**
     * 检查数据库中是否存在该主播的签到数据
     */
    public boolean isExist(long id){
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + SignInUserInfoDBHelper.TABLE_NAME + " where " + COLUMN_ID + " = " + id, null);
        if(c != null && c.getCount()>0){
            c.close();
            db.close();
            return true;
        }else{
            if(c != null){
                c.close();
            }
            db.close();
            return false;
        }
    }
    
    /**
     * Inner, non-static class, so each instance needs an enclosing SignInUserInfoDB; it holds the
     * timestamp as a long, while the table stores it as text.
     */
    public class SignInUserInfo{
        private long id;
        private long lastTimeStamp;
        public SignInUserInfo(long id,
                long lastTimeStamp) {
            super();
            this.id = id;
            this.lastTimeStamp = lastTimeStamp;
        }
        public long getId() {
            return id;
        }
        public void setId(long id) {
            this.id = id;
        }
        public long getLastTimeStamp() {
            return lastTimeStamp;
        }
        public void setLastTimeStamp(long lastTimeStamp) {
            this.lastTimeStamp = lastTimeStamp;
        }
    }
    
    /**
     * COLUMN__ID is the table's integer primary key, while COLUMN_ID holds the id that every query
     * and update here filters on.
     */
    public static final String COLUMN__ID = "_id";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_LAST_TIME_STAMP = "lastTimeStamp";

}
