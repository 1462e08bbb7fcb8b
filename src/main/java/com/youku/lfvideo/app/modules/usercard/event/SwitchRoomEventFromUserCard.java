/*
 * Event object saying whether a room switch from the user card came from a click.
 */
package com.youku.lfvideo.app.modules.usercard.event;

/**
 * 从个人信息中切换房间
 */
public class SwitchRoomEventFromUserCard {

    public boolean isClick = false;

    public SwitchRoomEventFromUserCard(boolean isClick) {
        this.isClick = isClick;
    }

}
