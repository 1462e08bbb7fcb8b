package com.youku.laifeng.messagesupport.model;

@SuppressWarnings("serial")
public final class OfficialNotifyDataBean extends NotifyDataBean {
    public final static String TABLE_NAME = "official_notify";
    /**
     * 8 matches UserMessageCategoryBean.TYPE_OFFICIAL; keep the two in step.
     */
    public int type = 8;
}
