package com.youku.lfvideo.app.modules.livehouse.parts.interactive.javabean;

/**
 * The viewer's hot circles, the body of "HotCircleInit", "HotCircleTake" and "HotCircleUpdate".
 */
public class HotCircleModel {
    /** circles held */
    public int t;
    /** circles a day */
    public int c;
    /** 0: not taken today */
    public int f;
    /** 1: signed in */
    public int l;
    /** 1: follows the anchor */
    public int a;
    /** 1: an update whose higher total is not shown */
    public int o;
    public String msg;
}
