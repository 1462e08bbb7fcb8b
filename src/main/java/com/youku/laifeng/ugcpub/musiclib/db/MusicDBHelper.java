/*
 * Opens an SQLite database file that stores music tracks per user, and gets the application
 * context itself so callers pass nothing. The table is created the first time the database is
 * opened, and a version change drops it and creates it again, which throws away every stored row.
 */
package com.youku.laifeng.ugcpub.musiclib.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.MyLog;

public class MusicDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "MusicDownLoadDBHelper";

    /**
     * Raising this number makes onUpgrade run on existing installs, and that wipes the table.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "musicdata.db";
    public static final String TABLE_NAME = "musics";

    public MusicDBHelper() {
        super(LFBaseWidget.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key (musicId, userId) allows each track once per user, and CreatedTime is
        // filled with local time on insert when no value is given.
        String sql = "create table "+ TABLE_NAME +" (" +
                "musicId long," + //id
                "categoryId long," + //分类的id
                "icon text," + //分类的封面
                "image text," +  //歌曲封面
                "name text," + //歌曲名
                "singer text," + //作者
                "trackLength long," + //时长
                "url text," + //下载地址
                "isDownLoaded int," + //是否下载
                "progress long," + //播放进度
                "userId long," + //userId
                " [CreatedTime] TimeStamp NOT NULL DEFAULT (datetime('now','localtime')) ," +
                " primary key (musicId,userId)" +
                ");";

        db.execSQL(sql);
        MyLog.i(TAG, "****** onCreate ******  " + DATABASE_NAME);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop must come first because onCreate issues a plain create table, which fails if
        // the table already exists.
        String sql = "drop table if exists " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }
}
