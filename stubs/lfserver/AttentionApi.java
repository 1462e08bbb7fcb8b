/*
 * Part of the stand-in for the app's backend server: the anchors that the caller follows, and the
 * ones recommended to follow.
 */
package lfserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

class AttentionApi {

    static void register(final Store store) {
        LfServer.route("LF_GET_MY_ANCHORS_LIST", request -> anchors(store, request));
        LfServer.route("LF_ATT_ONLINE_NUM", request -> onlineNum(store, request));
    }

    /** "mine" and "anchors" only for a logged-in caller; "rec" holds the anchors not yet followed. */
    private static JSONObject anchors(Store store, Request request) {
        JSONObject user = request.user(store);
        JSONObject data = new JSONObject();
        data.put("timestamp", System.currentTimeMillis());
        List<JSONObject> follows = null;
        if (user != null) {
            JSONObject mine = item(store, user);
            mine.put("level", String.valueOf(user.getIntValue("ul")));
            data.put("mine", mine);
            follows = store.follows(user);
            JSONArray anchors = new JSONArray();
            for (JSONObject anchor : follows) {
                anchors.add(item(store, anchor));
            }
            data.put("anchors", anchors);
        }
        JSONArray rec = new JSONArray();
        for (JSONObject anchor : store.anchors()) {
            if ((follows == null || !follows.contains(anchor)) && anchor != user) {
                rec.add(item(store, anchor));
            }
        }
        data.put("rec", rec);
        return data;
    }

    private static JSONObject onlineNum(Store store, Request request) throws ApiException {
        int online = 0;
        for (JSONObject anchor : store.follows(request.requireUser(store))) {
            if (store.isShowing(anchor.getLongValue("id"))) {
                online++;
            }
        }
        JSONObject data = new JSONObject();
        data.put("onlineNum", online);
        return data;
    }

    /** One row as AttentionList_v2 parses it. */
    private static JSONObject item(Store store, JSONObject user) {
        JSONObject room = store.roomOf(user.getLongValue("id"));
        boolean showing = room != null && room.getBooleanValue("showing");
        JSONObject item = new JSONObject();
        item.put("anchorId", String.valueOf(user.getLongValue("id")));
        item.put("level", String.valueOf(user.getIntValue("al")));
        item.put("faceUrl", user.getString("faceUrl"));
        item.put("gender", String.valueOf(user.getIntValue("gender")));
        item.put("nickName", user.getString("nickName"));
        item.put("showing", showing);
        item.put("onlineNum", String.valueOf(showing ? room.getIntValue("onlineUsers") : 0));
        item.put("theme", room == null ? "" : room.getString("title"));
        item.put("nextShow", "");
        item.put("link", room == null ? "" : LiveApi.link(room));
        item.put("birth", birth(user.getString("birthday")));
        item.put("pended", false);
        item.put("type", room == null ? 0 : room.getIntValue("type"));
        return item;
    }

    private static long birth(String day) {
        try {
            return day == null || day.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
