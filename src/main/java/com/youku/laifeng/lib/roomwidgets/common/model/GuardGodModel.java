package com.youku.laifeng.lib.roomwidgets.common.model;

/**
 * One place of an anchor's guard list, as the room message "PurchaseGuardian" lists them.
 */
public class GuardGodModel {
    /** 用户id */
    public String u;
    /** 昵称 */
    public String n;
    /** 头像 */
    public String f;
    /** a free place */
    public boolean isEmpty;
    /** days and hours of guard left */
    public long ld;
    public long lh;
}
