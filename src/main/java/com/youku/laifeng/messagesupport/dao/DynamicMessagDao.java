/*
 * Reads and writes rows of the dynamic_message table (id, fid, uid, isReaded, content) through one
 * writable database opened in the constructor and shared by every method. Writes go through
 * REPLACE statements, and deletes and counts run raw SQL. Every list query is funnelled through
 * getAll, which maps each cursor row to a DynamicMessageDataBaseBean. Query helpers differ only in
 * the SQL they build: newest-first pages by id, id ranges at or below a bound, or a single column
 * equality. Lists come back as new LinkedLists, empty when nothing matches.
 */
package com.youku.laifeng.messagesupport.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.messagesupport.helper.MessageDataBaseHelper;
import com.youku.laifeng.messagesupport.model.DynamicMessageDataBaseBean;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

/**
 * 未读推送的消息DB操作
 * Table DYNAMIC_MESSAGE
 */
public class DynamicMessagDao {

    private static final String TAG = "DynamicMessagDao";
    private Context mContext;
    private SQLiteDatabase mDao;

    public DynamicMessagDao(Context context, String uid) {
        mContext = context;
        MessageDataBaseHelper messageDataBaseHelper = MessageDataBaseHelper.getDataBaseHelper(context, uid);
        mDao = messageDataBaseHelper.getWritableDatabase();
    }

    /**
     * 保存一条推动消息.
     *
     * @param bean 推送消息
     * @throws SQLException 数据库异常
     */
    public void createOrUpdate(DynamicMessageDataBaseBean bean) throws SQLException {
        // REPLACE deletes any row that clashes with the new one on a unique or primary key
        // constraint and then inserts, so saving again overwrites rather than fails; isReaded is
        // stored as 1 or 0.
        String insertSql = "REPLACE INTO dynamic_message(id,fid,uid,isReaded,content) VALUES (?,?,?,?,?)";

        MyLog.i(TAG, "createOrUpdate.DynamicMessageDataBaseBean.sql>>>>" + insertSql);
        mDao.execSQL(insertSql, new Object[] {bean.getId(), bean.getFid(), bean.getUid(),
                bean.isReaded() ? 1 : 0, bean.getContent()});
    }

    /**
     * 保存list里面的推动消息.
     *
     * @param list 推送消息 list 分页获取
     * @throws SQLException 数据库异常
     */
    public void createOrUpdate(List<DynamicMessageDataBaseBean> list) throws SQLException {
        String insertSql ="REPLACE INTO dynamic_message(id,fid,uid,isReaded,content) VALUES (?,?,?,?,?)";
        // The statement is compiled once and rebound per bean, and all inserts share one
        // transaction. If any bind or insert throws, setTransactionSuccessful is skipped and
        // endTransaction rolls the whole batch back; bindString rejects a null content, so one
        // such bean aborts the batch. An empty list commits an empty transaction.
        SQLiteStatement sqLiteStatement = mDao.compileStatement(insertSql);
        mDao.beginTransaction();
        try {
        for(DynamicMessageDataBaseBean it : list){
            sqLiteStatement.bindLong(1,it.getId());
            sqLiteStatement.bindLong(2,it.getFid());
            sqLiteStatement.bindLong(3, it.getUid());
            sqLiteStatement.bindLong(4, it.isReaded()?1:0);
            sqLiteStatement.bindString(5,it.getContent());
            sqLiteStatement.executeInsert();
        }
        mDao.setTransactionSuccessful();
        } finally {
            mDao.endTransaction();
            sqLiteStatement.clearBindings();
            sqLiteStatement.close();
        }
    }

    /**
     * 删除单个dynamicMessage.
     *
     * @param bean 当前要删除的dynamic Message
     * @throws SQLException 数据库异常
     */
    public void delete(DynamicMessageDataBaseBean bean) throws SQLException {
        // Matches by id only; the other fields of bean are ignored.
        String whereClause = "id=?";
        String[] whereArgs = {String.valueOf(bean.getId())};
        mDao.delete(getTableName(), whereClause, whereArgs);
    }

    public void deleteOldestRecordByCount(long count) throws SQLException {
        // Removes at most count rows, taking the ids the subquery returns under its limit; count
        // 10 on a table of 25 rows leaves 15.
        String deleteSql = "delete from " + getTableName() + " where id in(select id from " + getTableName() + " limit " + count + ")";
        mDao.execSQL(deleteSql);
    }

    /**
     * 获取表内记录总数.
     *
     * @return
     * @throws SQLException
     */
    public long getCount() throws SQLException {
        String sql = "select COUNT(*) from " + getTableName();
        MyLog.i(TAG, "DynamicMessagDao[].sql = " + sql);
        Cursor cursor = mDao.rawQuery(sql, null);
        // COUNT(*) always yields exactly one row, so moveToFirst finds data; an empty table
        // returns 0.
        cursor.moveToFirst();
        long ret = cursor.getLong(0);
        cursor.close();
        MyLog.i(TAG, "DynamicMessagDao[].getCount>>>" + ret);
        return ret;
    }

