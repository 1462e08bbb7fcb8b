/*
 * Runs track downloads one at a time on a single background thread and reports them to each
 * entity's listener on the main thread. downLoad records the entity in mEntities and queues it.
 * The worker fetches the track's URL into a .tmp file beside MusicFileManager's MP3 path, posts
 * progress in steps of 1/MAX_PROGRESS, and renames the file into place on success. clear flags
 * every recorded entity as stopped, so the worker skips queued ones, ends a running transfer at
 * its next read, and drops pending callbacks.
 */
package com.youku.laifeng.ugcpub.musiclib.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads tracks one after another into MusicFileManager's places; the listeners hear on the
 * main thread. clear stops the running download and drops the waiting ones.
 */
public class DownLoadManager {
    private static DownLoadManager sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the queued and running entities. It is guarded by its own lock because downLoad, clear
     * and the worker touch it from different threads.
     */
    private final List<DownloadEntity> mEntities = new ArrayList<>();

    public static synchronized DownLoadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownLoadManager();
        }
        return sInstance;
    }

    public void downLoad(final DownloadEntity entity) {
        synchronized (mEntities) {
            mEntities.add(entity);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // An entity stopped by clear while waiting in the queue is skipped without any
                // callback.
                if (!entity.stopped) {
                    download(entity);
                }
                synchronized (mEntities) {
                    mEntities.remove(entity);
                }
            }
        });
    }

    public void clear() {
        synchronized (mEntities) {
            for (DownloadEntity entity : mEntities) {
                entity.stopped = true;
            }
            mEntities.clear();
        }
    }

    private void download(final DownloadEntity entity) {
        File target = new File(MusicFileManager.getMp3Path(entity.bean));
        // Writing to a .tmp file and renaming it afterwards means the MP3 path only ever holds a
        // finished file. The finally block removes the .tmp after a failure or a stop.
        File tmp = new File(target.getPath() + ".tmp");
        long progress = 0;
        post(entity, new Runnable() {
            @Override
            public void run() {
                entity.listener.onDownLoadStart(0, DownloadEntity.MAX_PROGRESS);
            }
        });
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(entity.bean.url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + entity.bean.url);
            }
            // getContentLength is -1 when the server sends no length; total is then not positive
            // and no progress updates are posted.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (entity.stopped) {
                        final long stoppedAt = progress;
                        // This is posted with a null entity so the stop notice gets past post's
                        // stopped check and still reaches the listener. The return skips the
                        // rename and onComplete, while the finally blocks close the streams and
                        // delete the partial file.
                        post(null, new Runnable() {
                            @Override
                            public void run() {
                                entity.listener.onStop(stoppedAt);
                            }
                        });
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Posts only when the scaled value changes. For a total of 2,000,000 bytes,
                    // after 8,192 bytes it is 8192*10000/2000000 = 40, and nothing more is posted
                    // until it moves past 40.
                    if (total > 0 && done * DownloadEntity.MAX_PROGRESS / total != progress) {
                        progress = done * DownloadEntity.MAX_PROGRESS / total;
                        final long now = progress;
                        post(entity, new Runnable() {
                            @Override
                            public void run() {
                                entity.listener.onUpdateProgress(now);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot rename " + tmp);
            }
            post(entity, new Runnable() {
                @Override
                public void run() {
                    entity.listener.onComplete();
                }
            });
        } catch (final IOException e) {
            post(entity, new Runnable() {
                @Override
                public void run() {
                    entity.listener.onError(e);
                }
            });
        } finally {
            tmp.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Runs r on the main thread unless entity has been stopped by then. */
    private void post(final DownloadEntity entity, final Runnable r) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (entity == null || !entity.stopped) {
                    r.run();
                }
            }
        });
    }
}
