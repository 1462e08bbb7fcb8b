/*
 * Holds the tag string "SVRoom" as a single public constant.
 */
package com.youku.laifeng.module.ugc.SVRoom.util;

public class SVRoomConstant {
    public static final String TAG = "SVRoom";
}
