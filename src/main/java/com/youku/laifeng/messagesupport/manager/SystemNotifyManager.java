/*
 * Lets MessageBaseManager handle system notices by supplying a SystemNotifyDao for
 * SystemNotifyDataBean rows, message type 3 and the name system_notify.
 */
package com.youku.laifeng.messagesupport.manager;

import android.content.Context;

import com.youku.laifeng.messagesupport.dao.NotifyMessageBaseDao;
import com.youku.laifeng.messagesupport.dao.SystemNotifyDao;
import com.youku.laifeng.messagesupport.model.SystemNotifyDataBean;

/**
 * 系统通知管理类
 */
public final class SystemNotifyManager extends MessageBaseManager{

    /**
     * Marked final, as is the achievement manager, so this class cannot be extended further.
     */
    public SystemNotifyManager(Context context, String uid) {
        super(context, uid);
    }

    @Override
    protected NotifyMessageBaseDao getNotifyMessageDao(Context context, String uid) {
        return new SystemNotifyDao(context, uid, SystemNotifyDataBean.class);
    }

    @Override
    protected int getMessageType() {
        return 3;
    }

    @Override
    protected String getSPName() {
        return "system_notify";
    }
}
