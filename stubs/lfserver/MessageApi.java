/*
 * Part of the stand-in for the app's backend server: private messages (checked here, then pushed
 * to the receiver through the IM stand-in, whose client keeps them), following, blocking and reporting a chat partner, and each user's
 * notifications by type (msgType 6 being the dynamic messages) with the id up to which they are
 * read. Notifications live in the user's "notices", read ids in "noticeRead".
 */
package lfserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class MessageApi {

    /** The most notifications that one answer holds, newest first. */
    private static final int NEW_LIMIT = 100;
    private static final int HISTORY_PAGE = 20;
    private static final int DYNAMIC = 6;

    static void register(final Store store) {
        LfServer.route("SEND_MESSAGE", request -> send(store, request));
        LfServer.route("LF_ATTENTION_ATT_POST_V2", request -> follow(store, request));
        LfServer.route("LF_POST_FAN_BLACK_ADD", request -> block(store, request));
        LfServer.route("LF_POST_IM_INFORM_V1", request -> inform(store, request));
        LfServer.route("LF_NOTIFY_INIT_CURSOR", request -> initCursor(store, request));
        LfServer.route("LF_NOTIFY_GET_NEW_MESSAGE", request -> newer(store, request, "cursor"));
        LfServer.route("LF_NOTIFY_UPDATE_READED", request -> markRead(store, request, "cursor"));
        LfServer.route("LF_NOTIFY_GET_HISTORY", request -> history(store, request));
        LfServer.route("LF_NOTIFY_DELETE_HISTORY", request -> deleteUpTo(store, request));
        LfServer.route("LF_NOTIFY_DELETE", request -> delete(store, request));
        LfServer.route("LF_INIT_MESSAGE_CUROSR", request -> initCursor(store, request));
        LfServer.route("LF_NEW_DY_MESSAGE", request -> newer(store, request, "cursor"));
        LfServer.route("LF_UPDATE_DY_MESSAGE_READED", request -> markRead(store, request, "latestId"));
        LfServer.route("LF_UPDATE_DY_MESSAGE_HISTORY", request -> history(store, request));
        LfServer.route("LF_DYNAMIC_DELETE", request -> deleteUpTo(store, request));
    }

    /**
     * messageType is the sender's relation to the receiver: 2 mutual follow, 1 follows, 0 none.
     * A refused message's answer carries the same data.
     */
    private static JSONObject send(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        JSONObject target = store.user(longParam(request, "toUserId"));
        long userId = user.getLongValue("id");
        long targetId = target == null ? 0 : target.getLongValue("id");
        boolean follows = Store.hasId(user.getJSONArray("follows"), targetId);
        boolean followed = target != null && Store.hasId(target.getJSONArray("follows"), userId);
        JSONObject data = new JSONObject();
        data.put("messageType", follows ? (followed ? 2 : 1) : 0);
        // The sender only takes messages from those they follow, and doesn't follow the receiver.
        data.put("imAuthFriend", user.getBooleanValue("imAuth") && !follows);
        if (target == null) {
            throw new ApiException(ApiException.FAILED, "用户不存在", data);
        }
        if (request.param("content") == null || request.param("content").trim().isEmpty()) {
            throw new ApiException("IM_CONTENT_NEED", "消息不能为空", data);
        }
        if (Store.hasId(target.getJSONArray("blacks"), userId)) {
            throw new ApiException("BLACK_USER", "您已被对方拉黑", data);
        }
        if (Store.hasId(user.getJSONArray("blacks"), targetId)) {
            throw new ApiException("USER_BLACK", "您已将对方拉黑", data);
        }
        // The receiver learns the sender and, in extra, the receiver's relation to them.
        JSONObject extra = new JSONObject();
        extra.put("messageType", followed ? (follows ? 2 : 1) : 0);
        JSONObject message = new JSONObject();
        message.put("content", request.param("content"));
        message.put("name", user.getString("nickName"));
        message.put("faceUrl", user.getString("faceUrl"));
        message.put("extra", extra.toJSONString());
        LfServer.ImPush push = LfServer.imPush;
        if (push != null) {
            push.push(String.valueOf(userId), String.valueOf(targetId), message);
        }
        return data;
    }

    private static JSONObject follow(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        long id = longParam(request, "id");
        if (store.user(id) == null || id == user.getLongValue("id")) {
            throw new ApiException(ApiException.FAILED, "关注失败");
        }
        if (!Store.hasId(user.getJSONArray("follows"), id)) {
            list(user, "follows").add(id);
        }
        return new JSONObject();
    }

    /** Blocking also stops following. */
    private static JSONObject block(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        long id = longParam(request, "targetUser");
        if (store.user(id) == null) {
            throw new ApiException(ApiException.FAILED, "用户不存在");
        }
        if (!Store.hasId(user.getJSONArray("blacks"), id)) {
            list(user, "blacks").add(id);
        }
        JSONArray follows = list(user, "follows");
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (follows.getLongValue(i) == id) {
                follows.remove(i);
            }
        }
        return new JSONObject();
    }

    /** Keeps the report with its evidence, the last messages as JSON. */
    private static JSONObject inform(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        JSONObject inform = new JSONObject();
        inform.put("reporter", user.getLongValue("id"));
        inform.put("suspectsId", longParam(request, "suspectsId"));
        inform.put("informType", request.intParam("informType", 0));
        inform.put("data", request.param("data"));
        list(store.data, "informs").add(inform);
        return new JSONObject();
    }

    /** A new device starts before the first notification. */
    private static JSONObject initCursor(Store store, Request request) throws ApiException {
        request.requireUser(store);
        JSONObject data = new JSONObject();
        data.put("cursor", 0);
        return data;
    }

    /** The notifications after the cursor, newest first, and the id up to which they are read. */
    private static JSONObject newer(Store store, Request request, String cursorName) throws ApiException {
        JSONObject user = request.requireUser(store);
        int type = request.intParam("msgType", DYNAMIC);
        long cursor = longParam(request, cursorName);
        JSONArray items = new JSONArray();
        for (JSONObject notice : notices(user, type)) {
            if (notice.getLongValue("id") > cursor && items.size() < NEW_LIMIT) {
                items.add(notice);
            }
        }
        JSONObject data = new JSONObject();
        data.put("cursor", readIds(user).getLongValue(String.valueOf(type)));
        data.put("items", items);
        return data;
    }

    /** The read id only grows. */
    private static JSONObject markRead(Store store, Request request, String cursorName) throws ApiException {
        JSONObject user = request.requireUser(store);
        int type = request.intParam("msgType", DYNAMIC);
        JSONObject read = readIds(user);
        String key = String.valueOf(type);
        read.put(key, Math.max(read.getLongValue(key), longParam(request, cursorName)));
        return new JSONObject();
    }

    /** The page of notifications before lastId (0: the newest), oldest first, as the list shows them. */
    private static JSONObject history(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        long lastId = longParam(request, "lastId");
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject notice : notices(user, request.intParam("msgType", DYNAMIC))) {
            if ((lastId <= 0 || notice.getLongValue("id") < lastId) && page.size() < HISTORY_PAGE) {
                page.add(notice);
            }
        }
        Collections.reverse(page);
        JSONObject data = new JSONObject();
        data.put("items", page);
        return data;
    }

    private static JSONObject deleteUpTo(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        long id = longParam(request, "id");
        for (JSONObject notice : notices(user, request.intParam("msgType", DYNAMIC))) {
            if (notice.getLongValue("id") <= id) {
                list(user, "notices").remove(notice);
            }
        }
        return new JSONObject();
    }

    private static JSONObject delete(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        List<String> ids = Arrays.asList(request.require("ids").split(","));
        for (JSONObject notice : notices(user, request.intParam("msgType", DYNAMIC))) {
            if (ids.contains(String.valueOf(notice.getLongValue("id")))) {
                list(user, "notices").remove(notice);
            }
        }
        return new JSONObject();
    }

    /** The user's notifications of one type, newest first. */
    private static List<JSONObject> notices(JSONObject user, int type) {
        List<JSONObject> notices = new ArrayList<>();
        JSONArray all = list(user, "notices");
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getIntValue("msgType") == type) {
                notices.add(all.getJSONObject(i));
            }
        }
        notices.sort(Comparator.comparingLong((JSONObject notice) -> notice.getLongValue("id")).reversed());
        return notices;
    }

    private static JSONArray list(JSONObject owner, String name) {
        if (owner.getJSONArray(name) == null) {
            owner.put(name, new JSONArray());
        }
        return owner.getJSONArray(name);
    }

    /** Per type, the id up to which the user has read. */
    private static JSONObject readIds(JSONObject user) {
        if (user.getJSONObject("noticeRead") == null) {
            user.put("noticeRead", new JSONObject());
        }
        return user.getJSONObject("noticeRead");
    }

    private static long longParam(Request request, String name) throws ApiException {
        try {
            return request.param(name) == null ? 0 : Long.parseLong(request.param(name));
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.FAILED, "参数错误" + name);
        }
    }
}
