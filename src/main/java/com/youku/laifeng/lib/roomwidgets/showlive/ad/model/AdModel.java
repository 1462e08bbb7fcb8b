package com.youku.laifeng.lib.roomwidgets.showlive.ad.model;

/**
 * An activity the anchor takes part in, shown as a banner in the room.
 */
public class AdModel {
    public String imgUrl;
    /** an in-app link or a web page */
    public String link;
    public String title;
}
