/*
 * Stand-in for the app's backend server (the REST API that RestAPI and LFHttpClient reach), which
 * can't be had. The JDK's HTTP server on a free local port; every answer is computed from the
 * Store (seeded from seed.json) and the request. A RestAPI member NAME is served at the path
 * "/" + NAME.toLowerCase().replace('_', '/').
 */
package lfserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import lfimserver.LfImServer;

public class LfServer {

    /** One endpoint: returns the envelope's "data", or throws ApiException for an error code. */
    interface Endpoint {
        Object answer(Request request) throws ApiException;
    }

    /** The IM service's push of an accepted private message to its receiver (set by the IM stand-in). */
    public interface ImPush {
        void push(String fromUserId, String toUserId, JSONObject message);
    }

    public static volatile ImPush imPush;

    private static final Map<String, Endpoint> ROUTES = new HashMap<>();
    private static HttpServer sServer;
    private static Store sStore;

    static void route(String restApiName, Endpoint endpoint) {
        ROUTES.put("/" + restApiName.toLowerCase(java.util.Locale.ROOT).replace('_', '/'), endpoint);
    }

    /** The endpoint registered so far for restApiName, or null. */
    static Endpoint endpoint(String restApiName) {
        return ROUTES.get("/" + restApiName.toLowerCase(java.util.Locale.ROOT).replace('_', '/'));
    }

    /** Starts the server once per process with a freshly seeded store and returns its port. */
    public static synchronized int start() throws IOException {
        if (sServer == null) {
            sStore = Store.load();
            StartApi.register(sStore);
            UserApi.register(sStore);
            AttentionApi.register(sStore);
            LiveApi.register(sStore);
            RoomGiftApi.register(sStore);
            MessageApi.register(sStore);
            UgcApi.register(sStore);
            FansWallApi.register(sStore);
            UserListApi.register(sStore);
            UserSettingApi.register(sStore);
            LiveRoomApi.register(sStore);
            ReplayApi.register(sStore);
            MultiBroadcastApi.register(sStore);
            LiveShowApi.register(sStore);
            LobbyApi.register(sStore);
            MissionApi.register(sStore);
            ShortVideoApi.register(sStore);
            WalletApi.register(sStore);
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", LfServer::handle);
            server.createContext(ShortVideoApi.MEDIA_PATH, ShortVideoApi::media);
            server.createContext(StartApi.SPLASH_PATH, StartApi::picture);
            server.createContext(LiveRoomApi.LIVE_PATH, LiveRoomApi::live);
            server.createContext(WalletApi.PAGE_PATH, WalletApi::page);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            sServer = server;
            LfImServer.start(new ImAccounts(sStore));
        }
        return sServer.getAddress().getPort();
    }

    public static synchronized String baseUrl() {
        return sServer == null ? null
                : "http://" + sServer.getAddress().getAddress().getHostAddress() + ":" + sServer.getAddress().getPort();
    }

    /** How many times the file of short video id has been fetched, as a CDN counts. */
    public static int mediaReads(long videoId) throws ApiException {
        synchronized (sStore) {
            return ShortVideoApi.video(sStore, videoId).getIntValue("mediaReads");
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject response = new JSONObject();
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = ROUTES.get(request.path);
            // A path with ids appended as segments (RestAPI's "/%s") is served by its prefix.
            for (int slash = request.path.lastIndexOf('/'); endpoint == null && slash > 0;
                    slash = request.path.lastIndexOf('/', slash - 1)) {
                endpoint = ROUTES.get(request.path.substring(0, slash));
            }
            if (endpoint == null) {
                status = 404;
                throw new ApiException("FAILED", "接口不存在");
            }
            Object data;
            // One lock for the whole store, so each answer sees and leaves it consistent.
            synchronized (sStore) {
                data = endpoint.answer(request);
            }
            response.put("code", "SUCCESS");
            response.put("message", "");
            response.put("data", data);
        } catch (ApiException e) {
            response.put("code", e.code);
            response.put("message", e.getMessage());
            response.put("data", e.data);
        } catch (RuntimeException e) {
            status = 500;
            response.put("code", "FAILED");
            response.put("message", String.valueOf(e));
        }
        JSONObject envelope = new JSONObject();
        envelope.put("response", response);
        byte[] body = JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println(baseUrl());
    }
}
