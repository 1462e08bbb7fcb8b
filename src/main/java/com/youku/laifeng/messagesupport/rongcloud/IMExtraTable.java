/*
 * Stores, per signed-in user, the relationship type toward each IM target in the im_extra table,
 * and answers which targets fall on the followed or unfollowed side. Inserts go through one cached
 * precompiled statement, while update, delete and the queries work through the database obtained
 * from getWriteDB. Callers call closeDB to release the statement. The queries all filter on
 * user_id, then split by type, and read results by the same index constants used to bind the
 * insert.
 */
package com.youku.laifeng.messagesupport.rongcloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class IMExtraTable extends BaseTable {

    private static final String TABLE_NAME = "im_extra";


    //id
    public static final String ENTRY_NAME_ID = "id";

    //目标用户Id
    public static final String ENTRY_NAME_TARGET_ID = "target_id";
    /**
     * Each INDEX constant serves twice: as the zero-based column position in the query
     * projections, whose order matches, and plus one as the one-based bind position in INSERT_SQL.
     * For example, type is column 1 and the second placeholder.
     */
    private static final int INDEX_ENTRY_NAME_TARGET_ID = 0;

    //好友类型 1:已关注，2:互相关注（好友），3:我把她加入黑名单 0:无关注类型 （对方把我加入黑名单不在此讨论范围内）
    public static final String ENTRY_NAME_TYPE = "type";
    private static final int INDEX_ENTRY_NAME_TYPE = 1;

    //用户id
    public static final String ENTRY_NAME_USER_ID = "user_id";
    private static final int INDEX_ENTRY_NAME_USER_ID = 2;

    static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;


    /**
     * id is INTEGER PRIMARY KEY, so SQLite fills it with the row id when an insert leaves it out.
     * There is no unique constraint, so inserting the same target and user twice yields two rows.
     */
    static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            " (" +
            ENTRY_NAME_ID + " INTEGER PRIMARY KEY, " +
            ENTRY_NAME_TARGET_ID + " TEXT, " +
            ENTRY_NAME_TYPE + " INTEGER, " +
            ENTRY_NAME_USER_ID + " TEXT " +
            ")";

    private SQLiteStatement mSQLiteStatement = null;

    private final String INSERT_SQL = "INSERT INTO " + TABLE_NAME + " (" +
            ENTRY_NAME_TARGET_ID + " ," +
            ENTRY_NAME_TYPE + " ," +
            ENTRY_NAME_USER_ID +
            ") VALUES (?, ?, ?)";

    @Override
    public SQLiteStatement getSQLiteStatement() {

        // Compiled once and reused by every insert until closeDB discards it; the statement stays
        // tied to whichever database handle getWriteDB returned at compile time.
        if (mSQLiteStatement == null) {
            mSQLiteStatement = getWriteDB().compileStatement(INSERT_SQL);
        }
        return mSQLiteStatement;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumnNames() {
        // Each entry is the table name and the column joined by a colon, for example
        // im_extra:type.
        return new String[]{
                TABLE_NAME + ":" + ENTRY_NAME_TARGET_ID,
                TABLE_NAME + ":" + ENTRY_NAME_TYPE,
                TABLE_NAME + ":" + ENTRY_NAME_USER_ID
        };
    }

    public boolean insert(IMExtra imExtra) {
        return insert(
                imExtra.getTargetId(),
                imExtra.getType(),
                imExtra.getUserId()
        );
    }

    /**
     * The type is unboxed from getAsInteger, so a ContentValues without a type key throws
     * NullPointerException rather than inserting.
     */
    public boolean insert(ContentValues contentValues) {
        return insert(
                contentValues.getAsString(ENTRY_NAME_TARGET_ID),
                contentValues.getAsInteger(ENTRY_NAME_TYPE),
                contentValues.getAsString(ENTRY_NAME_USER_ID)
        );
    }

    public boolean insert(String targetId, int type, String userId) {
        // Clearing first drops the previous call's values, so nothing carries over into this row.
        getSQLiteStatement().clearBindings();

        getSQLiteStatement().bindString(INDEX_ENTRY_NAME_TARGET_ID + 1, targetId);
        getSQLiteStatement().bindLong(INDEX_ENTRY_NAME_TYPE + 1, type);
        getSQLiteStatement().bindString(INDEX_ENTRY_NAME_USER_ID + 1, userId);

        // executeInsert returns the new row id, so a positive value means the row was added.
        return getSQLiteStatement().executeInsert() > 0;
    }

    /**
     * Releases only the cached insert statement; the database handles stay open, and the next
     * insert compiles a fresh statement.
     */
    public void closeDB() {
        if (mSQLiteStatement != null) {
            mSQLiteStatement.clearBindings();
            mSQLiteStatement.close();
            mSQLiteStatement = null;
        }
    }

    /**
     * Changes only the type column of rows that match both target and user. It returns false when
     * no such row exists, so a missing pair is not created here, and every duplicate row for the
     * pair is updated.
     */
    public boolean update(String targetId, int type, String userId) {

        String where = ENTRY_NAME_TARGET_ID + " = ? AND " + ENTRY_NAME_USER_ID + " = ?";
        return getWriteDB().update(TABLE_NAME, getContentValue(type), where, new String[]{targetId, userId}) > 0;
    }

    /**
     * Removes every row for the pair; returns true when at least one was deleted.
     */
    public boolean delete(String targetId, String userId) {

        String where = ENTRY_NAME_TARGET_ID + " = ? AND " + ENTRY_NAME_USER_ID + " = ?";
        return getWriteDB().delete(TABLE_NAME, where, new String[]{targetId, userId}) > 0;
    }

    public List<IMExtra> queryAttentions(String userId) {

        List<IMExtra> attentionUsers = new ArrayList<>();
        String[] columns = {ENTRY_NAME_TARGET_ID, ENTRY_NAME_TYPE, ENTRY_NAME_USER_ID};

        // Followed side: type 2 (mutual) or 1 (followed). Any other value, including one outside 0
        // to 3, is excluded.
        String selection = ENTRY_NAME_USER_ID + " = ? AND ( " + keyValue(ENTRY_NAME_TYPE, 2) + " OR " + keyValue(ENTRY_NAME_TYPE, 1) + " )";

        Cursor cursor = getWriteDB().query(TABLE_NAME, columns, selection, new String[]{userId}, null, null, null);

        if (cursor != null) {
            // moveToFirst is false on an empty result, so the list comes back empty rather than
            // null, and the cursor is closed either way.
            if (cursor.moveToFirst()) {
                do {
                    IMExtra imExtra = getImExtra(cursor);
                    attentionUsers.add(imExtra);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return attentionUsers;
    }

    /**
     * 只查询所有关注，其中包含互相关注和自己已关注
     *
     * @param userId 用户id
     * @return 所有关注的_会话Id
     */
    public List<String> queryAttentionIds(String userId) {
        List<String> attention_ids = new ArrayList<>();

        String[] columns = {ENTRY_NAME_TARGET_ID};
        String selection = ENTRY_NAME_USER_ID + " = ? AND ( " + keyValue(ENTRY_NAME_TYPE, 2) + " OR " + keyValue(ENTRY_NAME_TYPE, 1) + " )";

        Cursor cursor = getWriteDB().query(TABLE_NAME, columns, selection, new String[]{userId}, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // The projection here holds target_id only, so index 0 still points at it.
                    String id = cursor.getString(INDEX_ENTRY_NAME_TARGET_ID);
                    attention_ids.add(id);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return attention_ids;
    }

    public List<IMExtra> queryUnAttentions(String userId) {

        List<IMExtra> unAttentionUsers = new ArrayList<>();
        String[] columns = {ENTRY_NAME_TARGET_ID, ENTRY_NAME_TYPE, ENTRY_NAME_USER_ID};

        // Unfollowed side: type 3 (blacklisted by me) or 0 (no relation).
        String selection = ENTRY_NAME_USER_ID + " = ? AND ( " + keyValue(ENTRY_NAME_TYPE, 3) + " OR " + keyValue(ENTRY_NAME_TYPE, 0) + " )";

        Cursor cursor = getWriteDB().query(TABLE_NAME, columns, selection, new String[]{userId}, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    IMExtra imExtra = getImExtra(cursor);
                    unAttentionUsers.add(imExtra);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return unAttentionUsers;
    }

    /**
     * 只查询所有未关注，其中包含无关注关系和我加入黑名单的
     *
     * @param userId 用户id
     * @return 所有未关注的_会话Id
     */
    public List<String> queryUnAttentionIds(String userId) {
        List<String> unAttentionIds = new ArrayList<>();

        String[] columns = {ENTRY_NAME_TARGET_ID};
        String selection = ENTRY_NAME_USER_ID + " = ? AND ( " + keyValue(ENTRY_NAME_TYPE, 3) + " OR " + keyValue(ENTRY_NAME_TYPE, 0) + " )";

        Cursor cursor = getWriteDB().query(TABLE_NAME, columns, selection, new String[]{userId}, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(INDEX_ENTRY_NAME_TARGET_ID);
                    unAttentionIds.add(id);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return unAttentionIds;
    }

    /**
     * 查询某个用户的所有关系 包括黑名单和没有关注关系
     *
     * @param userId 用户id
     */
    public List<IMExtra> queryUserAll(String userId) {
        List<IMExtra> unAttentionUsers = new ArrayList<>();
        String[] columns = {ENTRY_NAME_TARGET_ID, ENTRY_NAME_TYPE, ENTRY_NAME_USER_ID};

        // There is no type filter, so rows of every type value are returned.
        String selection = ENTRY_NAME_USER_ID + " = ?";

        Cursor cursor = getWriteDB().query(TABLE_NAME, columns, selection, new String[]{userId}, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    IMExtra imExtra = getImExtra(cursor);
                    unAttentionUsers.add(imExtra);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return unAttentionUsers;
    }

    private ContentValues getContentValue(int type) {
        ContentValues values = new ContentValues();
        values.put(ENTRY_NAME_TYPE, type);
        return values;
    }

    private ContentValues getContentValue(String targetId, int type, String userId) {
        ContentValues values = new ContentValues();
        values.put(ENTRY_NAME_TARGET_ID, targetId);
        values.put(ENTRY_NAME_TYPE, type);
        values.put(ENTRY_NAME_USER_ID, userId);
        return values;
    }

    /**
     * Reads by fixed position, so it relies on the caller's projection listing target_id, type and
     * user_id in that order.
     */
    private IMExtra getImExtra(Cursor cursor) {
        String targetId = cursor.getString(INDEX_ENTRY_NAME_TARGET_ID);
        int type = cursor.getInt(INDEX_ENTRY_NAME_TYPE);
        String userId = cursor.getString(INDEX_ENTRY_NAME_USER_ID);
        IMExtra imExtra = new IMExtra(targetId, type, userId);
        return imExtra;
    }
}
