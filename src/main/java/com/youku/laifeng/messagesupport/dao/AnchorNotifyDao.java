/*
 * Concrete notify DAO for AnchorNotifyDataBean records, binding the generic NotifyMessageBaseDao
 * to the anchor_notify table and to the writable database obtained from MessageDataBaseHelper for
 * the given context and uid.
 */
package com.youku.laifeng.messagesupport.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.youku.laifeng.messagesupport.helper.MessageDataBaseHelper;
import com.youku.laifeng.messagesupport.model.AnchorNotifyDataBean;

import java.sql.SQLException;

public class AnchorNotifyDao extends NotifyMessageBaseDao<AnchorNotifyDataBean>{

    public AnchorNotifyDao(Context context, String uid, Class<AnchorNotifyDataBean> getEntityClass) {
        super(context, uid, getEntityClass);
    }

    @Override
    public SQLiteDatabase getDao(Context context, String uid) throws SQLException {
        MessageDataBaseHelper anchorNotifyDataBaseHelper = MessageDataBaseHelper.getDataBaseHelper(context, uid);
        SQLiteDatabase anchorNotifyDao = anchorNotifyDataBaseHelper.getWritableDatabase();
        return anchorNotifyDao;
    }

    /**
     * Returns a constant, so every instance, whatever its uid, names the same table.
     */
    @Override
    public String getTableName() {
        return "anchor_notify";
    }
}
