package com.youku.laifeng.baselib.support.im.socketio;

/**
 * Where and as whom the room's message channel connects: the IM gate, the room, its IM token and
 * the user. A replay fills only room, type and user, since its messages come from a file.
 */
public class IMClientInfo {
    public String gate;
    public String roomId;
    public String token;
    public String userId;
    public int roomType;
    /** The key under which the socket is opened; only this key destroys it. */
    public long threadId;

    public IMClientInfo(String gate, String roomId, String token, String userId, int roomType, long threadId) {
        this.gate = gate;
        this.roomId = roomId;
        this.token = token;
        this.userId = userId;
        this.roomType = roomType;
        this.threadId = threadId;
    }

    public IMClientInfo(String roomId, int roomType, String userId) {
        this.roomId = roomId;
        this.roomType = roomType;
        this.userId = userId;
    }
}
