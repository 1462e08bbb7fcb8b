/*
 * Part of the stand-in for the app's backend server: the lobby's medal list, its search of anchors
 * and users, and the short-video tab of the home screen.
 */
package lfserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class LobbyApi {

    static void register(final Store store) {
        LfServer.route("LF_GET_ALL_MEDALS", request -> medals(store));
        LfServer.route("LF_SEARCH_ANCHOR", request -> search(store, request, true));
        LfServer.route("LF_SEARCH_ALL_USER", request -> search(store, request, false));
        LfServer.route("LF_SHORT_VIDEO_TAB_V2", request -> shortVideos(store, request));
    }

    private static JSONObject medals(Store store) {
        JSONObject data = new JSONObject();
        data.put("medals", store.data.getJSONArray("medals"));
        return data;
    }

    /**
     * Users (anchors only when anchors) whose nick name holds the keyword, or whose id or room id
     * is the keyword; a page of "pageSize" from page "pageNo" (1 first). Anchors sort by "sort":
     * 0 as stored, 1 most fans first, 2 highest anchor level first.
     */
    private static JSONObject search(Store store, Request request, boolean anchors) throws ApiException {
        String keyword = request.require("keyword");
        int pageNo = Math.max(1, request.intParam("pageNo", 1));
        int pageSize = Math.max(1, request.intParam("pageSize", 25));
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < store.users.size(); i++) {
            JSONObject user = store.users.getJSONObject(i);
            if (anchors && !user.getBooleanValue("anchor")) {
                continue;
            }
            JSONObject room = store.roomOf(user.getLongValue("id"));
            String nickName = user.getString("nickName");
            if ((nickName != null && nickName.contains(keyword)) || keyword.equals(user.getString("id"))
                    || (room != null && keyword.equals(room.getString("id")))) {
                found.add(user);
            }
        }
        int sort = anchors ? request.intParam("sort", 0) : 0;
        if (sort == 1) {
            found.sort((a, b) -> store.fans(b.getLongValue("id")).size() - store.fans(a.getLongValue("id")).size());
        } else if (sort == 2) {
            found.sort((a, b) -> b.getIntValue("al") - a.getIntValue("al"));
        }
        JSONArray items = new JSONArray();
        int from = (pageNo - 1) * pageSize;
        for (int i = from; i < found.size() && i < from + pageSize; i++) {
            items.add(searchItem(store, found.get(i)));
        }
        JSONObject data = new JSONObject();
        data.put("items", items);
        data.put("pageNo", pageNo);
        data.put("hasNext", from + pageSize < found.size());
        data.put("timestamp", System.currentTimeMillis());
        return data;
    }

    /** One result as SearchResult.SearchBean reads it. */
    private static JSONObject searchItem(Store store, JSONObject user) {
        long id = user.getLongValue("id");
        JSONObject room = store.roomOf(id);
        boolean showing = room != null && room.getBooleanValue("showing");
        JSONObject item = new JSONObject();
        item.put("userId", id);
        item.put("nickName", user.getString("nickName"));
        item.put("coverUrl", user.getString("faceUrl"));
        item.put("city", user.getIntValue("city"));
        item.put("gender", user.getIntValue("gender"));
        item.put("fans", store.fans(id).size());
        item.put("level", user.getIntValue("ul"));
        item.put("anchorLevel", user.getIntValue("al"));
        item.put("roomId", room == null ? 0 : room.getIntValue("id"));
        item.put("type", room == null ? 0 : room.getIntValue("type"));
        item.put("link", room == null ? "" : LiveApi.link(room));
        item.put("theme", room == null ? "" : room.getString("title"));
        item.put("showing", showing);
        item.put("isShowing", showing);
        item.put("onlineNum", showing ? room.getIntValue("onlineUsers") : 0);
        item.put("definition", room == null ? 0 : room.getIntValue("definition"));
        item.put("url_list", "[]");
        return item;
    }

    /** The short videos, newest first as stored, a page of "pageSize" from page "page" (1 first). */
    private static JSONObject shortVideos(Store store, Request request) throws ApiException {
        int page = Math.max(1, request.intParam("page", 1));
        int pageSize = Math.max(1, request.intParam("pageSize", 20));
        JSONObject caller = request.user(store);
        JSONArray videos = store.data.getJSONArray("videos");
        JSONArray arc = new JSONArray();
        for (int i = (page - 1) * pageSize; i < videos.size() && i < page * pageSize; i++) {
            JSONObject video = videos.getJSONObject(i);
            JSONObject anchor = store.user(video.getLongValue("anchorId"));
            JSONObject room = store.roomOf(anchor.getLongValue("id"));
            JSONObject card = new JSONObject();
            card.put("vId", video.getString("id"));
            card.put("anchorId", anchor.getLongValue("id"));
            card.put("nickName", anchor.getString("nickName"));
            card.put("faceUrlSmall", anchor.getString("faceUrl"));
            card.put("faceUrlBig", video.getString("cover"));
            card.put("faceUrlBigWidth", video.getIntValue("width"));
            card.put("faceUrlBigHeight", video.getIntValue("height"));
            card.put("location", room == null ? "" : room.getString("location"));
            card.put("playNumStr", String.valueOf(video.getIntValue("plays")));
            card.put("link", "garbeto://shortvideo/" + video.getString("id"));
            card.put("videoUrl", ShortVideoApi.videoUrl(video));
            card.put("content", video.getString("content"));
            card.put("showing", room != null && room.getBooleanValue("showing"));
            card.put("attention", caller != null && Store.hasId(caller.getJSONArray("follows"), anchor.getLongValue("id")));
            card.put("liked", false);
            card.put("ln", video.getLongValue("likes"));
            card.put("cn", video.getLongValue("comments"));
            arc.add(card);
        }
        JSONObject data = new JSONObject();
        data.put("arc", arc);
        return data;
    }
}
