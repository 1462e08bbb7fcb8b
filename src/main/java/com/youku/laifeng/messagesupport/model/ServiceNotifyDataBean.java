/*
 * Marks a notify record as the service category (type 4) and gives it its own table name.
 */
package com.youku.laifeng.messagesupport.model;

@SuppressWarnings("serial")
public final class ServiceNotifyDataBean extends NotifyDataBean {
    public final static String TABLE_NAME = "service_notify";
    public int type = UserMessageCategoryBean.TYPE_SERVICE;
}
