/*
 * Tracks one url's cache as two paths, the final file and the same path with .download, and treats
 * the final file's existence as completion. Writers call append repeatedly and then complete,
 * which closes and renames, or close to stop. Readers use getFile and available. lock returns one
 * monitor per path, shared by every FileCache on that path, and callers synchronize on it around
 * reads and writes.
 */
package com.youku.laifeng.videocache.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * One url's cache file: bytes are appended to "name.download", which is renamed to "name" once
 * the whole video is in. Whoever reads or writes it holds lock(file) meanwhile.
 */
public class FileCache {

    static final String TEMP_POSTFIX = ".download";
    private static final Map<String, Object> LOCKS = new HashMap<String, Object>();

    private final File completeFile;
    private final File tempFile;
    private final DiskUsage diskUsage;
    private RandomAccessFile dataFile;

    public FileCache(File file, DiskUsage diskUsage) {
        this.completeFile = file;
        this.tempFile = new File(file.getPath() + TEMP_POSTFIX);
        this.diskUsage = diskUsage;
    }

    /**
     * Static and synchronized, so two threads asking for the same path at once get the same
     * object.
     */
    public static synchronized Object lock(File file) {
        Object lock = LOCKS.get(file.getPath());
        if (lock == null) {
            lock = new Object();
            LOCKS.put(file.getPath(), lock);
        }
        return lock;
    }

    public Object lock() {
        return lock(completeFile);
    }

    public boolean isCompleted() {
        return completeFile.exists();
    }

    /** The file that holds the cached bytes now. */
    public File getFile() {
        return isCompleted() ? completeFile : tempFile;
    }

    public long available() {
        return getFile().length();
    }

    public void append(byte[] data, int length) throws IOException {
        // The file is opened on the first append and opened again after close, with any missing
        // parent directories created.
        if (dataFile == null) {
            tempFile.getParentFile().mkdirs();
            dataFile = new RandomAccessFile(tempFile, "rw");
        }
        // Seeking to the current end makes each write an append, even when the file holds bytes
        // from an earlier run.
        dataFile.seek(dataFile.length());
        dataFile.write(data, 0, length);
    }

    public void complete() throws IOException {
        close();
        // renameTo reports failure by returning false, so it is turned into an IOException here,
        // and the .download file stays in place.
        if (!tempFile.renameTo(completeFile)) {
            throw new IOException("Error renaming " + tempFile + " to " + completeFile);
        }
        diskUsage.touch(completeFile);
    }

    public void touch() throws IOException {
        diskUsage.touch(getFile());
    }

    public void close() throws IOException {
        if (dataFile != null) {
            dataFile.close();
            // Set to null so the next append reopens the file.
            dataFile = null;
        }
    }
}
