/*
 * Keeps a local SQLite record of videos whose upload failed, one row per vid, behind a lazily
 * created process-wide singleton. Every public method opens the database through the shared
 * UpLoadVideoFailedSQLiteOpenHelper and closes that helper before returning, so no connection
 * stays open between calls. Insert and delete first run the private existence check, which itself
 * opens and closes the helper, and only then reopen it for writing. Reads map cursor columns by
 * position, so they depend on the column order that the open helper's onCreate declares.
 */
package com.youku.laifeng.ugcpub.pub.video.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.ugcpub.pub.video.bean.DBVideoFailedInfo;

import java.util.ArrayList;

/**
 * 上传失败的视频数据库
 */
public class UpLoadDBHelper {
    /**
     * Written once under the class lock; volatile so a thread reading it outside the lock sees a
     * fully constructed helper.
     */
    private static volatile UpLoadDBHelper instance;

    private UpLoadVideoFailedSQLiteOpenHelper mHelper;

    /**
     * Private so getInstance is the only way to get the helper; the open helper is bound to the
     * application context rather than to any caller's context.
     */
    private UpLoadDBHelper() {
        mHelper = new UpLoadVideoFailedSQLiteOpenHelper(LFBaseWidget.getApplicationContext());
    }

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second stops two threads that both saw null from each creating one.
     */
    public static UpLoadDBHelper getInstance() {
        if (instance == null) {
            synchronized (UpLoadDBHelper.class) {
                if (instance == null) {
                    instance = new UpLoadDBHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 向失败列表中插入失败的视频数据
     * @param videoInfo
     */
    public void insertVideoFailed(DBVideoFailedInfo videoInfo) {
        // Duplicates by vid are skipped silently, so a second call for the same video leaves the
        // first row unchanged rather than updating it.
        boolean videoExist = isVideoExist(videoInfo);
        if (!videoExist) {
            // isVideoExist has already closed the helper, so getWritableDatabase reopens it here.
            SQLiteDatabase db = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(UpLoadVideoFailedSQLiteOpenHelper.FILED_VID, videoInfo.vid);
            values.put(UpLoadVideoFailedSQLiteOpenHelper.FILED_UID, videoInfo.uid);
            values.put(UpLoadVideoFailedSQLiteOpenHelper.FILED_PATH, videoInfo.path);
            values.put(UpLoadVideoFailedSQLiteOpenHelper.FILED_DURATION, videoInfo.duration);
            values.put(UpLoadVideoFailedSQLiteOpenHelper.FILED_FAILED_TIME, videoInfo.failed_time);
            values.put(UpLoadVideoFailedSQLiteOpenHelper.FILED_TYPE, videoInfo.type);
            values.put(UpLoadVideoFailedSQLiteOpenHelper.FILED_PROGRESS, videoInfo.progress);
            values.put(UpLoadVideoFailedSQLiteOpenHelper.FILED_STATUE, videoInfo.statue);
            values.put(UpLoadVideoFailedSQLiteOpenHelper.FILED_THUMBNAIL, videoInfo.thumbnail);
            values.put(UpLoadVideoFailedSQLiteOpenHelper.FILED_CONTENT, videoInfo.content);
            values.put(UpLoadVideoFailedSQLiteOpenHelper.FILED_MUSICID, videoInfo.musicId);
            db.insert(UpLoadVideoFailedSQLiteOpenHelper.TABLE_UPLOAD_VIDEO, null, values);
            mHelper.close();
        }
    }

    /**
     * 删除指定视频id的失败列表数据项
     * @param upVid
     * @return
     */
    public boolean deleteVideoFailed(String upVid) {
        // Starts true, so deleting a vid that is not stored counts as success; only a found row
        // that then deletes nothing reports false.
        boolean success = true;
        // A throwaway info object carries the vid because isVideoExist reads only its vid field.
        DBVideoFailedInfo videoInfo = new DBVideoFailedInfo();
        videoInfo.vid = upVid;
        boolean videoExist = isVideoExist(videoInfo);
        if (videoExist) {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            int affectRow = db.delete(UpLoadVideoFailedSQLiteOpenHelper.TABLE_UPLOAD_VIDEO,
                    UpLoadVideoFailedSQLiteOpenHelper.FILED_VID + "=?  ", new String[]{videoInfo.vid});
            // The row was seen by the existence check, so zero affected rows means the delete
            // itself removed nothing, which is reported as false.
            if (affectRow <= 0) {
                success = false;
            }
            mHelper.close();
        }
        return success;
    }

    /**
     * 查询所有失败的视屏列表
     * @param uid
     * @return
     */
    public ArrayList<DBVideoFailedInfo> queryAllVideoFailed(String uid) {
        ArrayList<DBVideoFailedInfo> videoFailedList = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Filters on the uid column only; an unknown uid or an empty table yields an empty list,
        // never null.
        Cursor cursor = db.query(UpLoadVideoFailedSQLiteOpenHelper.TABLE_UPLOAD_VIDEO, null, "uid=?",
                new String[]{uid}, null, null, null);
        while (cursor.moveToNext()) {
            DBVideoFailedInfo videoInfo = new DBVideoFailedInfo();
            // Columns are read by index in the order onCreate declares them: vid, uid, path,
            // duration, failed_time, type, progress, statue, thumbnail, content, music_id.
            videoInfo.vid = cursor.getString(0);
            videoInfo.uid = cursor.getString(1);
            videoInfo.path = cursor.getString(2);
            videoInfo.duration = cursor.getLong(3);
            videoInfo.failed_time = cursor.getLong(4);
            videoInfo.type = cursor.getInt(5);
            videoInfo.progress = cursor.getInt(6);
            videoInfo.statue = cursor.getInt(7);
            videoInfo.thumbnail = cursor.getString(8);
            videoInfo.content = cursor.getString(9);
            videoInfo.musicId = cursor.getString(10);
            videoFailedList.add(videoInfo);
        }
        cursor.close();
        mHelper.close();
        return videoFailedList;
    }

    /**
     * 查询指定视屏id的上传状态
     * @param uid
     * @return
     */
    public DBVideoFailedInfo queryVideoFailed(String uid, String upVid) {
        // Stays null when no row matches both uid and vid or when the query throws, so callers
        // must handle null.
        DBVideoFailedInfo videoInfo = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            cursor = db.query(UpLoadVideoFailedSQLiteOpenHelper.TABLE_UPLOAD_VIDEO, null, "uid=? and vid=? ",
                    new String[]{uid, upVid}, null, null, null);
            // Only the first matching row is read; vid is the primary key, so there is at most
            // one.
            if (cursor.moveToNext()) {
                videoInfo = new DBVideoFailedInfo();
                videoInfo.vid = cursor.getString(0);
                videoInfo.uid = cursor.getString(1);
                videoInfo.path = cursor.getString(2);
                videoInfo.duration = cursor.getLong(3);
                videoInfo.failed_time = cursor.getLong(4);
                videoInfo.type = cursor.getInt(5);
                videoInfo.progress = cursor.getInt(6);
                videoInfo.statue = cursor.getInt(7);
                videoInfo.thumbnail = cursor.getString(8);
                videoInfo.content = cursor.getString(9);
                videoInfo.musicId = cursor.getString(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor and the helper on every path, including an
            // exception thrown before the cursor existed.
            if (cursor != null) {
                cursor.close();
            }
            mHelper.close();
        }
        return videoInfo;
    }

    /**
     * 判断是否已经存在这个视屏
     * @param videoInfo
     * @return
     */
    private boolean isVideoExist(DBVideoFailedInfo videoInfo) {
        boolean isExist = false;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Looks up by vid alone, regardless of uid, so a row with the same vid stored for another
        // uid also counts as existing.
        Cursor cursor = db.query(UpLoadVideoFailedSQLiteOpenHelper.TABLE_UPLOAD_VIDEO, null, "vid=? ",
                new String[]{videoInfo.vid}, null, null, null);
        if (cursor.moveToNext()) {
            isExist = true;
        }
        cursor.close();
        mHelper.close();
        return isExist;
    }

}
