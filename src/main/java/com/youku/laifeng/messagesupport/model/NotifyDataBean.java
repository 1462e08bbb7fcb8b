package com.youku.laifeng.messagesupport.model;

import java.io.Serializable;

/**
 * One stored notification, a row of a *_notify table; content holds the item's JSON.
 */
@SuppressWarnings("serial")
public class NotifyDataBean implements Serializable {
    public long id;
    public int st;
    public long uid;
    public boolean isReaded;
    public String content;
    public int tip;
    public int template;
    public long ct;
}
