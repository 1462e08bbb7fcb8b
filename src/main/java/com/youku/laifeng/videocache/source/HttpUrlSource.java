/*
 * Reads a url over HttpURLConnection, adding a Range header when the offset is positive, and
 * records the total length and content type from the response in info. read returns body bytes and
 * -1 once nothing is left. close disconnects and can be called from another thread, because
 * connection is volatile. Callers open once, read until -1, then close.
 */
package com.youku.laifeng.videocache.source;

import com.youku.laifeng.videocache.exception.ProxyCacheException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A video read over http, from an offset through a Range request.
 */
public class HttpUrlSource implements Source {

    /**
     * Used for both the connect and read timeouts, in milliseconds.
     */
    private static final int TIMEOUT = 15000;

    private final String url;
    private SourceInfo info;
    private volatile HttpURLConnection connection;
    private InputStream inputStream;

    public HttpUrlSource(String url) {
        this.url = url;
        // Until open succeeds, the length is -1 (unknown).
        this.info = new SourceInfo(url, -1, "");
    }

    @Override
    public void open(long offset) throws ProxyCacheException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Stored before the response is awaited, so close from another thread can cut off a
            // connect still in progress.
            connection = conn;
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // At offset 0 no header is sent and the whole body is requested.
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = conn.getResponseCode();
            // 416: nothing is left after offset, which is then the whole length.
            if (code == 416 && offset > 0) {
                // With no stream, read returns -1 at once. Because the length equals offset,
                // ProxyCache.fill sees the source as ended and completes the file.
                info = new SourceInfo(url, offset, conn.getContentType());
                inputStream = null;
                return;
            }
            if (code >= 400) {
                throw new ProxyCacheException("Error opening " + url + ": " + code);
            }
            long contentLength = conn.getContentLengthLong();
            // For example, offset 1000 with a 206 and Content-Length 4000 gives a total of 5000,
            // while a 200 carrying 5000 bytes gives 5000. A missing length stays -1.
            long length = contentLength < 0 ? -1 : code == HttpURLConnection.HTTP_PARTIAL ? offset + contentLength : contentLength;
            info = new SourceInfo(url, length, conn.getContentType());
            inputStream = new BufferedInputStream(conn.getInputStream());
            // A server that ignores the range sends everything from the start.
            if (offset > 0 && code == HttpURLConnection.HTTP_OK) {
                long skipped = 0;
                while (skipped < offset) {
                    // skip may move fewer bytes than asked, so the loop repeats until offset is
                    // reached.
                    long n = inputStream.skip(offset - skipped);
                    if (n <= 0) {
                        throw new ProxyCacheException("Source " + url + " is shorter than " + offset);
                    }
                    skipped += n;
                }
            }
        } catch (IOException e) {
            throw new ProxyCacheException("Error opening " + url, e);
        }
    }

    @Override
    public long length() throws ProxyCacheException {
        return info.length;
    }

    @Override
    public int read(byte[] buffer) throws ProxyCacheException {
        if (inputStream == null) {
            return -1;
        }
        try {
            // May return fewer bytes than the buffer holds.
            return inputStream.read(buffer, 0, buffer.length);
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading " + url, e);
        }
    }

    @Override
    public void close() throws ProxyCacheException {
        HttpURLConnection conn = connection;
        if (conn != null) {
            // Disconnecting makes a read blocked on another thread fail, which read reports as a
            // ProxyCacheException.
            conn.disconnect();
        }
    }

    public String getMime() {
        return info.mime;
    }
}
