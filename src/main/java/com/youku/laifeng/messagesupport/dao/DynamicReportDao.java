/*
 * Concrete notify DAO for DynamicReportDataBean records, giving the generic NotifyMessageBaseDao
 * the dyreport_notify table and a writable database from MessageDataBaseHelper for the given
 * context and uid.
 */
package com.youku.laifeng.messagesupport.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.youku.laifeng.messagesupport.helper.MessageDataBaseHelper;
import com.youku.laifeng.messagesupport.model.DynamicReportDataBean;

import java.sql.SQLException;

public class DynamicReportDao extends NotifyMessageBaseDao<DynamicReportDataBean>{

    public DynamicReportDao(Context context, String uid, Class<DynamicReportDataBean> getEntityClass) {
        super(context, uid, getEntityClass);
    }

    /**
     * Each call fetches the database from the helper afresh; this class keeps no reference of its
     * own.
     */
    @Override
    public SQLiteDatabase getDao(Context context, String uid) throws SQLException {
        MessageDataBaseHelper dynamicReportDataBaseHelper = MessageDataBaseHelper.getDataBaseHelper(context, uid);
        SQLiteDatabase dynamicDeportDao = dynamicReportDataBaseHelper.getWritableDatabase();
        return dynamicDeportDao;
    }

    @Override
    public String getTableName() {
        return "dyreport_notify";
    }
}
