package com.youku.laifeng.videocache.proxy;

import com.youku.laifeng.videocache.exception.ProxyCacheException;
import com.youku.laifeng.videocache.file.FileCache;
import com.youku.laifeng.videocache.session.Config;
import com.youku.laifeng.videocache.source.HttpUrlSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads one url through its cache file: what the file holds is read from it, the rest from the
 * source, and every byte from the source is appended to the file. A complete file answers
 * without the network.
 */
public class ProxyCache {

    private static final int BUFFER_SIZE = 8 * 1024;
    private static final String DEFAULT_MIME = "video/mp4";

    private final String url;
    private final FileCache cache;
    private volatile boolean stopped;
    private volatile HttpUrlSource source;

    public ProxyCache(Config config, String url) {
        this.url = url;
        this.cache = new FileCache(config.generateCacheFile(url), config.diskUsage);
    }

    /**
     * Writes an http answer with the bytes from offset on to out: 206 with a Content-Range for a
     * range request, else 200.
     */
    public void serve(long offset, boolean partial, OutputStream out) throws IOException, ProxyCacheException {
        synchronized (cache.lock()) {
            try {
                if (cache.isCompleted()) {
                    long length = cache.available();
                    writeHeaders(out, length, offset, partial, DEFAULT_MIME);
                    copyFromFile(offset, length, out);
                    cache.touch();
                    return;
                }
                long cached = cache.available();
                HttpUrlSource src = open(cached);
                long length = src.length();
                String mime = src.getMime();
                writeHeaders(out, length, offset, partial, mime == null || mime.length() == 0 ? DEFAULT_MIME : mime);
                copyFromFile(offset, cached, out);
                fill(src, cached, length, offset, out, Long.MAX_VALUE);
            } finally {
                closeSource();
                cache.close();
            }
        }
    }

    /**
     * Caches the first size bytes (the whole video when size <= 0) unless the file already holds
     * them.
     */
    public void preload(long size) throws IOException, ProxyCacheException {
        synchronized (cache.lock()) {
            try {
                long cached = cache.available();
                if (stopped || cache.isCompleted() || (size > 0 && cached >= size)) {
                    return;
                }
                HttpUrlSource src = open(cached);
                fill(src, cached, src.length(), -1, null, size > 0 ? size : Long.MAX_VALUE);
            } finally {
                closeSource();
                cache.close();
            }
        }
    }

    /** Ends a running serve or preload at its next read. */
    public void stop() {
        stopped = true;
        try {
            closeSource();
        } catch (ProxyCacheException e) {
            // Already closed.
        }
    }

    public File getCacheFile() {
        return cache.getFile();
    }

    private HttpUrlSource open(long offset) throws ProxyCacheException {
        HttpUrlSource src = new HttpUrlSource(url);
        source = src;
        if (stopped) {
            throw new ProxyCacheException("Stopped reading " + url);
        }
        src.open(offset);
        return src;
    }

    private void closeSource() throws ProxyCacheException {
        HttpUrlSource src = source;
        if (src != null) {
            src.close();
        }
    }

    /**
     * Appends the source's bytes from position on to the cache, until upTo bytes are cached, and
     * copies those from offset on to out (when given). The file is complete when the source ends
     * at its length.
     */
    private void fill(HttpUrlSource src, long position, long length, long offset, OutputStream out, long upTo)
            throws IOException, ProxyCacheException {
        byte[] buffer = new byte[BUFFER_SIZE];
        boolean ended = length >= 0 && position >= length;
        while (!ended && !stopped && position < upTo) {
            int n = src.read(buffer);
            if (n < 0) {
                ended = true;
                break;
            }
            cache.append(buffer, n);
            if (out != null && position + n > offset) {
                int skip = (int) Math.max(0, offset - position);
                out.write(buffer, skip, n - skip);
            }
            position += n;
            ended = length >= 0 && position >= length;
        }
        if (out != null) {
            out.flush();
        }
        if (ended && !stopped && (length < 0 || position == length)) {
            cache.complete();
        }
    }

    private void copyFromFile(long offset, long end, OutputStream out) throws IOException {
        if (offset >= end) {
            return;
        }
        InputStream in = new FileInputStream(cache.getFile());
        try {
            long skipped = 0;
            while (skipped < offset) {
                long n = in.skip(offset - skipped);
                if (n <= 0) {
                    return;
                }
                skipped += n;
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            long left = end - offset;
            int n;
            while (left > 0 && !stopped && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                out.write(buffer, 0, n);
                left -= n;
            }
            out.flush();
        } finally {
            in.close();
        }
    }

    private static void writeHeaders(OutputStream out, long length, long offset, boolean partial, String mime)
            throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(partial ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        sb.append("Accept-Ranges: bytes\r\n");
        if (length >= 0) {
            sb.append("Content-Length: ").append(length - offset).append("\r\n");
            if (partial) {
                sb.append("Content-Range: bytes ").append(offset).append('-').append(length - 1)
                        .append('/').append(length).append("\r\n");
            }
        }
        sb.append("Content-Type: ").append(mime).append("\r\n");
        sb.append("Connection: close\r\n\r\n");
        out.write(sb.toString().getBytes("UTF-8"));
    }
}
