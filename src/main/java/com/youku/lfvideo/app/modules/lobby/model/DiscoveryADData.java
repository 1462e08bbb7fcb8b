package com.youku.lfvideo.app.modules.lobby.model;

/**
 * One advert of a discovery banner: its images, its link and the room it shows.
 */
public class DiscoveryADData {
    public String adImgUrlSmall;
    public String adImgUrlBig;
    public String adLinkUrl;
    public String roomName;
    public String roomDesc;
}
