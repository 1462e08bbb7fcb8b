/*
 * Lets MessageBaseManager handle customer-service messages by supplying a ServiceNotifyDao for
 * ServiceNotifyDataBean rows, message type 4 and the name service_notify.
 */
package com.youku.laifeng.messagesupport.manager;

import android.content.Context;

import com.youku.laifeng.messagesupport.dao.NotifyMessageBaseDao;
import com.youku.laifeng.messagesupport.dao.ServiceNotifyDao;
import com.youku.laifeng.messagesupport.model.ServiceNotifyDataBean;

/**
 * 客服消息管理类
 */
public class ServiceNotifyManager extends MessageBaseManager{

    public ServiceNotifyManager(Context context, String uid) {
        super(context, uid);
    }

    @Override
    protected NotifyMessageBaseDao getNotifyMessageDao(Context context, String uid) {
        return new ServiceNotifyDao(context, uid, ServiceNotifyDataBean.class);
    }

    @Override
    protected int getMessageType() {
        // Type 4 sits between the system manager's 3 and the anchor manager's 5.
        return 4;
    }

    @Override
    protected String getSPName() {
        return "service_notify";
    }
}
