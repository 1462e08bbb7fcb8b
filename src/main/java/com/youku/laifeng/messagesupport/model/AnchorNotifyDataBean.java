/*
 * Notification row for the anchor category, kept in its own table, with type preset.
 */
package com.youku.laifeng.messagesupport.model;

@SuppressWarnings("serial")
public final class AnchorNotifyDataBean extends NotifyDataBean {
    public final static String TABLE_NAME = "anchor_notify";
    public int type = UserMessageCategoryBean.TYPE_ANCHOR;
}
