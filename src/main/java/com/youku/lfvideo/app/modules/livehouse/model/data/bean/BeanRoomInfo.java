package com.youku.lfvideo.app.modules.livehouse.model.data.bean;

/**
 * The room kept by RoomInfo; nothing sets it, so it reads as no room.
 */
public class BeanRoomInfo {
}
