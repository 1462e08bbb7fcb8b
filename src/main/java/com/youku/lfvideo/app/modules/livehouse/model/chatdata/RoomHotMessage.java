package com.youku.lfvideo.app.modules.livehouse.model.chatdata;

import com.youku.laifeng.baselib.support.model.chatdata.MessageInfo;

/**
 * A "RoomHot" push: body "ht" is the heat added to the room.
 */
public class RoomHotMessage extends MessageInfo {
    public RoomHotMessage(String msgBody) {
        super(msgBody);
    }
}