    /**
     * 获取一条推送消息,通过 id
     *
     * @param key 消息id
     * @return
     * @throws SQLException 数据库异常
     */
    public DynamicMessageDataBaseBean getDynamicMessageData(int key) throws SQLException {
        String sql = "select id,fid,uid,isReaded,content from dynamic_message where id=?";
        List<DynamicMessageDataBaseBean> list = getAll(sql, new String[] {String.valueOf(key)});
        // null when no row has that id.
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 获取所有的dynamic Message.
     *
     * @param ascending true 序号顺序 | false 序号逆序
     * @return 所有的dynamic Message.
     * @throws SQLException 数据库异常
     */
    public List<DynamicMessageDataBaseBean> getAllList(boolean ascending) throws SQLException {
        String orderStr = ascending ? "asc" : "desc";
        String sql = "select id,fid,uid,isReaded,content from " + getTableName() + " order by id " + orderStr ;
        return getAll(sql, null);
    }

    public List<DynamicMessageDataBaseBean> getDynamicMessageList(long offsetPage, long pageItems) throws SQLException {
        // offsetPage is 1-based: page 3 with 20 items per page builds limit 20 offset 40, the 41st
        // to 60th newest ids. Page 0 or below throws IllegalArgumentException before any query.
        if (offsetPage < 1) {
            throw new IllegalArgumentException("pageindex must be not less than 1");
        }
        String sql = "select id,fid,uid,isReaded,content from " + getTableName() + " order by id desc limit " +
                pageItems + " offset " + (offsetPage - 1) * pageItems;
        return getAll(sql, null);
    }


    /**
     * 按键值删除.
     *
     * @param lastId 键
     * @throws SQLException 数据库异常
     */
    public void deleteBatch(long lastId) throws SQLException {
        // Inclusive bound: lastId 50 removes id 50 and every smaller id.
        String deleteSql = "delete from " + getTableName() + " where id <= " + lastId;
        mDao.execSQL(deleteSql);
    }

    /**
     * 获取表名
     *
     * @return returnTable name;
     */
    public String getTableName() {
        return "dynamic_message";
    }
    /**
     * 获取最新的pushCount 条数据.
     *
     * @param pushCount
     * @return 最新的pushCount 条数据.
     * @throws SQLException 数据库异常
     */
    public List<DynamicMessageDataBaseBean> getLatestDynamicMessageList(long pushCount) throws SQLException {
        // Newest first by id; fewer rows than pushCount come back when the table is smaller.
        String sql = "select id,fid,uid,isReaded,content from " + getTableName() + " order by id desc limit " +
                pushCount + " offset 0";
        return getAll(sql, null);
    }

    /**
     * 获取最新的一条消息.
     *
     * @return 最新的一条消息.
     * @throws SQLException 数据库异常
     */
    public DynamicMessageDataBaseBean getLatestDynamicMessage() throws SQLException {
        String sql = "select id,fid,uid,isReaded,content from " + getTableName() + " order by id desc limit 1 offset 0";
        List<DynamicMessageDataBaseBean> list = getAll(sql, null);
        return list.size() > 0 ? list.get(0) : null;
    }

    public long getDynamicMessageCount(String whereColumn, Object whereEq) throws Exception {
        // Column name and value are pasted into the SQL as they are, so a String value must carry
        // its own quotes to compare as text; ("isReaded", 0) counts unread rows.
        String sql = "select COUNT(*) from " + getTableName() + " where " + whereColumn + "=" + whereEq;
        MyLog.i(TAG, "getDynamicMessageCount[]sql = " + sql);
        Cursor cursor = mDao.rawQuery(sql, null);
        cursor.moveToFirst();
        long ret = cursor.getLong(0);
        cursor.close();
        MyLog.i(TAG, "DynamicMessagDao[].getDynamicMessageCount()>>>" + ret);
        return ret;
    }

    public List<DynamicMessageDataBaseBean> getDynamicMessageList(String eqColumnName, Object eqColumnValue) throws SQLException {
        // Same unquoted concatenation as getDynamicMessageCount; no order by is given.
        String sql = "select id,fid,uid,isReaded,content from " + getTableName() + " where " + eqColumnName + "=" + eqColumnValue;
        return getAll(sql, null);
    }

    /**
     * drop all message data.
     *
     * @throws SQLException 数据库异常
     */
    public void dropTable() throws SQLException {
        // Empties the table with DELETE; the table and its schema stay in place.
        String sql = "delete from " + getTableName();
        mDao.execSQL(sql);
    }

    /**
     * 根据主键获取其所在行的rowid.
     *
     * @param id 主键
     * @return 主键所对应的该在行位置
     * @throws SQLException 数据库异常
     */
    public long getRowNumber(long id) throws SQLException {
        long result = 0;
        String sql = "select rowid as RowNumber from dynamic_message where id = ?";
        Cursor cursor = mDao.rawQuery(sql, new String[] {String.valueOf(id)});
        // Returns the SQLite rowid of the matching row, or 0 when no row has this id.
        if (cursor.moveToFirst()) {
            result = cursor.getLong(cursor.getColumnIndex("RowNumber"));
        }
        cursor.close();
        return result;
    }

    /**
     * 获取所有的dynamic Message.
     *
     * @param maxId maxId
     * @param count the max count
     * @return 所有的dynamic Message.
     * @throws SQLException 数据库异常
     */
    public List<DynamicMessageDataBaseBean> getDynamicMessageListById(long maxId, long count) throws SQLException {
        // The range ends at maxId - 1, so maxId itself is left out: maxId 100 and count 20 ask for
        // ids between 0 and 99, the 20 highest first.
        String sql = "select id,fid,uid,isReaded,content from " + getTableName() + " where id between '0' and '" + (maxId - 1) + "' order by id desc limit " + count;
        return getAll(sql, null);
    }

    /**
     * 优化：增加了id,  判断是否包含id
     * 获取所有的dynamic Message.
     * @param maxId maxId
     * @param count the max count
     * @return 所有的dynamic Message.
     * @throws SQLException 数据库异常
     */
    public List<DynamicMessageDataBaseBean> getDyListByIdContansId(long maxId, long count) throws SQLException {
        // Unlike getDynamicMessageListById, the upper bound is maxId itself, so maxId 100 includes
        // id 100.
        String sql = "select id,fid,uid,isReaded,content from " + getTableName() + " where id between '0' and "+ "'" + maxId + "' order by id desc limit " + count;
        return getAll(sql, null);
    }

    /**
     * 优化：获取所有的dynamic Message. 默认都包含MaxID
     *
     * @param maxId maxId
     * @return 所有的dynamic Message.
     * @throws SQLException 数据库异常
     */
    public List<DynamicMessageDataBaseBean> getDyListByIdContansId(long maxId) throws SQLException {
        // Same inclusive range with no limit, so every row from id 0 up to maxId is returned.
        String sql = "select id,fid,uid,isReaded,content from " + getTableName() + " where id between '0' and " + "'" + maxId + "' order by id desc";
        return getAll(sql, null);
    }
    public List<DynamicMessageDataBaseBean> getDyListByIdContansId(long maxId, boolean hasRead, boolean isContansId) throws SQLException {
        // isContansId picks the upper bound: true keeps maxId, false stops at maxId - 1. hasRead
        // filters on isReaded stored as 1 or 0. For example, maxId 100, hasRead false and
        // isContansId false select unread rows with ids 0 to 99, newest first.
        long selectId = 0;
        if(isContansId){
            selectId = maxId;
        }else{
            selectId = maxId - 1;
        }
        String sql = "select id,fid,uid,isReaded,content from " + getTableName() + " where isReaded=" + (hasRead?1:0) + " and id between '0' and " + "'" + (selectId) + "' order by id desc";
        return getAll(sql, null);
    }
    public List<DynamicMessageDataBaseBean> getDyListByIdIgnoreId(long maxId) throws SQLException {
        // Exclusive counterpart of getDyListByIdContansId(long): ids from 0 to maxId - 1, with no
        // limit.
        String sql = "select id,fid,uid,isReaded,content from " + getTableName() + " where id between '0' and '" + (maxId - 1) + "' order by id desc";
        return getAll(sql, null);
    }

    private List<DynamicMessageDataBaseBean> getAll(String sql, String[] selectArgs) throws SQLException {
        MyLog.d(TAG, "getAll[]>>>" + sql);
        List<DynamicMessageDataBaseBean> ret = new LinkedList<DynamicMessageDataBaseBean>();
        // Columns are looked up by name, so every query passed in must select id, fid, uid,
        // isReaded and content. id is read with getInt, fid and uid with getLong, and any isReaded
        // value other than 1 maps to false.
        Cursor c = mDao.rawQuery(sql, selectArgs);
        while (c.moveToNext()) {
            DynamicMessageDataBaseBean bean = new DynamicMessageDataBaseBean();
            bean.setId(c.getInt(c.getColumnIndex("id")));
            bean.setFid(c.getLong(c.getColumnIndex("fid")));
            bean.setUid(c.getLong(c.getColumnIndex("uid")));
            bean.setIsReaded((c.getInt(c.getColumnIndex("isReaded")) == 1 ? true : false));
            bean.setContent(c.getString(c.getColumnIndex("content")));
            ret.add(bean);
        }
        c.close();
        return ret;
    }
}
