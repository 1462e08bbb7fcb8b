/*
 * Marks a notify record as the dynamic-report category (type 7) and gives it its own table name.
 */
package com.youku.laifeng.messagesupport.model;

@SuppressWarnings("serial")
public final class DynamicReportDataBean extends NotifyDataBean {
    public final static String TABLE_NAME = "dyreport_notify";
    public int type = UserMessageCategoryBean.TYPE_DYNAMIC_REPORT;
}
