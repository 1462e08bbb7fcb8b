/*
 * Part of the stand-in for the app's backend server: the lists of users on the "me" pages (whom a
 * user follows, their fans, the visitors of their wall, the public numbers they follow, and the
 * caller's blacklist), each row as MyAttention reads it.
 */
package lfserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class UserListApi {

    static void register(final Store store) {
        LfServer.route("LF_GET_ATTENTION_LIST", request -> list(store, request, store.follows(subject(store, request))));
        LfServer.route("LF_GET_FANS_LIST", request -> fans(store, request));
        LfServer.route("LF_GET_VISIT_HISTORY", request -> visitors(store, request));
        LfServer.route("LF_GET_PUBLIC_NUMBER_ATTENTION_LIST", request -> publicNumbers(store, request));
        LfServer.route("LF_GET_FAN_BLACK_LIST", request -> {
            JSONObject user = request.requireUser(store);
            return list(store, request, byIds(store, FansWallApi.list(user, "blacks")));
        });
    }

    /** The user "userId" whose list is asked for. */
    private static JSONObject subject(Store store, Request request) throws ApiException {
        JSONObject user = store.user(request.intParam("userId", 0));
        if (user == null) {
            throw new ApiException(ApiException.FAILED, "用户不存在");
        }
        return user;
    }

    /** A user who hides their fans (fanAuth 1) shows them to no one else. */
    private static JSONObject fans(Store store, Request request) throws ApiException {
        JSONObject subject = subject(store, request);
        if (subject.getIntValue("fanAuth") == 1 && request.user(store) != subject) {
            throw new ApiException(ApiException.FAILED, "对方隐藏了粉丝列表");
        }
        return list(store, request, store.fans(subject.getLongValue("id")));
    }

    /** Only the wall's owner sees its visitors, the latest first. */
    private static JSONObject visitors(Store store, Request request) throws ApiException {
        JSONObject subject = subject(store, request);
        if (request.requireUser(store) != subject) {
            throw new ApiException(ApiException.FAILED, "只能查看自己的访客");
        }
        return list(store, request, byIds(store, FansWallApi.list(subject, "visitors")));
    }

    private static JSONObject publicNumbers(Store store, Request request) throws ApiException {
        List<JSONObject> numbers = new ArrayList<>();
        for (JSONObject user : store.follows(subject(store, request))) {
            if (user.getBooleanValue("mpAccount")) {
                numbers.add(user);
            }
        }
        return list(store, request, numbers);
    }

    private static List<JSONObject> byIds(Store store, JSONArray ids) {
        List<JSONObject> users = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            JSONObject user = store.user(ids.getLongValue(i));
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    /**
     * The rows with the caller's relation to each user (see relation). A user on air shows the
     * show's start (showType 1), anyone else the signature (3).
     */
    private static JSONObject list(Store store, Request request, List<JSONObject> users) {
        JSONObject caller = request.user(store);
        JSONArray rows = new JSONArray();
        for (JSONObject user : users) {
            long id = user.getLongValue("id");
            JSONObject room = store.roomOf(id);
            boolean showing = room != null && room.getBooleanValue("showing");
            JSONObject row = new JSONObject();
            row.put("userId", id);
            row.put("userType", user.getBooleanValue("anchor") ? 1 : 0);
            row.put("nickName", user.getString("nickName"));
            row.put("faceUrl", user.getString("faceUrl"));
            row.put("showType", showing ? 1 : 3);
            row.put("showTime", showing ? System.currentTimeMillis() - parseTime(room.getString("startTime")) : 0);
            row.put("timeStamp", System.currentTimeMillis());
            row.put("sign", user.getString("signature"));
            row.put("showTitle", room == null ? "" : room.getString("title"));
            row.put("relation", relation(caller, user));
            rows.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("list", rows);
        return data;
    }

    /** The caller's relation to the user: 0 not followed, 1 followed, 2 following each other. */
    static int relation(JSONObject caller, JSONObject user) {
        int relation = 0;
        if (caller != null && Store.hasId(caller.getJSONArray("follows"), user.getLongValue("id"))) {
            relation = Store.hasId(user.getJSONArray("follows"), caller.getLongValue("id")) ? 2 : 1;
        }
        return relation;
    }

    private static long parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }
}
