package com.youku.laifeng.module.room.multibroadcast.model;

/**
 * One entry of the room's "more" menu: its id (1 rank, 2 mic order, 3 detail, 4 cart), icon and
 * label.
 */
public class ButtonBean {
    public int id;
    public int iconRes;
    public String content;

    public ButtonBean(int id, int iconRes, String content) {
        this.id = id;
        this.iconRes = iconRes;
        this.content = content;
    }
}
