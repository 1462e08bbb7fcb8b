package com.youku.lfvideo.app.modules.user.model;

/** One row of an earnings rank: the contributing user, the coins given and the follow relation. */
public class MyEarn {
    private int id;
    private String nickName;
    private String faceUrl;
    private long coins;
    // 0 not followed, 1 followed, 2 each other
    private int relation;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public long getCoins() {
        return coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}
