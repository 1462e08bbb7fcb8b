/*
 * Notification row for the achievement category, kept in its own table, with type preset to match.
 */
package com.youku.laifeng.messagesupport.model;

@SuppressWarnings("serial")
public final class AchievementNotifyDataBean extends NotifyDataBean {
    public final static String TABLE_NAME = "Achievement_notify";
    public int type = UserMessageCategoryBean.TYPE_ACHIEVEMENT;
}
