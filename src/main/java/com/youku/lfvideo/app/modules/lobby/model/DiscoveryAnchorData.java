package com.youku.lfvideo.app.modules.lobby.model;

/**
 * One anchor card of a discovery list.
 */
public class DiscoveryAnchorData {
    public String nickName;
    public int onlineUsers;
    public String location = "";
    public String faceUrlSmall;
    public String faceUrlBig;
    public String link;
    /** The room's stream list as JSON, "[]" when it has none. */
    public String url_list;
    public int definition;
    public String recClickLogUrl;
}
