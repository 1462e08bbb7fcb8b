package com.youku.laifeng.ugcpub.model;

import java.io.Serializable;

/**
 * A picture or video on the device as the album and the publish pages pass it around; type 1 is a
 * picture, 2 a video. num is its place in the current selection.
 */
public class LocalMedia implements Serializable {
    private String path;
    private long lastUpdateAt;
    private long duration;
    private int type;
    private int num;
    private String selectedMusicId = "0";

    public LocalMedia() {
    }

    public LocalMedia(String path, long lastUpdateAt, long duration, int type) {
        this.path = path;
        this.lastUpdateAt = lastUpdateAt;
        this.duration = duration;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getSelectedMusicId() {
        return selectedMusicId;
    }

    public void setSelectedMusicId(String selectedMusicId) {
        this.selectedMusicId = selectedMusicId;
    }
}
