/*
 * Holds the signed-in user's profile fields, with one getter and setter per field and no other
 * logic, so a bean-style JSON mapper can fill it by property name. No setter checks its value:
 * strings and the list may be null, and numbers stay 0 until set.
 */
package com.youku.laifeng.usercontent.model;

import java.util.List;

/**
 * The signed-in user's profile as LF_USER_DATA_GET returns it under "info".
 */
public class MineUserInfoBean {

    private String name;
    private String faceUrl;
    /**
     * faceUrlBig is a separate field from faceUrl; neither is derived from the other.
     */
    private String faceUrlBig;
    private int gender;
    private String signature;
    /**
     * An int, not a boolean, so callers compare the number; getIsAnchor and setIsAnchor give the
     * bean property the name isAnchor.
     */
    private int isAnchor;
    private int al;
    private int ul;
    /**
     * This count and the ones below are long, so large totals do not wrap as an int would past
     * 2147483647.
     */
    private long coins;
    private long follows;
    private long fans;
    private long historyView;
    private long like;
    private int fanAuth;
    /**
     * Stored and returned by reference: the setter keeps the caller's list and the getter hands
     * out that same list, so edits through either change the bean.
     */
    private List<String> fansFaceUrlList;
    private int show;
    private String broadTitle;
    /**
     * Kept as the raw string; nothing here parses it as a time.
     */
    private String startTime;
    private String link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getFaceUrlBig() {
        return faceUrlBig;
    }

    public void setFaceUrlBig(String faceUrlBig) {
        this.faceUrlBig = faceUrlBig;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Returns the raw int with no mapping to a boolean.
     */
    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    public int getAl() {
        return al;
    }

    public void setAl(int al) {
        this.al = al;
    }

    public int getUl() {
        return ul;
    }

    public void setUl(int ul) {
        this.ul = ul;
    }

    public long getCoins() {
        return coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }

    public long getFollows() {
        return follows;
    }

    public void setFollows(long follows) {
        this.follows = follows;
    }

    public long getFans() {
        return fans;
    }

    public void setFans(long fans) {
        this.fans = fans;
    }

    public long getHistoryView() {
        return historyView;
    }

    public void setHistoryView(long historyView) {
        this.historyView = historyView;
    }

    public long getLike() {
        return like;
    }

    public void setLike(long like) {
        this.like = like;
    }

    public int getFanAuth() {
        return fanAuth;
    }

    public void setFanAuth(int fanAuth) {
        this.fanAuth = fanAuth;
    }

    public List<String> getFansFaceUrlList() {
        return fansFaceUrlList;
    }

    public void setFansFaceUrlList(List<String> fansFaceUrlList) {
        this.fansFaceUrlList = fansFaceUrlList;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getBroadTitle() {
        return broadTitle;
    }

    public void setBroadTitle(String broadTitle) {
        this.broadTitle = broadTitle;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
