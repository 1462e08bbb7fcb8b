/*
 * Lets MessageBaseManager handle notifications sent by anchors by supplying an AnchorNotifyDao for
 * AnchorNotifyDataBean rows, message type 5 and the name anchor_notify.
 */
package com.youku.laifeng.messagesupport.manager;

import android.content.Context;

import com.youku.laifeng.messagesupport.dao.AnchorNotifyDao;
import com.youku.laifeng.messagesupport.dao.NotifyMessageBaseDao;
import com.youku.laifeng.messagesupport.model.AnchorNotifyDataBean;

/**
 * 主播发的通知
 */
public class AnchorNotifyManager extends MessageBaseManager {

    public AnchorNotifyManager(Context context, String uid) {
        super(context, uid);
    }

    @Override
    protected NotifyMessageBaseDao getNotifyMessageDao(Context context, String uid) {
        return new AnchorNotifyDao(context, uid, AnchorNotifyDataBean.class);
    }

    @Override
    protected int getMessageType() {
        // Type 5 differs from every sibling manager's value.
        return 5;
    }

    @Override
    protected String getSPName() {
        return "anchor_notify";
    }
}
