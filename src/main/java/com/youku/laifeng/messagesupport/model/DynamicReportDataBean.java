package com.youku.laifeng.messagesupport.model;

@SuppressWarnings("serial")
public final class DynamicReportDataBean extends NotifyDataBean {
    public final static String TABLE_NAME = "dyreport_notify";
    /**
     * 7 matches UserMessageCategoryBean.TYPE_DYNAMIC_REPORT; keep the two in step.
     */
    public int type = 7;
}
