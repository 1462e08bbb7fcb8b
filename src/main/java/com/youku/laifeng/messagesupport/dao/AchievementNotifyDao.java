/*
 * Concrete notify DAO for AchievementNotifyDataBean records. It hands the generic
 * NotifyMessageBaseDao a writable database from MessageDataBaseHelper for the given context and
 * uid, and the table name Achievement_notify.
 */
package com.youku.laifeng.messagesupport.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.youku.laifeng.messagesupport.helper.MessageDataBaseHelper;
import com.youku.laifeng.messagesupport.model.AchievementNotifyDataBean;

import java.sql.SQLException;

public class AchievementNotifyDao extends NotifyMessageBaseDao<AchievementNotifyDataBean>{

    public AchievementNotifyDao(Context context, String uid, Class<AchievementNotifyDataBean> getEntityClass) {
        super(context, uid, getEntityClass);
    }

    /**
     * Nothing is cached in this class; each call asks the helper for its writable database.
     */
    @Override
    public SQLiteDatabase getDao(Context context, String uid) throws SQLException {
        MessageDataBaseHelper achievementNotifyDataBaseHelper = MessageDataBaseHelper.getDataBaseHelper(context, uid);
        SQLiteDatabase achievementNotifyDao = achievementNotifyDataBaseHelper.getWritableDatabase();
        return achievementNotifyDao;
    }

    @Override
    public String getTableName() {
        return "Achievement_notify";
    }
}
