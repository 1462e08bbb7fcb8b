/*
 * Pairs a MusicBean with the listener DownLoadManager reports to, plus the stopped flag that clear
 * sets.
 */
package com.youku.laifeng.ugcpub.musiclib.download;

import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;

/**
 * One track to download and who hears how it goes. Progress counts 0..MAX_PROGRESS.
 */
public class DownloadEntity {
    public static final long MAX_PROGRESS = 10000;

    final MusicBean bean;
    final DownloadListener listener;
    /**
     * Volatile because clear sets it on the caller's thread while the worker thread and the main
     * thread read it.
     */
    volatile boolean stopped;

    public interface DownloadListener {
        void onDownLoadStart(long progress, long max);

        void onUpdateProgress(long progress);

        void onStop(long progress);

        void onError(Exception e);

        void onComplete();
    }

    public DownloadEntity(MusicBean bean, DownloadListener listener) {
        this.bean = bean;
        this.listener = listener;
    }
}
