/*
 * Concrete notify DAO for GiftNotifyDataBean records, pairing the generic NotifyMessageBaseDao
 * with the gift_notify table and with the writable database MessageDataBaseHelper provides for the
 * given context and uid.
 */
package com.youku.laifeng.messagesupport.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.youku.laifeng.messagesupport.helper.MessageDataBaseHelper;
import com.youku.laifeng.messagesupport.model.GiftNotifyDataBean;

import java.sql.SQLException;

public class GiftNotifyDao extends NotifyMessageBaseDao<GiftNotifyDataBean>{

    public GiftNotifyDao(Context context, String uid, Class<GiftNotifyDataBean> getEntityClass) {
        super(context, uid, getEntityClass);
    }

    @Override
    public SQLiteDatabase getDao(Context context, String uid) throws SQLException {
        MessageDataBaseHelper giftNotifyDataBaseHelper = MessageDataBaseHelper.getDataBaseHelper(context, uid);
        SQLiteDatabase giftnotifyDao = giftNotifyDataBaseHelper.getWritableDatabase();
        return giftnotifyDao;
    }

    /**
     * Fixed table name; among the notify DAO subclasses here, only getDao and this method differ.
     */
    @Override
    public String getTableName() {
        return "gift_notify";
    }
}
