package com.youku.laifeng.messagesupport.model;

@SuppressWarnings("serial")
public final class AchievementNotifyDataBean extends NotifyDataBean {
    public final static String TABLE_NAME = "Achievement_notify";
    /**
     * 2 matches UserMessageCategoryBean.TYPE_ACHIEVEMENT; keep the two in step.
     */
    public int type = 2;
}
