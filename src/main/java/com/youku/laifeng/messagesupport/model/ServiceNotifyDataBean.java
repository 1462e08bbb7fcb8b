package com.youku.laifeng.messagesupport.model;

@SuppressWarnings("serial")
public final class ServiceNotifyDataBean extends NotifyDataBean {
    public final static String TABLE_NAME = "service_notify";
    /**
     * 4 matches UserMessageCategoryBean.TYPE_SERVICE; keep the two in step.
     */
    public int type = 4;
}
