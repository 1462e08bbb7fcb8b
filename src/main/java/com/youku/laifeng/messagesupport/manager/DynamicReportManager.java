/*
 * Lets MessageBaseManager handle dynamic report notifications by supplying a DynamicReportDao for
 * DynamicReportDataBean rows, message type 7 and the name dyreport_notify.
 */
package com.youku.laifeng.messagesupport.manager;

import android.content.Context;

import com.youku.laifeng.messagesupport.dao.DynamicReportDao;
import com.youku.laifeng.messagesupport.dao.NotifyMessageBaseDao;
import com.youku.laifeng.messagesupport.model.DynamicReportDataBean;

public class DynamicReportManager extends MessageBaseManager {

    public DynamicReportManager(Context context, String uid) {
        super(context, uid);
    }

    @Override
    protected NotifyMessageBaseDao getNotifyMessageDao(Context context, String uid) {
        return new DynamicReportDao(context,uid, DynamicReportDataBean.class);
    }

    @Override
    protected int getMessageType() {
        return 7;
    }

    @Override
    protected String getSPName() {
        // Matches the table that onUpgrade adds when moving past version 3.
        return "dyreport_notify";
    }
}
