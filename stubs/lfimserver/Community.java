/*
 * Part of the stand-in for the room message server: the community room's requests. The room's
 * notice ("CommunityNoticeUpdate", only its anchor may change it), the viewer's daily hot circles
 * ("HotCircleInit", "HotCircleTake", for followers of the anchor) and the viewer's tasks
 * ("CommunityTaskInit"), whose progress is read from the rooms and users of the REST stand-in.
 */
package lfimserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

class Community {

    /** Hot circles a follower may take each day. */
    static final int DAILY_CIRCLES = 5;
    /** Coins of gifts the room's viewers give together in the group task. */
    static final long GROUP_GIFT_GOAL = 10000;

    /** Circles held per user. */
    private static final Map<Long, Integer> HELD = new HashMap<>();
    /** The day each user last took his circles. */
    private static final Map<Long, LocalDate> TAKEN = new HashMap<>();

    static void register(SocketIOServer server) {
        LfImServer.on(server, "CommunityNoticeUpdate", Community::notice);
        LfImServer.on(server, "HotCircleInit", Community::hotCircles);
        LfImServer.on(server, "HotCircleTake", Community::takeHotCircles);
        LfImServer.on(server, "CommunityTaskInit", Community::tasks);
    }

    private static void notice(SocketIOClient client, JSONObject user, JSONObject request, JSONObject answer) {
        JSONObject room = LfImServer.accounts().room(client.get("roomid"));
        if (!LfImServer.signedIn(user, answer) || room == null) {
            return;
        }
        if (!isAnchor(room, user)) {
            answer.put("cd", -1);
            answer.put("m", "只有主播可以修改公告");
            return;
        }
        String notice = request.getString("m");
        if (notice == null || notice.isEmpty()) {
            answer.put("cd", -1);
            answer.put("m", "公告内容不能为空");
            return;
        }
        room.put("notice", notice);
        answer.put("n", notice);
    }

    private static void hotCircles(SocketIOClient client, JSONObject user, JSONObject request, JSONObject answer) {
        JSONObject room = LfImServer.accounts().room(client.get("roomid"));
        answer.put("l", user == null ? 0 : 1);
        answer.put("a", user != null && room != null && follows(user, room) ? 1 : 0);
        if (user == null) {
            answer.put("msg", "登录后领取热情环");
            return;
        }
        long id = user.getLongValue("id");
        answer.put("t", HELD.getOrDefault(id, 0));
        answer.put("c", DAILY_CIRCLES);
        answer.put("f", LocalDate.now().equals(TAKEN.get(id)) ? 1 : 0);
    }

    private static void takeHotCircles(SocketIOClient client, JSONObject user, JSONObject request, JSONObject answer) {
        hotCircles(client, user, request, answer);
        if (answer.getIntValue("l") != 1 || answer.getIntValue("a") != 1) {
            answer.put("cd", -1);
            return;
        }
        long id = user.getLongValue("id");
        if (answer.getIntValue("f") == 0) {
            HELD.put(id, HELD.getOrDefault(id, 0) + DAILY_CIRCLES);
            TAKEN.put(id, LocalDate.now());
            hotCircles(client, user, request, answer);
        }
    }

    /** Type 0: the viewer's own tasks; 1: the room's group task. Each {"n", "p", "g"}. */
    private static void tasks(SocketIOClient client, JSONObject user, JSONObject request, JSONObject answer) {
        JSONObject room = LfImServer.accounts().room(client.get("roomid"));
        if (!LfImServer.signedIn(user, answer) || room == null) {
            return;
        }
        int type = request.getIntValue("t");
        JSONArray list = new JSONArray();
        if (type == 0) {
            list.add(task("关注主播", follows(user, room) ? 1 : 0, 1));
            list.add(task("领取今日热情环", LocalDate.now().equals(TAKEN.get(user.getLongValue("id"))) ? 1 : 0, 1));
        } else {
            long given = 0;
            JSONObject sums = room.getJSONObject("consumeThis");
            for (String id : sums == null ? new JSONObject().keySet() : sums.keySet()) {
                given += sums.getLongValue(id);
            }
            list.add(task("本场礼物", Math.min(given, GROUP_GIFT_GOAL), GROUP_GIFT_GOAL));
        }
        answer.put("t", type);
        answer.put("l", list);
    }

    private static JSONObject task(String name, long progress, long goal) {
        JSONObject task = new JSONObject();
        task.put("n", name);
        task.put("p", progress);
        task.put("g", goal);
        return task;
    }

    private static boolean isAnchor(JSONObject room, JSONObject user) {
        return contains(room.getJSONArray("anchors"), user.getLongValue("id"));
    }

    private static boolean follows(JSONObject user, JSONObject room) {
        JSONArray anchors = room.getJSONArray("anchors");
        for (int i = 0; anchors != null && i < anchors.size(); i++) {
            if (contains(user.getJSONArray("follows"), anchors.getLongValue(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(JSONArray ids, long id) {
        for (int i = 0; ids != null && i < ids.size(); i++) {
            if (ids.getLongValue(i) == id) {
                return true;
            }
        }
        return false;
    }
}
