package com.youku.laifeng.messagesupport.model;

@SuppressWarnings("serial")
public final class SystemNotifyDataBean extends NotifyDataBean {
    public final static String TABLE_NAME = "system_notify";
    /**
     * 3 matches UserMessageCategoryBean.TYPE_SYSTEM; keep the two in step.
     */
    public int type = 3;
}
