package com.youku.lfvideo.app.modules.ugc.photoUpload.task;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/**
 * Threads for photo uploads and database work: background priority, so the UI thread comes first.
 */
public class PhotoupThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(final Runnable r) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                r.run();
            }
        }, "photoup");
    }
}
