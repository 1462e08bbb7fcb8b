package com.youku.laifeng.ugc.model;

/**
 * One entry of a comment operation menu: the id its click reports, and its text.
 */
public class OperateItemBean {

    public int id;
    public String text;

    public OperateItemBean(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
