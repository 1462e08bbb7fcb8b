package com.youku.laifeng.ugcpub.model;

/**
 * One emoticon of the keyboard: its drawable, that drawable's name, and eventType 0 for an
 * emoticon or 1 for the delete key.
 */
public class EmoticonBean {
    public int resId;
    public String resName;
    public int eventType;
}
