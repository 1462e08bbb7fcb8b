/*
 * Notification row for the gift category, kept in its own table, with type preset.
 */
package com.youku.laifeng.messagesupport.model;

@SuppressWarnings("serial")
public final class GiftNotifyDataBean extends NotifyDataBean {
    public final static String TABLE_NAME = "gift_notify";
    public int type = UserMessageCategoryBean.TYPE_GIFT;
}
