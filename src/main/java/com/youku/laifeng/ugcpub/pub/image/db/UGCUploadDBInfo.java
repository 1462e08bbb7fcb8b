/*
 * Keeps unsent picture posts in one SQLite table behind a single shared helper that callers reach
 * through getInstance. save inserts or replaces a whole row by its index, and setState and delete
 * change or drop a row by index. Both reads go through query, which returns rows newest first. A
 * post's picture paths are stored as one string that UGCWPformat builds and UGCWPformatToList
 * splits again. Each public data method is synchronized on the one instance, so reads and writes
 * from different threads run one at a time.
 */
package com.youku.laifeng.ugcpub.pub.image.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.youku.laifeng.ugcpub.pub.video.bean.DBVideoFailedInfo;

import java.util.ArrayList;

/**
 * The picture posts that have not reached the server yet (ugc_upload.db): each under its index,
 * with its text, its pictures' paths and state 0 (sending) or 1 (failed). A post leaves the table
 * once it is published.
 */
public class UGCUploadDBInfo extends SQLiteOpenHelper {
    private static final String TABLE = "ugc_upload";
    /** Joins the picture paths in the externaldata column. */
    private static final String SEPARATOR = "\n";
    /**
     * The helper is created once with the application context, so it keeps no activity alive.
     */
    private static UGCUploadDBInfo sInstance;

    /** A post as the upload state list shows it; a failed video has mIsVideo and mDBVideoInfo. */
    public static class UGCLocalData {
        public String mIndexS;
        public String mUid;
        public String mAnchorId;
        public String mWord;
        public String mTitle;
        public String mExternaldata;
        public long mTime;
        public int mState;
        /**
         * Neither save nor query touches mIsVideo or mDBVideoInfo, so rows read back leave them
         * false and null.
         */
        public boolean mIsVideo;
        public DBVideoFailedInfo mDBVideoInfo;
    }

    private UGCUploadDBInfo(Context context) {
        super(context, "ugc_upload.db", null, 1);
    }

    public static synchronized UGCUploadDBInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UGCUploadDBInfo(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE + " (indexS text primary key, uid text, anchorId text, word text,"
                + " title text, externaldata text, time long, state int)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Joins the paths with a line break, so two paths become two lines of one string.
     */
    public static String UGCWPformat(ArrayList<String> paths) {
        return TextUtils.join(SEPARATOR, paths);
    }

    /**
     * Reverses UGCWPformat. A null or empty input gives an empty list, and split drops empty
     * pieces at the end, so a text ending in a line break yields no empty last path.
     */
    public static ArrayList<String> UGCWPformatToList(String externaldata) {
        ArrayList<String> paths = new ArrayList<>();
        if (!TextUtils.isEmpty(externaldata)) {
            for (String path : externaldata.split(SEPARATOR)) {
                paths.add(path);
            }
        }
        return paths;
    }

    public synchronized void save(UGCLocalData data) {
        ContentValues values = new ContentValues();
        values.put("indexS", data.mIndexS);
        values.put("uid", data.mUid);
        values.put("anchorId", data.mAnchorId);
        values.put("word", data.mWord);
        values.put("title", data.mTitle);
        values.put("externaldata", data.mExternaldata);
        values.put("time", data.mTime);
        values.put("state", data.mState);
        // CONFLICT_REPLACE makes a save with an index already present overwrite that row, so a
        // post saved again keeps a single row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void setState(String indexS, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // An index with no row updates nothing and raises no error.
        getWritableDatabase().update(TABLE, values, "indexS=?", new String[]{indexS});
    }

    public synchronized void delete(String indexS) {
        getWritableDatabase().delete(TABLE, "indexS=?", new String[]{indexS});
    }

    public synchronized UGCLocalData getUGCUploadByIndexS(String indexS) {
        ArrayList<UGCLocalData> list = query("indexS=?", indexS);
        // Returns null when no row has this index. indexS is the primary key, so at most one row
        // matches.
        return list.isEmpty() ? null : list.get(0);
    }

    /** The user's unpublished posts, newest first. */
    public synchronized ArrayList<UGCLocalData> getUGCFailedLocalData(String uid) {
        return query("uid=?", uid);
    }

    private ArrayList<UGCLocalData> query(String selection, String arg) {
        ArrayList<UGCLocalData> list = new ArrayList<>();
        // Every read sorts by time descending, so both callers get the newest posts first.
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, new String[]{arg}, null, null, "time desc");
        try {
            while (cursor.moveToNext()) {
                UGCLocalData data = new UGCLocalData();
                data.mIndexS = cursor.getString(cursor.getColumnIndex("indexS"));
                data.mUid = cursor.getString(cursor.getColumnIndex("uid"));
                data.mAnchorId = cursor.getString(cursor.getColumnIndex("anchorId"));
                data.mWord = cursor.getString(cursor.getColumnIndex("word"));
                data.mTitle = cursor.getString(cursor.getColumnIndex("title"));
                data.mExternaldata = cursor.getString(cursor.getColumnIndex("externaldata"));
                data.mTime = cursor.getLong(cursor.getColumnIndex("time"));
                data.mState = cursor.getInt(cursor.getColumnIndex("state"));
                list.add(data);
            }
        } finally {
            // The close sits in finally so the cursor is released even if a column read throws.
            cursor.close();
        }
        return list;
    }
}
