/*
 * Holds one row's user data as plain fields with a getter and setter each and no logic;
 * UserListActivity fills a list of these from the server's "list" array.
 */
package com.youku.laifeng.usercontent.model;

/**
 * One user in a follow, fan or visit list. showType picks the second line (1 live since
 * showTime, 2 next show, 3 signature, 4 show title); relation is 0 none, 1 I follow, 2 both.
 */
public class MyAttention {

    /**
     * An int; UserListActivity sends it as the follow request's id and turns it into a string for
     * the user page protocol.
     */
    private int userId;
    private int userType;
    private String nickName;
    private String faceUrl;
    /**
     * Stored as given; no value outside 1 to 4 is rejected.
     */
    private int showType;
    /**
     * Kept as a long with no unit stated; nothing here converts it to a date.
     */
    private long showTime;
    private String nextShow;
    private long timeStamp;
    private String sign;
    private String showTitle;
    /**
     * Only stored here; UserListActivity decides between follow and unfollow from the adapter's
     * message, not from this field.
     */
    private int relation;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public String getNextShow() {
        return nextShow;
    }

    public void setNextShow(String nextShow) {
        this.nextShow = nextShow;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}
