package com.youku.laifeng.messagesupport.model;

@SuppressWarnings("serial")
public final class AnchorNotifyDataBean extends NotifyDataBean {
    public final static String TABLE_NAME = "anchor_notify";
    /**
     * 5 matches UserMessageCategoryBean.TYPE_ANCHOR; keep the two in step.
     */
    public int type = 5;
}
