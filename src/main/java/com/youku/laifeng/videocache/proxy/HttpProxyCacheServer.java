/*
 * Runs a local http server on the loopback address. A daemon thread accepts connections and hands
 * each to a pool of eight threads. processSocket parses the request line and any Range header,
 * then streams the answer through a new ProxyCache for the decoded url. Open sockets are kept per
 * url in clients, so shutdownClient and shutdown can close them and end their serving. Builder
 * only assembles the Config that the server and the download manager share.
 */
package com.youku.laifeng.videocache.proxy;

import android.content.Context;

import com.youku.laifeng.videocache.file.DiskUsage;
import com.youku.laifeng.videocache.file.FileNameGenerator;
import com.youku.laifeng.videocache.file.Md5FileNameGenerator;
import com.youku.laifeng.videocache.file.TotalSizeLruDiskUsage;
import com.youku.laifeng.videocache.file.UnlimitedDiskUsage;
import com.youku.laifeng.videocache.log.VideoCacheLog;
import com.youku.laifeng.videocache.session.Config;
import com.youku.laifeng.videocache.util.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A local http server on the loopback interface: the player asks it for
 * "http://host:port/<encoded url>" and it answers from the url's cache file, fetching and caching
 * what the file does not yet hold.
 */
public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";
    /**
     * Matches "Range: bytes=N-" and also "range:" (the class also admits a comma) and captures N;
     * any end of the range is ignored.
     */
    private static final Pattern RANGE_HEADER = Pattern.compile("[R,r]ange:[ ]?bytes=(\\d*)-");

    private final Config config;
    private final ServerSocket serverSocket;
    private final String host;
    private final int port;
    /**
     * At most eight requests are served at once; further connections wait in the pool's queue.
     */
    private final ExecutorService socketProcessor = Executors.newFixedThreadPool(8);
    private final Map<String, List<Socket>> clients = new HashMap<String, List<Socket>>();

    public HttpProxyCacheServer(Context context, Config config) {
        this.config = config;
        try {
            // Port 0 lets the system pick a free port, the backlog is 8, and binding to loopback
            // keeps other hosts out.
            serverSocket = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
            host = serverSocket.getInetAddress().getHostAddress();
            port = serverSocket.getLocalPort();
        } catch (IOException e) {
            // The pool is shut down here because the constructor fails and no instance will exist
            // to do it.
            socketProcessor.shutdown();
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        Thread waitConnectionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                waitForRequest();
            }
        }, "video-proxy");
        // A daemon thread does not keep the process alive.
        waitConnectionThread.setDaemon(true);
        waitConnectionThread.start();
    }

    public String getProxyUrl(String url) {
        // After shutdown the original url is returned, so the player fetches it directly.
        if (serverSocket.isClosed()) {
            return url;
        }
        try {
            return "http://" + host + ":" + port + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    /** Closes the connections that are serving url now. */
    public void shutdownClient(String url) {
        List<Socket> sockets;
        synchronized (clients) {
            // The list is taken out under the lock and closed outside it. Closing makes serve's
            // next write fail, and processSocket's finally then finds no list.
            sockets = clients.remove(url);
        }
        if (sockets != null) {
            for (Socket socket : sockets) {
                closeSocket(socket);
            }
        }
    }

    public void shutdown() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            VideoCacheLog.error(TAG, "Error closing server socket: " + e);
        }
        List<String> urls;
        synchronized (clients) {
            // The keys are copied because shutdownClient removes entries from the map.
            urls = new ArrayList<String>(clients.keySet());
        }
        for (String url : urls) {
            shutdownClient(url);
        }
        // Pool shutdown does not stop running tasks; they end because their sockets were just
        // closed.
        socketProcessor.shutdown();
    }

    private void waitForRequest() {
        try {
            // Once the server socket is closed, accept throws and the catch ends the loop.
            while (!serverSocket.isClosed()) {
                final Socket socket = serverSocket.accept();
                socketProcessor.submit(new Runnable() {
                    @Override
                    public void run() {
                        processSocket(socket);
                    }
                });
            }
        } catch (IOException e) {
            VideoCacheLog.debug(TAG, "Proxy stops accepting: " + e);
        }
    }

    private void processSocket(Socket socket) {
        String url = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            // From "GET /<encoded url> HTTP/1.1" this drops the leading slash and decodes the
            // rest; a request line without a path gives "".
            url = URLDecoder.decode(parts.length > 1 ? parts[1].substring(1) : "", "UTF-8");
            long offset = 0;
            boolean partial = false;
            // Headers are read up to the blank line, and the last Range header wins.
            for (String line = reader.readLine(); line != null && line.length() > 0; line = reader.readLine()) {
                Matcher matcher = RANGE_HEADER.matcher(line);
                if (matcher.find()) {
                    partial = true;
                    // "bytes=-500" leaves the group empty, giving offset 0 while still answering
                    // as partial.
                    offset = matcher.group(1).length() > 0 ? Long.parseLong(matcher.group(1)) : 0;
                }
            }
            VideoCacheLog.debug(TAG, "Request " + url + " from " + offset);
            // The socket is registered before serving, so shutdownClient can reach a transfer in
            // progress.
            synchronized (clients) {
                List<Socket> sockets = clients.get(url);
                if (sockets == null) {
                    sockets = new ArrayList<Socket>();
                    clients.put(url, sockets);
                }
                sockets.add(socket);
            }
            // Each request gets its own ProxyCache, and concurrent requests for one url take turns
            // on that url's file lock.
            new ProxyCache(config, url).serve(offset, partial, socket.getOutputStream());
        } catch (Exception e) {
            // A player that closes its connection early ends here too.
            VideoCacheLog.debug(TAG, "Request of " + url + " ended: " + e);
        } finally {
            // url stays null only when the request failed before decoding, and then the socket was
            // never registered.
            if (url != null) {
                synchronized (clients) {
                    List<Socket> sockets = clients.get(url);
                    if (sockets != null) {
                        sockets.remove(socket);
                        if (sockets.isEmpty()) {
                            clients.remove(url);
                        }
                    }
                }
            }
            closeSocket(socket);
        }
    }

    private static void closeSocket(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            VideoCacheLog.debug(TAG, "Error closing socket: " + e);
        }
    }

    public static final class Builder {

        private final File cacheRoot;
        private final FileNameGenerator fileNameGenerator;
        private DiskUsage diskUsage;

        public Builder(Context context) {
            cacheRoot = StorageUtils.getIndividualCacheDirectory(context);
            fileNameGenerator = new Md5FileNameGenerator();
            // maxCacheSize swaps this for a size-limited TotalSizeLruDiskUsage.
            diskUsage = new UnlimitedDiskUsage();
        }

        public Builder maxCacheSize(long maxSize) {
            // A maxSize of 0 or less makes the TotalSizeLruDiskUsage constructor throw
            // IllegalArgumentException.
            diskUsage = new TotalSizeLruDiskUsage(maxSize);
            return this;
        }

        public Config buildConfig() {
            // This returns a Config, not a server; the caller passes it to the server's
            // constructor and to LFVideoDownLoadManager.
            return new Config(cacheRoot, fileNameGenerator, diskUsage);
        }
    }
}
