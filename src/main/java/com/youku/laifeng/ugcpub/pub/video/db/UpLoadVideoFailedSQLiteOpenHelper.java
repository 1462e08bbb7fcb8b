/*
 * Creates and opens the on-device SQLite database that UpLoadDBHelper uses to record failed video
 * uploads, and publishes the table and column names that helper queries with. onCreate builds the
 * single table on first open, while onUpgrade does nothing, so raising DB_VERSION alone changes no
 * schema.
 */
package com.youku.laifeng.ugcpub.pub.video.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UpLoadVideoFailedSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * The file name under the app's database directory; a different name would start a new, empty
     * store.
     */
    private final static String DB_NAME = "upload_video.db";
    /**
     * SQLiteOpenHelper calls onCreate when no database exists and onUpgrade when this number is
     * above the stored version.
     */
    private final static int DB_VERSION = 1;

    //上传失败的视屏的表
    public static final String TABLE_UPLOAD_VIDEO = "upload_video";

    /** uid */
    public static final String FILED_UID = "uid";

    /** vid */
    public static final String FILED_VID = "vid";

    /** 视频文件路径 */
    public static final String FILED_PATH = "path";

    /** 视频时长 */
    public static final String FILED_DURATION = "duration";

    /** 失败或者返回草稿的时间 */
    public static final String FILED_FAILED_TIME = "failed_time";
    /** 拍照还是飞人 */
    public static final String FILED_TYPE = "type";

    //视频进度
    public static final String FILED_PROGRESS = "progress";
    /** 成功或者失败 */
    public static final String FILED_STATUE = "statue";

    /** 缩略图 */
    public static final String FILED_THUMBNAIL = "thumbnail";

    /** 内容 */
    public static final String FILED_CONTENT = "content";

    /** 音乐id */
    public static final String FILED_MUSICID = "music_id";

    /**
     * Nothing is opened here; the framework opens or creates the file on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public UpLoadVideoFailedSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // UpLoadDBHelper reads cursor columns by index in the order built here, so a column
        // inserted before music_id would shift those indexes.
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append(TABLE_UPLOAD_VIDEO);
        builder.append("(");
        // vid is the primary key, so SQLite rejects a second row with the same vid.
        builder.append(FILED_VID + " integer primary key ,");

        builder.append(FILED_UID + " varchar,");
        builder.append(FILED_PATH + " varchar,");
        // SQLite has no long type; by its affinity rules this declared type gets numeric affinity
        // and holds the values stored from the info's long fields.
        builder.append(FILED_DURATION + " long,");
        builder.append(FILED_FAILED_TIME + " long,");
        builder.append(FILED_TYPE+" integer,");
        builder.append(FILED_PROGRESS+" integer,");
        builder.append(FILED_STATUE + " integer,");
        builder.append(FILED_THUMBNAIL + " varchar,");
        builder.append(FILED_CONTENT + " varchar,");
        builder.append(FILED_MUSICID + " varchar ");

        builder.append(");");
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
