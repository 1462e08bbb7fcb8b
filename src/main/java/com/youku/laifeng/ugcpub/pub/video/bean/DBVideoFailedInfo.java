/*
 * Serializable record of a video upload that failed: owner uid, text content, music id, local
 * path, duration in ms units as given, thumbnail and progress. The main constructor sets vid from
 * the current time in milliseconds, and type and statue both default to 0.
 */
package com.youku.laifeng.ugcpub.pub.video.bean;

import java.io.Serializable;

public class DBVideoFailedInfo implements Serializable {

    public static final int TYPE_VIDEO = 0;
    public static final int STATUE_FAILED = 0;
    public String vid;
    public String uid;
    public String path;
    public long duration;
    public long failed_time;
    public int type = TYPE_VIDEO;
    public int progress;
    public String content;
    public int statue = STATUE_FAILED;
    public String thumbnail;
    public String musicId;

    /**
     * Leaves every field at its default: strings null, numbers 0, type and statue 0.
     */
    public DBVideoFailedInfo() {
    }

    public DBVideoFailedInfo(String uid, String vContent, String musicId, String path, long duration, String thumbnail) {
        this.uid = uid;
        this.path = path;
        this.duration = duration;
        this.thumbnail = thumbnail;
        this.content = vContent;
        // Two records created in the same millisecond get the same vid.
        this.vid = String.valueOf(System.currentTimeMillis());
        this.musicId = musicId;
    }

    @Override
    public String toString() {
        // musicId is not included in this string.
        return "DBVideoFailedInfo{" +
                "vid='" + vid + '\'' +
                ", uid='" + uid + '\'' +
                ", path='" + path + '\'' +
                ", duration=" + duration +
                ", failed_time=" + failed_time +
                ", type=" + type +
                ", progress=" + progress +
                ", content='" + content + '\'' +
                ", statue=" + statue +
                ", thumbnail='" + thumbnail + '\'' +
                '}';
    }
}
