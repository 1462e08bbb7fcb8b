package com.youku.laifeng.messagesupport.model;

@SuppressWarnings("serial")
public final class GiftNotifyDataBean extends NotifyDataBean {
    public final static String TABLE_NAME = "gift_notify";
    /**
     * 1 matches UserMessageCategoryBean.TYPE_GIFT; keep the two in step.
     */
    public int type = 1;
}
