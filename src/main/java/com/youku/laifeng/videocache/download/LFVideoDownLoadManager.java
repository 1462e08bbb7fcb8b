/*
 * Preloads video urls on a two-thread pool, each url as a Task that fills its ProxyCache up to
 * preDownSize bytes. The tasks map, guarded by its own monitor, holds one entry per url from
 * downLoad until the task ends or is cancelled, so a url already queued or running is skipped.
 * Cancelling closes the cache's current connection and cancels the future. The map also gives the
 * cache files being written.
 */
package com.youku.laifeng.videocache.download;

import com.youku.laifeng.videocache.log.VideoCacheLog;
import com.youku.laifeng.videocache.proxy.ProxyCache;
import com.youku.laifeng.videocache.session.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Preloads videos into the cache the proxy reads: the first preDownSize bytes of each, or the
 * whole video while no size is set. One download per url at a time.
 */
public class LFVideoDownLoadManager {

    private static final String TAG = "LFVideoDownLoadManager";

    private final Config config;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Map<String, Task> tasks = new LinkedHashMap<String, Task>();
    /**
     * 0 or less makes preload fetch the whole video.
     */
    private volatile long preDownSize = 0;

    public LFVideoDownLoadManager(Config config) {
        this.config = config;
    }

    /**
     * Run reads this value once, so a change reaches only tasks that have not begun running.
     */
    public void preDownSize(int size) {
        preDownSize = size;
    }

    public void downLoad(String url) {
        synchronized (tasks) {
            if (tasks.containsKey(url)) {
                return;
            }
            Task task = new Task(url);
            tasks.put(url, task);
            // Future is assigned while the lock is held, and cancel and cancelAll take tasks out
            // under the same lock, so they find it set.
            task.future = executor.submit(task);
        }
    }

    public void cancel(String url) {
        Task task;
        synchronized (tasks) {
            task = tasks.remove(url);
        }
        // The entry is removed first, so a new downLoad of the same url can queue a fresh task.
        // That task's preload then waits on the file lock the old one holds.
        if (task != null) {
            task.cancel();
        }
    }

    public void cancelAll() {
        ArrayList<Task> all;
        synchronized (tasks) {
            all = new ArrayList<Task>(tasks.values());
            tasks.clear();
        }
        for (Task task : all) {
            task.cancel();
        }
    }

    /** The files that downloads are writing now, which a cleaning must keep. */
    public ArrayList<String> getExcludeFilePathList() {
        ArrayList<String> paths = new ArrayList<String>();
        synchronized (tasks) {
            for (Task task : tasks.values()) {
                // Reports getFile at the time of the call: the .download path while incomplete, or
                // the final path once renamed.
                paths.add(task.cache.getCacheFile().getAbsolutePath());
            }
        }
        return paths;
    }

    private class Task implements Runnable {
        final String url;
        final ProxyCache cache;
        Future<?> future;

        Task(String url) {
            this.url = url;
            this.cache = new ProxyCache(config, url);
        }

        @Override
        public void run() {
            try {
                cache.preload(preDownSize);
                VideoCacheLog.info(TAG, "downloaded " + url);
            } catch (Exception e) {
                VideoCacheLog.error(TAG, "download of " + url + " failed: " + e);
            } finally {
                synchronized (tasks) {
                    // Removes only its own entry; after a cancel and a new downLoad of the same
                    // url, the map holds a newer task that must stay.
                    if (tasks.get(url) == this) {
                        tasks.remove(url);
                    }
                }
            }
        }

        void cancel() {
            cache.stop();
            if (future != null) {
                // Passing false does not interrupt a running task; cache.stop above has already
                // closed its connection so the read ends.
                future.cancel(false);
            }
        }
    }
}
