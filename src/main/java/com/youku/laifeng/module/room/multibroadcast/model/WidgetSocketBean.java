package com.youku.laifeng.module.room.multibroadcast.model;

/**
 * The widget config as the room's socket pushes it when it changes.
 */
public class WidgetSocketBean extends WidgetBean {
}
