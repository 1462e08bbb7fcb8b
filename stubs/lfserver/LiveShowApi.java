/*
 * Part of the stand-in for the app's backend server: an anchor going live in their own room. The
 * permission check names the room; start and stop put it on and off the air, so viewers see it
 * live in between, and start names the address to push the stream to.
 */
package lfserver;

import com.alibaba.fastjson.JSONObject;

class LiveShowApi {

    static void register(final Store store) {
        LfServer.route("LF_SOPCAST_ACTOR_CHECK_PERMISSION", request -> {
            JSONObject data = new JSONObject();
            data.put("roomId", ownRoom(store, request).getLongValue("id"));
            return data;
        });
        LfServer.route("LF_SOPCAST_START", request -> showing(ownRoom(store, request), true));
        LfServer.route("LF_SOPCAST_STOP", request -> showing(ownRoom(store, request), false));
    }

    /** The single-anchor room of the signed-in anchor; others have no permission. */
    private static JSONObject ownRoom(Store store, Request request) throws ApiException {
        long id = request.requireUser(store).getLongValue("id");
        for (int i = 0; i < store.rooms.size(); i++) {
            JSONObject room = store.rooms.getJSONObject(i);
            if (room.getIntValue("type") != 9 && room.getJSONArray("anchors").getLongValue(0) == id) {
                return room;
            }
        }
        throw new ApiException("PL_NO_PERMIT", "你还没有开播权限");
    }

    private static JSONObject showing(JSONObject room, boolean showing) {
        room.put("showing", showing);
        JSONObject data = new JSONObject();
        data.put("roomId", room.getLongValue("id"));
        data.put("showing", showing);
        if (showing) {
            data.put("pushUrl", LfServer.baseUrl() + LiveRoomApi.LIVE_PATH + room.getLongValue("id") + ".flv");
        }
        return data;
    }
}
