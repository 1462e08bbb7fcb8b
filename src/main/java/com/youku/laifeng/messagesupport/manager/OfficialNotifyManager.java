/*
 * Lets MessageBaseManager handle official notices by supplying an OfficialNotifyDao for
 * OfficialNotifyDataBean rows, message type 8 and the name official_notify.
 */
package com.youku.laifeng.messagesupport.manager;

import android.content.Context;

import com.youku.laifeng.messagesupport.dao.NotifyMessageBaseDao;
import com.youku.laifeng.messagesupport.dao.OfficialNotifyDao;
import com.youku.laifeng.messagesupport.model.OfficialNotifyDataBean;

/**
 * 官方通知管理类
 */
public class OfficialNotifyManager extends MessageBaseManager{

    public OfficialNotifyManager(Context context, String uid) {
        super(context, uid);
    }

    @Override
    protected NotifyMessageBaseDao getNotifyMessageDao(Context context, String uid) {
        return new OfficialNotifyDao(context, uid, OfficialNotifyDataBean.class);
    }

    @Override
    protected int getMessageType() {
        return 8;
    }

    @Override
    protected String getSPName() {
        // Matches the table that onUpgrade adds when moving past version 4.
        return "official_notify";
    }
}
