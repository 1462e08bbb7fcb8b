/*
 * Part of the stand-in for the app's backend server: the object store (in place of Aliyun OSS,
 * which can't be had) that the served OSS SDK uploads videos to, and from which the app fetches
 * music files, pictures and videos. A Netty HTTP server on a free local port keeping objects in
 * memory under "bucket/key"; it answers the calls of a resumable (multipart) upload: initiate,
 * upload part, list parts, complete, abort, plus plain GET and PUT. The OSS SDK puts the bucket in
 * the path only for an address with a Host header that the app does not set, and in the host name
 * only for Aliyun's own domains; any other name is a bucket's CNAME, with no bucket in the request:
 * so a bucket that the SDK writes to gets a CNAME of its own, "localhost" on a port of its own.
 * (Netty, as the SDK reads the header "Content-Type" in exactly that case.)
 */
package lfserver;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpVersion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class ObjectStore {
    private static ObjectStore sInstance;

    private final EventLoopGroup mGroup = new NioEventLoopGroup(2);
    private final int mPort;
    private final Map<String, byte[]> mObjects = new ConcurrentHashMap<>();
    /** Unfinished multipart uploads: upload id to its parts by number. */
    private final Map<String, TreeMap<Integer, byte[]>> mUploads = new ConcurrentHashMap<>();
    private final Map<String, String> mCnames = new ConcurrentHashMap<>();

    private ObjectStore() {
        mPort = listen(null);
    }

    static synchronized ObjectStore get() {
        if (sInstance == null) {
            sInstance = new ObjectStore();
        }
        return sInstance;
    }

    /** Serves on a free loopback port, the bucket fixed (a CNAME) or first in the path (null). */
    private int listen(final String cnameBucket) {
        Channel channel = new ServerBootstrap().group(mGroup).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(256 << 20),
                                new SimpleChannelInboundHandler<FullHttpRequest>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request)
                                            throws Exception {
                                        ctx.writeAndFlush(handle(request, cnameBucket));
                                    }
                                });
                    }
                })
                .bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)).syncUninterruptibly().channel();
        return ((InetSocketAddress) channel.localAddress()).getPort();
    }

    String endpoint() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + mPort;
    }

    /** The endpoint of a CNAME bound to bucket. */
    synchronized String cname(String bucket) {
        if (!mCnames.containsKey(bucket)) {
            mCnames.put(bucket, "http://localhost:" + listen(bucket));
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

    private FullHttpResponse handle(FullHttpRequest request, String cnameBucket) throws IOException {
        URI uri = URI.create(request.uri());
        String path = decode(uri.getRawPath()).substring(1);
        Map<String, String> query = new HashMap<>();
        String raw = uri.getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        if (cnameBucket != null) {
            path = cnameBucket + "/" + path;
        }
        byte[] body = ByteBufUtil.getBytes(request.content());
        String method = request.method().name();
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
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(status),
                Unpooled.wrappedBuffer(answer));
        if (etag != null) {
            response.headers().set("ETag", "\"" + etag + "\"");
        }
        if (xml) {
            response.headers().set("Content-Type", "application/xml");
        }
        response.headers().set("Content-Length", answer.length);
        response.headers().set("x-oss-request-id", UUID.randomUUID().toString());
        return response;
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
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
}
