/*
 * Ties the shared notification DAO to the system_notify table. getDao fetches the
 * MessageDataBaseHelper for the given context and user id and returns its writable database. The
 * base constructor calls it once and keeps the result as mDao for every statement.
 */
package com.youku.laifeng.messagesupport.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.youku.laifeng.messagesupport.helper.MessageDataBaseHelper;
import com.youku.laifeng.messagesupport.model.SystemNotifyDataBean;

import java.sql.SQLException;

public class SystemNotifyDao extends NotifyMessageBaseDao<SystemNotifyDataBean> {
    public SystemNotifyDao(Context ctx,String userId,Class<SystemNotifyDataBean> messageType) {
        super(ctx, userId,messageType);
    }
    @Override
    public SQLiteDatabase getDao(Context ctx,String userId) throws SQLException {
        MessageDataBaseHelper helper = MessageDataBaseHelper
                .getDataBaseHelper(ctx,userId);
        return helper.getWritableDatabase();
    }
    @Override
    public String getTableName() {
        return "system_notify";
    }
}
