package com.youku.laifeng.usercard.live.landscape.bean;

import java.io.Serializable;

/**
 * What the owner card of a multi-anchor room shows: the room owner, whether the user follows the
 * owner, the host anchor and the room.
 */
public class RoomInfoToOwnerUserCardBean implements Serializable {
    public boolean userAttention;
    public long ownerId;
    public String ownerNickName;
    public String ownerSign;
    public String ownerFaceUrl;
    public long masterId;
    public String masterNickName;
    public long roomId;
    /** fans */
    public long fs;
    /** the owner's dynamics */
    public long dc;
}
