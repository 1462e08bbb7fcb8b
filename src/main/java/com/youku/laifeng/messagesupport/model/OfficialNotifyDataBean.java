/*
 * Notification row for the official category, kept in its own table, with type preset.
 */
package com.youku.laifeng.messagesupport.model;

@SuppressWarnings("serial")
public final class OfficialNotifyDataBean extends NotifyDataBean {
    public final static String TABLE_NAME = "official_notify";
    public int type = UserMessageCategoryBean.TYPE_OFFICIAL;
}
