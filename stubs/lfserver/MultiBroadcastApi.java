/*
 * Part of the stand-in for the app's backend server: a multi-anchor show room (type 9) as its
 * viewer opens it, its programme and its interactive web widget.
 */
package lfserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import lfimserver.LfImServer;

class MultiBroadcastApi {

    static void register(final Store store) {
        LfServer.route("LF_MULTI_BROADCAST_ROOM_INFO", request -> roomInfo(store, request));
        LfServer.route("LF_CONF", request -> programme(store, request));
        LfServer.route("LF_WIDGET_GET", request -> widget(store, request));
    }

    private static JSONObject room(Store store, String id) throws ApiException {
        JSONObject room = null;
        try {
            room = store.room(Long.parseLong(id));
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.FAILED, "参数错误");
        }
        if (room == null || room.getIntValue("type") != 9) {
            throw new ApiException(ApiException.FAILED, "房间不存在");
        }
        return room;
    }

    private static String lastSegment(Request request) {
        return request.path.substring(request.path.lastIndexOf('/') + 1);
    }

    /** The anchor on the mic of a multi-anchor room: its last one. */
    static long onMic(JSONObject room) {
        JSONArray anchors = room.getJSONArray("anchors");
        return anchors.getLongValue(anchors.size() - 1);
    }

    private static JSONObject anchorPart(Store store, long id) {
        JSONObject anchor = store.user(id);
        JSONObject part = new JSONObject();
        part.put("id", id);
        part.put("nickName", anchor.getString("nickName"));
        part.put("faceUrl", anchor.getString("faceUrl"));
        part.put("sign", anchor.getString("signature"));
        part.put("fs", store.fans(id).size());
        part.put("dc", anchor.getLongValue("historyView"));
        return part;
    }

    /** The room of the path's last segment, as MultiBroadcastRoomInfo reads it; its first anchor owns it. */
    private static JSONObject roomInfo(Store store, Request request) throws ApiException {
        JSONObject room = room(store, lastSegment(request));
        JSONObject anchor = store.user(room.getJSONArray("anchors").getLongValue(0));
        JSONObject viewer = request.user(store);
        JSONObject roomPart = new JSONObject();
        roomPart.put("id", room.getLongValue("id"));
        roomPart.put("type", 9);
        roomPart.put("lhType", 9);
        roomPart.put("status", room.getBooleanValue("showing") ? 1 : 0);
        roomPart.put("name", room.getString("title"));
        roomPart.put("theme", room.getString("title"));
        roomPart.put("notice", room.getString("notice"));
        roomPart.put("gate", LfImServer.gate());
        roomPart.put("token", viewer == null ? "" : viewer.getString("token"));
        roomPart.put("supportSwitchMic", room.getJSONArray("anchors").size() > 1);
        roomPart.put("shoppingCartSwitch", false);
        JSONObject userPart = new JSONObject();
        userPart.put("id", viewer == null ? 0 : viewer.getLongValue("id"));
        userPart.put("attention", viewer != null && Store.hasId(viewer.getJSONArray("follows"), anchor.getLongValue("id")));
        JSONObject screen = new JSONObject();
        screen.put("id", room.getLongValue("id"));
        JSONObject roomUser = new JSONObject();
        roomUser.put("roomKickOut", false);
        roomUser.put("roomKickOutMsg", "");
        JSONObject conf = new JSONObject();
        conf.put("chatSwitch", 1);
        conf.put("rankSwitch", 1);
        conf.put("headPic", anchor.getString("faceUrlBig"));
        JSONArray modules = new JSONArray();
        JSONObject selectActor = new JSONObject();
        selectActor.put("type", 0);
        modules.add(selectActor);
        conf.put("modules", modules);

        JSONObject info = new JSONObject();
        info.put("room", roomPart);
        info.put("owner", anchorPart(store, anchor.getLongValue("id")));
        info.put("master", anchorPart(store, onMic(room)));
        info.put("user", userPart);
        info.put("screen", screen);
        info.put("roomUser", roomUser);
        info.put("livehouseConfView", conf);
        return info;
    }

    /** The programme of room "roomId": open with its page when the room has one. */
    private static JSONObject programme(Store store, Request request) throws ApiException {
        JSONObject room = room(store, request.require("roomId"));
        JSONObject data = new JSONObject();
        data.put("open", room.getString("programme") != null);
        data.put("returnUrl", room.getString("programme"));
        return data;
    }

    /** The widget of the room of the path's last segment; no url when it has none. */
    private static JSONObject widget(Store store, Request request) throws ApiException {
        JSONObject widget = room(store, lastSegment(request)).getJSONObject("widget");
        return widget == null ? new JSONObject() : widget;
    }
}
