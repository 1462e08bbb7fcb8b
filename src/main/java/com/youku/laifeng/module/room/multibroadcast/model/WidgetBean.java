package com.youku.laifeng.module.room.multibroadcast.model;

/**
 * The room's interactive web widget (LF_WIDGET_GET): the page it opens and the icon that opens
 * it. No url means the room has no widget.
 */
public class WidgetBean {
    public String url;
    public String icon;
}
