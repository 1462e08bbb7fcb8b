package com.youku.laifeng.module.room.replay.model;

import java.util.List;

/**
 * The recorded room messages of one show: the show's start and the files that hold them, each
 * covering [startTime, endTime] (ms) and numbered from 1 by fileOrder.
 */
public class ReplayMessageInfo {
    public long screenStartTime;
    public List<FilesEntity> files;

    public static class FilesEntity {
        public int fileOrder;
        public long startTime;
        public long endTime;
        public String fileUrl;
    }
}
