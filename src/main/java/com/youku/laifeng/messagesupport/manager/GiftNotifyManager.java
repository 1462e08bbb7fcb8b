/*
 * Lets MessageBaseManager handle gift notifications by supplying a GiftNotifyDao for
 * GiftNotifyDataBean rows, message type 1 and the name gift_notify.
 */
package com.youku.laifeng.messagesupport.manager;

import android.content.Context;

import com.youku.laifeng.messagesupport.dao.GiftNotifyDao;
import com.youku.laifeng.messagesupport.dao.NotifyMessageBaseDao;
import com.youku.laifeng.messagesupport.model.GiftNotifyDataBean;

/**
 * 礼物提醒管理类
 */
public class GiftNotifyManager extends MessageBaseManager{

    public GiftNotifyManager(Context context, String uid) {
        super(context, uid);
    }

    @Override
    protected NotifyMessageBaseDao getNotifyMessageDao(Context context, String uid) {
        return new GiftNotifyDao(context, uid, GiftNotifyDataBean.class);
    }

    @Override
    protected int getMessageType() {
        // Type 1 is the lowest value among the notification managers.
        return 1;
    }

    @Override
    protected String getSPName() {
        return "gift_notify";
    }
}
