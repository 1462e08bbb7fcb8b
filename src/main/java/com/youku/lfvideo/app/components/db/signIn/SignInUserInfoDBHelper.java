/*
 * Creates and versions the SQLite file behind SignInUserInfoDB: one table with an integer primary
 * key, an id column and a text timestamp column.
 */
package com.youku.lfvideo.app.components.db.signIn;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.laifeng.baseutil.utils.MyLog;

public class SignInUserInfoDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "SignInUserInfoDBHelper";

    private static final int DATABASE_VERSION = 1;
    
    private static final String DATABASE_NAME = "signinuserdata.db";
    
    public static final String TABLE_NAME = "signinuser";

    public SignInUserInfoDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names come from the SignInUserInfoDB constants, so renaming one there changes the
        // schema created here.
        String sql = "create table " + TABLE_NAME + " (" + SignInUserInfoDB.COLUMN__ID
                + " integer primary key," + SignInUserInfoDB.COLUMN_ID + " long,"
                + SignInUserInfoDB.COLUMN_LAST_TIME_STAMP + " text " + " )";

        db.execSQL(sql);
        MyLog.i(TAG, "onCreate[]");
    }
    

    /**
     * An upgrade drops the table and recreates it, so raising DATABASE_VERSION discards every
     * stored sign-in record.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "drop table if exists " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }
}
