package com.youku.laifeng.lib.roomwidgets.showlive.end.model;

/**
 * What the room shows when its anchor is not on air.
 */
public class SopCastInfo {
    public String roomId;
    public String nickname;
    public String avatar;
    /** length of the last show, in seconds */
    public long time;
    public long mRoomActorId;
    public boolean hasFellow;
    public long uv;
    public long popularNum;
}
