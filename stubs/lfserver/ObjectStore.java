/*
 * Part of the stand-in for the app's backend server: the object store (in place of Aliyun OSS,
 * which can't be had) that the served OSS SDK uploads videos to, and from which the app fetches
 * music files, pictures and videos. A JDK HTTP server on its own free local port keeping objects
 * in memory under "bucket/key"; it answers the calls of a resumable (multipart) upload: initiate,
 * upload part, list parts, complete, abort, plus plain GET and PUT. The OSS SDK puts the bucket in
 * the path only for an address with a Host header that the app does not set, and in the host name
 * only for Aliyun's own domains; any other name is a bucket's CNAME, with no bucket in the request:
 * so a bucket that the SDK writes to gets a CNAME of its own, "localhost" on a port of its own.
 */
package lfserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

class ObjectStore {
    private static ObjectStore sInstance;

    private final HttpServer mServer;
    private final Map<String, byte[]> mObjects = new ConcurrentHashMap<>();
    /** Unfinished multipart uploads: upload id to its parts by number. */
    private final Map<String, TreeMap<Integer, byte[]>> mUploads = new ConcurrentHashMap<>();
    private final Map<String, String> mCnames = new ConcurrentHashMap<>();

    private ObjectStore() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> handle(exchange, null));
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    static synchronized ObjectStore get() {
        if (sInstance == null) {
            try {
                sInstance = new ObjectStore();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }

    String endpoint() {
        return "http://" + mServer.getAddress().getAddress().getHostAddress() + ":" + mServer.getAddress().getPort();
    }

    /** The endpoint of a CNAME bound to bucket. */
    synchronized String cname(final String bucket) {
        if (!mCnames.containsKey(bucket)) {
            HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", exchange -> handle(exchange, bucket));
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            mCnames.put(bucket, "http://localhost:" + server.getAddress().getPort());
        }
        return mCnames.get(bucket);
    }

    String url(String bucket, String key) {
        return endpoint() + "/" + bucket + "/" + key;
    }

    void put(String bucket, String key, byte[] data) {
        mObjects.put(bucket + "/" + key, data);
    }

    boolean has(String bucket, String key) {
        return mObjects.containsKey(bucket + "/" + key);
    }

    /** bucket: the CNAME's bucket, or null when the path starts with the bucket. */
    private void handle(HttpExchange exchange, String cnameBucket) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").substring(1);
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (cnameBucket != null) {
            path = cnameBucket + "/" + path;
        }
        byte[] body = readAll(exchange.getRequestBody());
        String method = exchange.getRequestMethod();
        String uploadId = query.get("uploadId");
        int status = 200;
        byte[] answer = new byte[0];
        String etag = null;
        boolean xml = true;
        String key = path.indexOf('/') > 0 ? path.substring(path.indexOf('/') + 1) : path;
        String bucket = path.indexOf('/') > 0 ? path.substring(0, path.indexOf('/')) : "";
        if ("POST".equals(method) && query.containsKey("uploads")) {
            String id = UUID.randomUUID().toString().replace("-", "");
            mUploads.put(id, new TreeMap<Integer, byte[]>());
            answer = xml("<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + key + "</Key><UploadId>"
                    + id + "</UploadId></InitiateMultipartUploadResult>");
        } else if (uploadId != null && !mUploads.containsKey(uploadId)) {
            status = 404;
            answer = xml("<Error><Code>NoSuchUpload</Code><Message>no such upload</Message></Error>");
        } else if ("PUT".equals(method) && uploadId != null) {
            mUploads.get(uploadId).put(Integer.parseInt(query.get("partNumber")), body);
            etag = md5(body);
        } else if ("GET".equals(method) && uploadId != null) {
            StringBuilder sb = new StringBuilder("<ListPartsResult><Bucket>" + bucket + "</Bucket><Key>" + key
                    + "</Key><UploadId>" + uploadId + "</UploadId><IsTruncated>false</IsTruncated>");
            for (Map.Entry<Integer, byte[]> part : mUploads.get(uploadId).entrySet()) {
                sb.append("<Part><PartNumber>").append(part.getKey()).append("</PartNumber><LastModified>")
                        .append("2020-01-01T00:00:00.000Z</LastModified><ETag>\"").append(md5(part.getValue()))
                        .append("\"</ETag><Size>").append(part.getValue().length).append("</Size></Part>");
            }
            answer = xml(sb.append("</ListPartsResult>").toString());
        } else if ("POST".equals(method) && uploadId != null) {
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (byte[] part : mUploads.remove(uploadId).values()) {
                whole.write(part);
            }
            mObjects.put(path, whole.toByteArray());
            etag = md5(whole.toByteArray());
            answer = xml("<CompleteMultipartUploadResult><Location>" + endpoint() + "/" + path + "</Location><Bucket>"
                    + bucket + "</Bucket><Key>" + key + "</Key><ETag>\"" + etag + "\"</ETag></CompleteMultipartUploadResult>");
        } else if ("DELETE".equals(method) && uploadId != null) {
            mUploads.remove(uploadId);
            status = 204;
        } else if ("PUT".equals(method)) {
            mObjects.put(path, body);
            etag = md5(body);
        } else if ("GET".equals(method) && mObjects.containsKey(path)) {
            answer = mObjects.get(path);
            xml = false;
        } else {
            status = 404;
            answer = xml("<Error><Code>NoSuchKey</Code><Message>no such object</Message></Error>");
        }
        if (etag != null) {
            exchange.getResponseHeaders().set("ETag", "\"" + etag + "\"");
        }
        if (xml) {
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
        }
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, status == 204 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] xml(String body) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
