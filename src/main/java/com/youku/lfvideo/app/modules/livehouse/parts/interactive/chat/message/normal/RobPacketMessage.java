/*
 * Red-packet claim: the shown text is built from the coin count in body key "c", and the user id
 * comes from key "u" instead of the inherited "i".
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message.normal;

import com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message.MessageType;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message.NormalMessage;

public class RobPacketMessage extends NormalMessage {

    public static final String BODY_NUMBER = "c";

    public static final String BODY_ROB_PACKET_UID = "u";

    public RobPacketMessage(String src) {
        super(src);
    }

    @Override
    public MessageType getType() {
        return MessageType.ROB_PACKET;
    }

    public String getRobCoins() {
        return getBodyValueByKey(BODY_NUMBER);
    }

    @Override
    protected String getStringContent() {
        String coins = getRobCoins();
        // E.g. coins "50" puts 50 in the sentence, and a missing key leaves that spot empty.
        return "领取了红包，获得"+ coins +"星币";
    }

    /**
     * Overrides the inherited lookup so callers asking for the user get the claimer's id under
     * "u".
     */
    @Override
    public String getUserId() {
        return getBodyValueByKey(BODY_ROB_PACKET_UID);
    }
}
