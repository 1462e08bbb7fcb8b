package com.youku.laifeng.usercard.live.portrait.data;

/**
 * The user a long press in the room chat picked, as the room server's "UserCard" answer gives it
 * ("ci").
 */
public class NewUserCardUserInfo {
    public long id;
    public String nickName;
    public String faceUrl;
}
