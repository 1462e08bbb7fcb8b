/*
 * Part of the stand-in for the app's backend server: a show room as its viewer opens it, the
 * anchor's activities shown in it, the address of its live stream and the stream itself, which is
 * what the anchor pushes to the same address.
 */
package lfserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import lfimserver.LfImServer;

class LiveRoomApi {
    static final String LIVE_PATH = "/live/";
    /** What a stream sends before its anchor pushes: an FLV header with no tags. */
    private static final byte[] FLV_HEADER = {'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0};
    private static Store sStore;
    /** The stream pushed to each room, by room id. */
    private static final Map<Long, ByteArrayOutputStream> PUSHED = new HashMap<>();

    static void register(final Store store) {
        sStore = store;
        LfServer.route("LF_ACTOR_ROOM_INFO", request -> roomInfo(store, request));
        LfServer.route("LF_GET_APPLY_ACTIVITYS", request -> activities(store, request));
        LfServer.route("LF_ROOM_STREAM_GET", request -> stream(store, request));
    }

    /** The room of the path's last segment, as ActorRoomInfo reads it, for the caller (0 when not logged in). */
    private static JSONObject roomInfo(Store store, Request request) throws ApiException {
        JSONObject room = store.room(parseId(request.path.substring(request.path.lastIndexOf('/') + 1)));
        if (room == null) {
            throw new ApiException(ApiException.FAILED, "房间不存在");
        }
        JSONObject anchor = store.user(room.getJSONArray("anchors").getLongValue(0));
        JSONObject viewer = request.user(store);
        JSONObject info = new JSONObject();
        JSONObject roomPart = new JSONObject();
        roomPart.put("id", room.getLongValue("id"));
        roomPart.put("type", room.getIntValue("type"));
        roomPart.put("status", room.getBooleanValue("showing") ? 1 : 0);
        roomPart.put("showId", room.getLongValue("id"));
        roomPart.put("theme", room.getString("title"));
        roomPart.put("rollMsg", "");
        roomPart.put("gate", LfImServer.gate());
        roomPart.put("token", viewer == null ? "" : viewer.getString("token"));
        roomPart.put("uvTotal", anchor.getLongValue("historyView"));
        roomPart.put("popularityNum", anchor.getLongValue("like"));
        roomPart.put("shoppingCartSwitch", false);
        // A community room's notice and which of its ranks it shows.
        for (String key : new String[]{"notice", "hotShow", "anchorRankShow", "fansRankShow", "showOrder"}) {
            roomPart.put(key, room.get(key));
        }
        info.put("room", roomPart);
        JSONObject anchorPart = new JSONObject();
        anchorPart.put("id", anchor.getLongValue("id"));
        anchorPart.put("nickName", anchor.getString("nickName"));
        anchorPart.put("faceUrl", anchor.getString("faceUrl"));
        anchorPart.put("posterUrl", anchor.getString("faceUrlBig"));
        anchorPart.put("gender", anchor.getIntValue("gender"));
        anchorPart.put("star", anchor.getIntValue("al"));
        info.put("anchor", anchorPart);
        JSONObject userPart = new JSONObject();
        userPart.put("id", viewer == null ? 0 : viewer.getLongValue("id"));
        userPart.put("attention", viewer != null && Store.hasId(viewer.getJSONArray("follows"), anchor.getLongValue("id")));
        userPart.put("guizuLevel", 0);
        info.put("user", userPart);
        JSONObject screen = new JSONObject();
        screen.put("id", room.getLongValue("id"));
        screen.put("onlineNum", room.getIntValue("onlineUsers"));
        screen.put("hot", room.getIntValue("onlineUsers"));
        info.put("screen", screen);
        JSONObject gift = new JSONObject();
        gift.put("num", 1);
        info.put("gift", gift);
        JSONObject roomUser = new JSONObject();
        roomUser.put("roomKickOut", false);
        roomUser.put("roomKickOutMsg", "");
        info.put("roomUser", roomUser);
        return info;
    }

    /** The activities of the anchor "userId". */
    private static JSONArray activities(Store store, Request request) throws ApiException {
        long anchorId = parseId(request.require("userId"));
        JSONArray all = store.data.getJSONArray("roomActivities");
        JSONArray list = new JSONArray();
        for (int i = 0; all != null && i < all.size(); i++) {
            if (all.getJSONObject(i).getLongValue("anchorId") == anchorId) {
                JSONObject activity = new JSONObject(all.getJSONObject(i));
                activity.remove("anchorId");
                list.add(activity);
            }
        }
        return list;
    }

    /** The stream of room "roomId" while it is on air, with the anchor on the mic of a multi-anchor room. */
    private static JSONObject stream(Store store, Request request) throws ApiException {
        JSONObject room = store.room(parseId(request.require("roomId")));
        if (room == null || !room.getBooleanValue("showing")) {
            throw new ApiException(ApiException.FAILED, "主播不在直播");
        }
        JSONObject entry = new JSONObject();
        entry.put("definition", room.getIntValue("definition"));
        entry.put("url", LfServer.baseUrl() + LIVE_PATH + room.getLongValue("id") + ".flv");
        JSONArray streams = new JSONArray();
        streams.add(entry);
        JSONObject data = new JSONObject();
        data.put("streams", streams);
        if (room.getIntValue("type") == 9) {
            JSONObject user = new JSONObject();
            user.put("u", MultiBroadcastApi.onMic(room));
            JSONObject mic = new JSONObject();
            mic.put("mu", user);
            data.put("mic", mic);
        }
        return data;
    }

    private static long parseId(String id) throws ApiException {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.FAILED, "参数错误");
        }
    }

    /** The stream "/live/ID.flv" of a room that is on air; 404 otherwise. */
    static void live(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject room = null;
        if (path.endsWith(".flv")) {
            try {
                synchronized (sStore) {
                    room = sStore.room(Long.parseLong(path.substring(LIVE_PATH.length(), path.length() - 4)));
                }
            } catch (NumberFormatException e) {
                room = null;
            }
        }
        if (room == null || !room.getBooleanValue("showing")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Long id = room.getLongValue("id");
        if ("POST".equals(exchange.getRequestMethod())) {
            receive(exchange, id);
            return;
        }
        byte[] stream;
        synchronized (PUSHED) {
            stream = PUSHED.containsKey(id) ? PUSHED.get(id).toByteArray() : FLV_HEADER;
        }
        exchange.getResponseHeaders().set("Content-Type", "video/x-flv");
        exchange.sendResponseHeaders(200, stream.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(stream);
        }
    }

    /** The anchor's push: what arrives so far is what the room's viewers get. */
    private static void receive(HttpExchange exchange, Long id) throws IOException {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        synchronized (PUSHED) {
            PUSHED.put(id, received);
        }
        byte[] buffer = new byte[8192];
        try (InputStream in = exchange.getRequestBody()) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                synchronized (PUSHED) {
                    received.write(buffer, 0, n);
                }
            }
        }
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }
}
