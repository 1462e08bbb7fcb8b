/*
 * Serializable holder pairing a path with a time value, whose toString prints both as quoted text
 * for logging.
 */
package com.youku.laifeng.ugcpub.model;

import java.io.Serializable;

public class VideoEditInfo implements Serializable {
    public String path;
    public  long time;
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("VideoEditInfo{");
        sb.append("path='").append(path).append('\'');
        sb.append(", time='").append(time).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
