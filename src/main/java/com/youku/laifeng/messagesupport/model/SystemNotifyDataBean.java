/*
 * Notification row for the system category, kept in its own table, with type preset.
 */
package com.youku.laifeng.messagesupport.model;

@SuppressWarnings("serial")
public final class SystemNotifyDataBean extends NotifyDataBean {
    public final static String TABLE_NAME = "system_notify";
    public int type = UserMessageCategoryBean.TYPE_SYSTEM;
}
