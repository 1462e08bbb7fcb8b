package com.youku.laifeng.ugcpub.filter.bean;

/**
 * One colour filter of the recorder: its name, the type that the stream SDK knows it by, its
 * swatch and whether it is the one in use.
 */
public class FilterBean {
    public String name;
    public String type;
    public int resId;
    public boolean isSelected;
}
