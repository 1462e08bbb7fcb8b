package com.youku.laifeng.module.room.livehouse.events;

/**
 * Posted when the login screen opens, so that the screens of the signed-out session close.
 */
public class KickoutEvents {
}
