/*
 * Stores, removes and reads the logged-in user's downloaded tracks in a SQLite table through
 * MusicDBHelper. Every query and write is scoped by a userId taken from UserInfo at call time.
 * getInstance gives one shared DAO, and all its public methods are synchronized on it, so database
 * calls from different threads run one at a time. Only rows with isDownLoaded=1 count as
 * downloaded for isDownload and the list queries.
 */
package com.youku.laifeng.ugcpub.musiclib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;

import java.util.ArrayList;

/**
 * The current user's downloaded music ("mine") in musicdata.db.
 */
public class MusicDAO {
    private static MusicDAO sInstance;
    private final MusicDBHelper mHelper = new MusicDBHelper();

    public static synchronized MusicDAO getInstance() {
        if (sInstance == null) {
            sInstance = new MusicDAO();
        }
        return sInstance;
    }

    /**
     * Normalizes the user id through Long.parseLong, so "0012" becomes "12". Any id that does not
     * parse, null included, becomes "0".
     */
    private static String userId() {
        String id = UserInfo.getInstance().getUserID();
        try {
            return String.valueOf(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    public synchronized void insertOrUpdate(MusicBean bean) {
        ContentValues values = new ContentValues();
        values.put("musicId", bean.id);
        values.put("categoryId", bean.categoryId);
        values.put("icon", bean.icon);
        values.put("image", bean.image);
        values.put("name", bean.name);
        values.put("singer", bean.singer);
        values.put("trackLength", bean.trackLength);
        values.put("url", bean.url);
        values.put("isDownLoaded", bean.isDownLoaded);
        values.put("progress", bean.progress);
        // The row is tagged with the current user, which delete and every query match on.
        values.put("userId", userId());
        // With CONFLICT_REPLACE, a row that clashes with an existing one on a unique key replaces
        // it, so a repeat call updates the stored track instead of failing.
        mHelper.getWritableDatabase().insertWithOnConflict(MusicDBHelper.TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized boolean delete(MusicBean bean) {
        // Returns true only if at least one row for this track and user was removed.
        return mHelper.getWritableDatabase().delete(MusicDBHelper.TABLE_NAME, "musicId=? and userId=?",
                new String[]{String.valueOf(bean.id), userId()}) > 0;
    }

    public synchronized boolean isDownload(long musicId) {
        Cursor cursor = mHelper.getReadableDatabase().query(MusicDBHelper.TABLE_NAME, new String[]{"musicId"},
                "musicId=? and userId=? and isDownLoaded=1", new String[]{String.valueOf(musicId), userId()},
                null, null, null);
        try {
            // moveToFirst is true when the query found any matching row, and the cursor is closed
            // either way.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** The downloaded music, newest first. */
    public synchronized ArrayList<MusicBean> queryMusicList() {
        ArrayList<MusicBean> list = new ArrayList<>();
        // Selecting all columns lets the loop read each field by name. Ordering by CreatedTime
        // descending puts the latest row first.
        Cursor cursor = mHelper.getReadableDatabase().query(MusicDBHelper.TABLE_NAME, null,
                "userId=? and isDownLoaded=1", new String[]{userId()}, null, null, "CreatedTime desc");
        try {
            while (cursor.moveToNext()) {
                MusicBean bean = new MusicBean();
                bean.id = cursor.getLong(cursor.getColumnIndex("musicId"));
                bean.categoryId = cursor.getLong(cursor.getColumnIndex("categoryId"));
                bean.icon = cursor.getString(cursor.getColumnIndex("icon"));
                bean.image = cursor.getString(cursor.getColumnIndex("image"));
                bean.name = cursor.getString(cursor.getColumnIndex("name"));
                bean.singer = cursor.getString(cursor.getColumnIndex("singer"));
                bean.trackLength = cursor.getLong(cursor.getColumnIndex("trackLength"));
                bean.url = cursor.getString(cursor.getColumnIndex("url"));
                bean.isDownLoaded = cursor.getInt(cursor.getColumnIndex("isDownLoaded"));
                bean.progress = cursor.getLong(cursor.getColumnIndex("progress"));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized ArrayList<Long> queryMusicIDList() {
        ArrayList<Long> ids = new ArrayList<>();
        // Reuses queryMusicList. Java monitors are reentrant, so the nested synchronized call does
        // not block.
        for (MusicBean bean : queryMusicList()) {
            ids.add(bean.id);
        }
        return ids;
    }
}
