/*
 * A mutable row of the follow list. The no-argument constructor leaves every field at its default
 * for the setters to fill. The four-argument one makes a row that carries only a label, its list
 * type, its row type and whether it ends its list. clear returns an object to the all-default
 * state so it can be reused.
 */
package com.youku.lfvideo.app.modules.livehouse.model.data.bean;

/**
 * One row of the follow list (AttentionList_v2): a followed or recommended anchor, or a title or
 * spacer row named by its type.
 */
public class BeanAttention {
    /**
     * Numbers stay 0 until set, and text fields such as level and onlineNum are kept as strings as
     * given.
     */
    private long timestamp;
    private String anchorId;
    private String level;
    private int news;
    private String faceUrl;
    private String gender;
    private String nickName;
    private boolean showing;
    private String onlineNum;
    private String theme;
    private String nextShow;
    private String link;
    private long birthday;
    private boolean pended;
    private int type;
    private int listType;
    private boolean lastItem;

    public BeanAttention() {
    }

    /**
     * The label is kept in nickName; all other fields stay at their defaults.
     */
    public BeanAttention(String nickName, int listType, int type, boolean lastItem) {
        this.nickName = nickName;
        this.listType = listType;
        this.type = type;
        this.lastItem = lastItem;
    }

    /**
     * Resets every field, strings to null and numbers and flags to 0 and false, matching a newly
     * made object.
     */
    public void clear() {
        timestamp = 0;
        anchorId = level = faceUrl = gender = nickName = onlineNum = theme = nextShow = link = null;
        news = type = listType = 0;
        birthday = 0;
        showing = pended = lastItem = false;
    }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public void setAnchorId(String anchorId) { this.anchorId = anchorId; }
    public void setLevel(String level) { this.level = level; }
    public void setNews(int news) { this.news = news; }
    public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }
    public void setGender(String gender) { this.gender = gender; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setShowing(boolean showing) { this.showing = showing; }
    public boolean getShowing() { return showing; }
    public void setOnlineNum(String onlineNum) { this.onlineNum = onlineNum; }
    public void setTheme(String theme) { this.theme = theme; }
    public void setNextShow(String nextShow) { this.nextShow = nextShow; }
    public void setLink(String link) { this.link = link; }
    public void setBirthday(long birthday) { this.birthday = birthday; }
    public void setPended(boolean pended) { this.pended = pended; }
    public void setType(int type) { this.type = type; }
    public void setListType(int listType) { this.listType = listType; }
    public void setLastItem(boolean lastItem) { this.lastItem = lastItem; }
}
