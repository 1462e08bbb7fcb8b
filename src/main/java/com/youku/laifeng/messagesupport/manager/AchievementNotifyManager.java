/*
 * Lets MessageBaseManager handle achievement notifications by supplying an AchievementNotifyDao
 * for AchievementNotifyDataBean rows, message type 2 and the name achievement_notify.
 */
package com.youku.laifeng.messagesupport.manager;

import android.content.Context;

import com.youku.laifeng.messagesupport.dao.AchievementNotifyDao;
import com.youku.laifeng.messagesupport.dao.NotifyMessageBaseDao;
import com.youku.laifeng.messagesupport.model.AchievementNotifyDataBean;

/**
 * 成就提醒管理类
 */
public final class AchievementNotifyManager extends MessageBaseManager {

    public AchievementNotifyManager(Context context, String uid) {
        super(context, uid);
    }

    /**
     * The overrides here are public, while the other managers declare theirs protected.
     */
    @Override
    public NotifyMessageBaseDao getNotifyMessageDao(Context context, String uid) {
        return new AchievementNotifyDao(context, uid, AchievementNotifyDataBean.class);
    }

    @Override
    public int getMessageType() {
        return 2;
    }

    @Override
    public String getSPName() {
        return "achievement_notify";
    }

}
