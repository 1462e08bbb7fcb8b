package com.youku.lfvideo.app.modules.livehouse.model;

/**
 * A user's state in a room before entering it: kicked out (with the message), the room type and
 * whether it is on air.
 */
public class RoomStatusInfo {
    public boolean roomKickOut;
    public String roomKickOutMsg;
    public int type;
    public boolean isShow;
}
