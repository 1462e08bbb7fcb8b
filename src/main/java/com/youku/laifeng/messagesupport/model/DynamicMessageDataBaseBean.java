/*
 * Holds one stored dynamic message through plain getters and setters that check no value. content
 * keeps the message's JSON as a string for the caller to parse.
 */
package com.youku.laifeng.messagesupport.model;

/**
 * One row of the dynamic_message table; content holds the message's JSON.
 */
public class DynamicMessageDataBaseBean {
    private long id;
    private long fid;
    private long uid;
    private boolean isReaded;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isReaded() {
        return isReaded;
    }

    public void setIsReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Leaves out uid and content, so a logged row doesn't carry the message JSON.
        return "DynamicMessageDataBaseBean{id=" + id + ", fid=" + fid + ", isReaded=" + isReaded + '}';
    }
}
