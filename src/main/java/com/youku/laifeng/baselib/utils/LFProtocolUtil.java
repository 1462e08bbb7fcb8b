package com.youku.laifeng.baselib.utils;

import com.youku.laifeng.baselib.constant.GarbetoProtocol;

/**
 * Builds the in-app protocol links that AppProtocolManager opens.
 */
public class LFProtocolUtil {

    /**
     * A room link without a room type, so the type is asked from the server before entering.
     */
    public static String getEnterRoomProtocolByRoomId(String roomId) {
        return GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_INNER + roomId;
    }

    public static String getEnterUserPageProtocol(String userId) {
        return GarbetoProtocol.GARBETO_PROTOCOL_SOMEONEPAGE_OUTER + "/" + userId;
    }
}
