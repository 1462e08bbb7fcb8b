package com.youku.laifeng.module.room.livehouse.service;

import com.youku.laifeng.baselib.support.model.UserInfo;

/**
 * The user data that the room pages change outside the user service.
 */
public class OldServiceProxy {

    /**
     * The user's new coin balance, as a number in text.
     */
    public static void updateUserCoins(String coins) {
        UserInfo.getInstance().updateCoins(coins);
    }
}
