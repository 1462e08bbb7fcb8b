/*
 * Queues upload jobs on a single-thread executor, so they run one at a time in the order they were
 * submitted. mTasks holds the jobs that have not finished, so cancelAllTask can reach them.
 */
package com.youku.laifeng.ugcpub.pub.image.upload;

import com.youku.laifeng.ugcpub.pub.image.bean.BeanUpload;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs upload jobs one after another on a worker thread.
 */
public class DataUploader {
    private static DataUploader sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final List<DataUploadRunnable> mTasks = new ArrayList<>();

    public static synchronized DataUploader getInstance() {
        if (sInstance == null) {
            sInstance = new DataUploader();
        }
        return sInstance;
    }

    public void upload(BeanUpload beanUpload) {
        final DataUploadRunnable task = new DataUploadRunnable(beanUpload);
        synchronized (mTasks) {
            mTasks.add(task);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mTasks) {
                    // A job that cancelAllTask removed before its turn is skipped here instead of
                    // run.
                    if (!mTasks.contains(task)) {
                        return;
                    }
                }
                task.run();
                synchronized (mTasks) {
                    mTasks.remove(task);
                }
            }
        });
    }

    /** Stops the running job and drops the waiting ones. */
    public void cancelAllTask() {
        synchronized (mTasks) {
            for (DataUploadRunnable task : mTasks) {
                // The interrupt can only affect a job that is already running. Waiting jobs are
                // dropped by the clear and by the contains check in upload.
                task.interupt();
            }
            mTasks.clear();
        }
    }
}
