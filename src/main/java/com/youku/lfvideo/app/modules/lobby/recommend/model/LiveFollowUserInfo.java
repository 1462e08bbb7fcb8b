package com.youku.lfvideo.app.modules.lobby.recommend.model;

/**
 * A followed anchor as the lobby shows it: cover, nick name, whether on air with its start time
 * (st, milliseconds) and online count, room type and the room link.
 */
public class LiveFollowUserInfo {
    private String cl;
    private String furl;
    private String nn;
    private boolean showing;
    private long st;
    private int online;
    private int type;
    private String link;

    public String getCl() {
        return cl;
    }

    public String getFurl() {
        return furl;
    }

    public String getNn() {
        return nn;
    }

    public boolean isShowing() {
        return showing;
    }

    public long getSt() {
        return st;
    }

    public int getOnline() {
        return online;
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }
}
