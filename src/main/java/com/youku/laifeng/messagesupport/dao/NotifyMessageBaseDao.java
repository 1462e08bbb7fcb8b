/*
 * Stores and reads notification beans in one SQLite table, with each bean's eight fields (id, st,
 * uid, isReaded, content, tip, template, ct) kept in columns of the same names. A subclass
 * supplies the database through getDao, which the constructor calls once and keeps in mDao, and
 * the table name through getTableName, which every statement embeds. Writes use REPLACE, either
 * one bean at a time or as a list in a single transaction. Every read builds on getBaseQueryString
 * and goes through the private getAllList, which turns each cursor row into a new instance of
 * tClass.
 */
package com.youku.laifeng.messagesupport.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.messagesupport.model.NotifyDataBean;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public abstract class NotifyMessageBaseDao<T extends NotifyDataBean> {
    /**
     * Every method runs its SQL on this handle, so it stays null if getDao threw in the
     * constructor.
     */
    public SQLiteDatabase mDao;
    private static final String TAG = "NotifyMessageBaseDao";
    /**
     * Rows are built by reflection from this class, so T needs an accessible no-argument
     * constructor, or reads throw InstantiationException or IllegalAccessException.
     */
    private Class<T> tClass;

    /**
     * If getDao throws, the trace is printed and construction still completes. Because tClass is
     * assigned after getDao, both mDao and tClass are left unset.
     */
    public NotifyMessageBaseDao(Context context, String uid, Class<T> tClass) {
        try {
            mDao = getDao(context, uid);
            this.tClass = tClass;
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void createOrUpdate(T notifyDataBean) throws SQLException {
        // REPLACE first removes any existing row that would break a uniqueness constraint, then
        // inserts, so resending a bean with a known key overwrites it. isReaded is stored as 1 or
        // 0, and getAllList reads it back as true only for 1.
        String sql = "REPLACE INTO " + getTableName() + "(id,st,uid,isReaded,content,tip,template,ct) VALUES (?,?,?,?,?,?,?,?)";
        mDao.execSQL(sql, new Object[] {
                notifyDataBean.id, notifyDataBean.st, notifyDataBean.uid, (notifyDataBean.isReaded ? (1) : (0)), notifyDataBean.content, notifyDataBean.tip,
                notifyDataBean.template, notifyDataBean.ct
        });
    }

    public void createOrUpdate(List<T> notifyDataBeans) throws SQLException {
        String sql = "REPLACE INTO " + getTableName() + "(id,st,uid,isReaded,content,tip,template,ct) VALUES (?,?,?,?,?,?,?,?)";
        // One statement is compiled and rebound for each bean. All eight slots are set on every
        // pass, so no value carries over from the previous bean.
        SQLiteStatement statement = mDao.compileStatement(sql);
        try {
            mDao.beginTransaction();
            try {
                for (T model : notifyDataBeans) {
                    statement.bindLong(1, model.id);
                    statement.bindLong(2, model.st);
                    statement.bindLong(3, model.uid);
                    statement.bindLong(4, model.isReaded ? 1 : 0);
                    // Android's bindString rejects null with IllegalArgumentException, so every
                    // bean needs non-null content. That throw skips setTransactionSuccessful, and
                    // endTransaction then rolls back the whole batch.
                    statement.bindString(5, model.content);
                    statement.bindLong(6, model.tip);
                    statement.bindLong(7, model.template);
                    statement.bindLong(8, model.ct);
                    statement.executeInsert();
                }
                mDao.setTransactionSuccessful();
            } finally {
                mDao.endTransaction();
            }
        } finally {
            statement.clearBindings();
            statement.close();
        }
    }

    public void delete(T model) throws SQLException {
        delete(model.id);
    }

    public void delete(long messageId) throws SQLException {
        mDao.delete(getTableName(), "id = ?", new String[] {
                String.valueOf(messageId)
        });
    }

    public void deleteBatch(long latestid) throws SQLException {
        // Removes every row whose id is at or below latestid: with 50, ids 50, 49 and lower all
        // go.
        String sql = "delete from " + getTableName() + " where id <= " + latestid;
        mDao.execSQL(sql);
    }

    public void deleteOldestRecordByCount(long count) throws SQLException {
        // The subquery has no ORDER BY, so the count ids removed are the first ones SQLite
        // returns. A count of 0 deletes nothing, and a negative count, which SQLite treats as no
        // limit, deletes every row.
        String sql = "delete from " + getTableName() + " where id in(select id from " + getTableName() + " limit " + count + ")";
        mDao.execSQL(sql);
    }

    public long getCount() throws SQLException {
        String sql = "select count(*) from " + getTableName();

        MyLog.i(TAG, "getCount[]sql = " + sql);
        // count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table,
        // where the count is 0.
        Cursor c = mDao.rawQuery(sql, null);
        c.moveToFirst();
        long count = c.getLong(0);
        c.close();
        MyLog.i(TAG, "NotifyMessageBaseDao[].getCount()>>>" + count);
        return count;
    }

    public T getNotifyMessageData(int id) throws SQLException, IllegalAccessException, InstantiationException {
        T model = tClass.newInstance();

        // Returns the first row with this id, or null when none matches.
        String sql = getBaseQueryString() + " where id=?";
        MyLog.i(TAG, "getNotifyMessageData(int id)>>>" + sql);
        List<T> result = getAllList(sql, new String[] {
                String.valueOf(id)
        });

        return result.size() > 0 ? result.get(0) : null;
    }

    public List<T> getAllList(boolean asc) throws SQLException, InstantiationException, IllegalAccessException {
        String baseQuryString = getBaseQueryString();
        String sql = String.format("%s order by %s %s", baseQuryString, "id", asc ? "asc" : "desc");
        return getAllList(sql, null);
    }

    /**
     * Columns are looked up by name, so the SELECT must include all eight columns, as
     * getBaseQueryString does. An empty result gives an empty list, never null.
     */
    private List<T> getAllList(String sql, String[] args) throws SQLException, IllegalAccessException, InstantiationException {
        MyLog.i(TAG, "getAllList[]>>>" + sql);
        List<T> result = new LinkedList<T>();
        Cursor c = mDao.rawQuery(sql, args);
        while (c.moveToNext()) {
            T model = tClass.newInstance();

            model.id = c.getLong(c.getColumnIndex("id"));
            model.st = c.getInt(c.getColumnIndex("st"));
            model.uid = c.getLong(c.getColumnIndex("uid"));
            model.isReaded = c.getInt(c.getColumnIndex("isReaded")) == 1;
            model.content = c.getString(c.getColumnIndex("content"));
            model.tip = c.getInt(c.getColumnIndex("tip"));
            model.template = c.getInt(c.getColumnIndex("template"));
            model.ct = c.getLong(c.getColumnIndex("ct"));
            result.add(model);
        }
        c.close();
        return result;
    }

    public List<T> getNotifyMessageList(long pageIndex, long pageSize) throws SQLException, InstantiationException, IllegalAccessException {
        // Pages are 1-based: page 3 with size 20 becomes limit 20 offset 40, which is the 41st to
        // 60th rows by descending id.
        if (pageIndex < 1L)
            throw new IllegalArgumentException("pageindex must be not less than 1");

        String baseQuryString = getBaseQueryString();
        String sql = baseQuryString + " order by id desc limit " + pageSize + " offset " + (pageIndex - 1) * pageSize;

        return getAllList(sql, null);
    }

    public List<T> getLatestNotifyMessageList(long pageSize) throws SQLException, InstantiationException, IllegalAccessException {
        String baseQuryString = getBaseQueryString();
        String sql = baseQuryString + " order by id desc limit " + pageSize + " offset 0";

        return getAllList(sql, null);
    }

    public T getLatestNotifyMessage() throws SQLException, InstantiationException, IllegalAccessException {
        String baseQuryString = getBaseQueryString();
        String sql = baseQuryString + " order by id desc limit 1 offset 0";
        List<T> latestNotifyMsgList = getAllList(sql, null);
        return latestNotifyMsgList.size() > 0 ? latestNotifyMsgList.get(0) : null;
    }

    public T getLatestReadedNotifyMessage() throws SQLException, InstantiationException, IllegalAccessException {
        String baseQuryString = getBaseQueryString();
        // Loads every read row and keeps the first, which is the one with the highest id. Returns
        // null if no row is read.
        String sql = baseQuryString + " where isReaded=1 order by id desc";
        List<T> latestNotifyMsgList = getAllList(sql, null);
        return latestNotifyMsgList.size() > 0 ? latestNotifyMsgList.get(0) : null;
    }

    public long getNotifyMessageCount(String column, Object value) throws SQLException, InstantiationException, IllegalAccessException {
        String baseQuryString = getBaseQueryString();
        // column and value are pasted into the SQL text, so value must already be a valid SQL
        // literal, such as a quoted string. The count is the size of the fully loaded result list.
        String sql = (baseQuryString + " where " + column + "=" + value);

        return Long.parseLong(String.valueOf(getAllList(sql, null).size()));
    }

    public long getNotifyMessageCountByNoticeType(int type) throws SQLException, InstantiationException, IllegalAccessException {
        // Counts unread rows (isReaded 0) whose tip equals type, by loading them and taking the
        // list size.
        String sql = getBaseQueryString() + " where " + "isReaded" + "=? and " + "tip" + "=?";
        return Long.parseLong(String.valueOf(getAllList(sql, new String[] {
                "0", String.valueOf(type)
        }).size()));
    }

    public List<T> getNotifyMessageList(String column, Object value) throws SQLException, InstantiationException, IllegalAccessException {
        String baseQuryString = getBaseQueryString();
        String sql = (baseQuryString + " where " + column + "=" + value);

        return getAllList(sql, null);
    }

    public void dropTable() throws SQLException {
        // Deletes every row but keeps the table itself.
        mDao.execSQL("delete from " + getTableName());
    }

    public long getRowNumber(long msgId) throws SQLException {
        long result = 0L;
        // Returns the SQLite rowid of the row with this id, or 0 when no row matches.
        String sql = "select rowid as RowNumber from " + getTableName() + " where id = ?";
        Cursor rawQuery = mDao.rawQuery(sql, new String[] { String.valueOf(msgId) });
        if (rawQuery.moveToFirst()) {
            result = rawQuery.getLong(rawQuery.getColumnIndex("RowNumber"));
        }
        rawQuery.close();
        return result;
    }

    public List<T> getNotifyMessageListById(long notifyId, long count) throws SQLException, InstantiationException, IllegalAccessException {
        String baseQuryString = getBaseQueryString();
        // Returns up to count rows with ids from 0 to notifyId - 1, highest first. With notifyId
        // 100 and count 10, that is ids 99 down to 90 when all of them exist.
        String sql = baseQuryString + " where " + "id" + " between '" + "0" + "' and '" + (notifyId - 1) + "'order by " + "id" + " desc limit " + count;
        return getAllList(sql, null);
    }

    public List<T> getListByIdContansId(long notifyId, long count) throws SQLException, InstantiationException, IllegalAccessException {
        String baseQuryString = getBaseQueryString();
        // Same as getNotifyMessageListById, except that the range includes notifyId itself.
        String sql = baseQuryString + " where " + "id" + " between '" + "0" + "' and '" + notifyId + "'order by " + "id" + " desc limit " + count;
        return getAllList(sql, null);
    }

    public List<T> getNotifyListByIdContansId(long notifyId) throws SQLException, InstantiationException, IllegalAccessException {
        String baseQuryString = getBaseQueryString();
        // Returns all rows with ids from 0 through notifyId, highest first, with no limit.
        String sql = baseQuryString + " where " + "id" + " between '" + "0" + "' and '" + notifyId + "'order by " + "id" + " desc ";
        return getAllList(sql, null);
    }

    public List<T> getNotifyListByIdIgnoreId(long notifyId) throws SQLException, InstantiationException, IllegalAccessException {
        String baseQuryString = getBaseQueryString();
        String sql = baseQuryString + " where " + "id" + " between '" + "0" + "' and '" + (notifyId - 1) + "'order by " + "id" + " desc ";
        return getAllList(sql, null);
    }

    public List<T> getNotifyListByIdContansId(long notifyId, boolean readed, boolean contansId) throws SQLException, InstantiationException, IllegalAccessException {
        // without contansId the upper bound excludes notifyId itself
        if (!contansId)
            notifyId--;
        // Also filters on read state: it matches isReaded 1 when readed is true and 0 otherwise.
        String sql = getBaseQueryString() + " where " + "id" + " between '" + "0" + "' and '" + notifyId + "'" + " and isReaded=" + (readed ? 1: 0) + " order by " + "id" + " desc ";
        return getAllList(sql, null);
    }

    private String getBaseQueryString() {
        // Lists the eight columns that getAllList reads by name, so a new column must be added in
        // both places.
        String baseQuryString = String.format("SELECT %s,%s,%s,%s,%s,%s,%s,%s FROM %s", "id", "st", "uid", "isReaded", "content", "tip",
                "template", "ct", getTableName());
        return baseQuryString;
    }

    /**
     * Called once, from the constructor. The database it returns serves as mDao for the life of
     * the instance.
     */
    public abstract SQLiteDatabase getDao(Context context, String userId) throws SQLException;

    /**
     * The name is embedded unquoted in every statement, so it must be a plain table name.
     */
    public abstract String getTableName();
}
