/*
 * Plain holder of one splash advert, filled through setters. Getters exist only for the display
 * window, the big image address and the link.
 */
package com.youku.lfvideo.app.modules.lobby.model;

/**
 * One splash advert: its display window (ms), image addresses and the link it opens.
 */
public class AdvertSplashObject {
    private String name;
    /**
     * Begin and end of the display window are stored exactly as given, with no check between them.
     */
    private long beginTime;
    private long endTime;
    private String smallUrl;
    private String bigUrl;
    private String link;

    public void setName(String name) {
        this.name = name;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getBigUrl() {
        return bigUrl;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
