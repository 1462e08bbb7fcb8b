/*
 * Part of the stand-in for the app's backend server: the live rooms of the home screen, and the
 * type, first anchor and on-air state of a room.
 */
package lfserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class LiveApi {

    static void register(final Store store) {
        LfServer.route("LF_HOME_RECOMMEND", request -> recommend(store, request));
        LfServer.route("LF_LIVE_ROOM_TYPE", request -> roomType(store, request));
        LfServer.route("LF_GET_USERID_BY_ROOMID", request -> existing(store, request.intParam("rid", 0))
                .getJSONArray("anchors").getLongValue(0));
        LfServer.route("ROOM_SHOW_STATUS", request -> showStatus(existing(store, request.intParam("roomId", 0))));
        LfServer.route("LF_SHARE_GET", request -> share(store, request));
    }

    /** The in-app link to a room, with its type as "rt" (see GarbetoProtocol). */
    static String link(JSONObject room) {
        return "lf://room/" + room.getLongValue("id") + "?rt=" + room.getIntValue("type");
    }

    /** Rooms on air, most watched first, a page of "limit" from "offset"; adverts on the first page only. */
    private static JSONObject recommend(Store store, Request request) throws ApiException {
        int offset = Math.max(0, request.intParam("offset", 0));
        int limit = Math.max(1, request.intParam("limit", 20));
        List<JSONObject> live = new ArrayList<>();
        for (int i = 0; i < store.rooms.size(); i++) {
            if (store.rooms.getJSONObject(i).getBooleanValue("showing")) {
                live.add(store.rooms.getJSONObject(i));
            }
        }
        live.sort((a, b) -> b.getIntValue("onlineUsers") - a.getIntValue("onlineUsers"));
        JSONArray arc = new JSONArray();
        for (int i = offset; i < live.size() && i < offset + limit; i++) {
            arc.add(card(store, live.get(i)));
        }
        JSONObject data = new JSONObject();
        data.put("ads", offset == 0 ? store.data.getJSONArray("homeAds") : new JSONArray());
        data.put("arc", arc);
        data.put("offset", offset + arc.size());
        data.put("hasNext", offset + arc.size() < live.size());
        data.put("signOffset", request.intParam("signOffset", 0));
        data.put("veOffset", request.intParam("veOffset", 0));
        return data;
    }

    /** One room card as HomeModel.ArcModel reads it; a multi-anchor room shows its first anchor. */
    private static JSONObject card(Store store, JSONObject room) {
        JSONObject anchor = store.user(room.getJSONArray("anchors").getLongValue(0));
        JSONObject card = new JSONObject();
        card.put("roomId", room.getLongValue("id"));
        card.put("roomType", room.getIntValue("type"));
        card.put("roomDesc", room.getString("title"));
        card.put("link", link(room));
        card.put("location", room.getString("location"));
        card.put("onlineUsers", room.getIntValue("onlineUsers"));
        card.put("userCount", room.getIntValue("onlineUsers"));
        card.put("definition", room.getIntValue("definition"));
        card.put("anchorId", anchor.getLongValue("id"));
        card.put("fkUser", anchor.getLongValue("id"));
        card.put("nickName", anchor.getString("nickName"));
        card.put("faceUrlSmall", anchor.getString("faceUrl"));
        card.put("faceUrlBig", anchor.getString("faceUrlBig"));
        return card;
    }

    private static JSONObject existing(Store store, long roomId) throws ApiException {
        JSONObject room = store.room(roomId);
        if (room == null) {
            throw new ApiException(ApiException.FAILED, "房间不存在");
        }
        return room;
    }

    /**
     * The share text of "type" for room "roomId" (or its replay "screenId"), and that page as the
     * link of every platform.
     */
    private static JSONObject share(Store store, Request request) throws ApiException {
        JSONObject room = existing(store, request.intParam("roomId", 0));
        String topic = store.data.getJSONObject("shareTopics").getString(request.require("type"));
        if (topic == null) {
            throw new ApiException(ApiException.FAILED, "分享类型错误");
        }
        String page = "http://v.live.example/" + room.getLongValue("id")
                + (request.param("screenId") == null ? "/m" : "/replay/" + request.param("screenId"));
        JSONObject data = new JSONObject();
        data.put("shareTopic", topic);
        data.put("weixin_url", page);
        data.put("weibo_url", page);
        data.put("other_url", page);
        return data;
    }

    /** Whether the room may be entered now; no one is kept out of a room here. */
    private static JSONObject showStatus(JSONObject room) {
        JSONObject data = new JSONObject();
        data.put("roomKickOut", false);
        data.put("roomKickOutMsg", "");
        data.put("type", room.getIntValue("type"));
        data.put("isShow", room.getBooleanValue("showing"));
        return data;
    }

    private static Object roomType(Store store, Request request) throws ApiException {
        JSONObject room = store.room(request.intParam("rid", 0));
        if (room == null) {
            throw new ApiException(ApiException.FAILED, "房间不存在");
        }
        return room.getIntValue("type");
    }
}
