package com.youku.laifeng.videocache.source;

import com.youku.laifeng.videocache.exception.ProxyCacheException;

/**
 * Interface for sources.
 *
 */
public interface Source {

    /**
     * Opens source to read it from specified position.
     *
     * @param offset offset in bytes to read from.
     * @throws ProxyCacheException if any exception occurs while reading source.
     */
    void open(long offset) throws ProxyCacheException;

    /**
     * Returns length of source.
     *
     * @return length of source.
     * @throws ProxyCacheException if any exception occurs while reading source.
     */
    long length() throws ProxyCacheException;

    /**
     * Reads bytes from source that starts with position specified in {@link #open(long)} .
     *
     * @param buffer buffer to store data
     * @return the total number of bytes read into the buffer.
     * @throws ProxyCacheException if any exception occurs while reading source.
     */
    int read(byte[] buffer) throws ProxyCacheException;

    /**
     * Closes reading opened {@link #open(long)} earlier.
     *
     * @throws ProxyCacheException if any exception occurs while closing source.
     */
    void close() throws ProxyCacheException;
}
