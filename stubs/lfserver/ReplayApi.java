/*
 * Part of the stand-in for the app's backend server: the replays of past shows, their recorded
 * room messages and videos (served as files from the object store; messages one line "stamp {message}" each, in
 * files of FILE_MESSAGES lines), and deleting one's own replay from the fans wall.
 */
package lfserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

class ReplayApi {

    private static final String BUCKET = "replay";
    private static final int FILE_MESSAGES = 2;

    static void register(final Store store) {
        LfServer.route("LF_GET_REPLAY_INFO", request -> info(store, request));
        LfServer.route("LF_GET_REPLAY_IM_INFO", request -> imInfo(store, request));
        LfServer.route("FANS_WALL_DEL_FEED", request -> delete(store, request));
    }

    private static JSONArray replays(Store store) {
        JSONArray replays = store.data.getJSONArray("replays");
        if (replays == null) {
            replays = new JSONArray();
            store.data.put("replays", replays);
        }
        return replays;
    }

    private static JSONObject replay(Store store, long id) throws ApiException {
        JSONArray replays = replays(store);
        for (int i = 0; i < replays.size(); i++) {
            if (replays.getJSONObject(i).getLongValue("id") == id) {
                return replays.getJSONObject(i);
            }
        }
        throw new ApiException("REPLAY_DELETEED", "来晚了，该视频已经被删除");
    }

    /** The replay of the path's last segment, as ReplayInfo reads it, for the caller. */
    private static JSONObject info(Store store, Request request) throws ApiException {
        String[] path = request.path.split("/");
        JSONObject replay = replay(store, parseId(path[path.length - 1]));
        JSONObject room = store.room(replay.getLongValue("roomId"));
        JSONObject anchor = store.user(replay.getLongValue("anchorId"));
        JSONObject viewer = request.user(store);

        JSONObject replayPart = new JSONObject();
        for (String key : new String[]{"bid", "type", "roomId", "screenId", "content", "startTime",
                "hotNum", "popularNum", "uv"}) {
            replayPart.put(key, replay.get(key));
        }
        replayPart.put("replayUrl", video(replay));
        JSONObject roomPart = new JSONObject();
        roomPart.put("id", room.getLongValue("id"));
        roomPart.put("type", room.getIntValue("type"));
        roomPart.put("masterId", anchor.getLongValue("id"));
        roomPart.put("rollMsg", "");
        JSONObject anchorPart = new JSONObject();
        anchorPart.put("id", anchor.getLongValue("id"));
        anchorPart.put("nickName", anchor.getString("nickName"));
        anchorPart.put("faceUrl", anchor.getString("faceUrl"));
        JSONObject userPart = new JSONObject();
        userPart.put("id", viewer == null ? 0 : viewer.getLongValue("id"));
        userPart.put("attention", viewer != null && viewer.getJSONArray("follows").contains(anchor.getLongValue("id")));

        JSONObject data = new JSONObject();
        data.put("replay", replayPart);
        data.put("room", roomPart);
        data.put("anchor", anchorPart);
        data.put("user", userPart);
        return data;
    }

    /** The address of the replay's recorded video in the object store; a placeholder file stands for it. */
    private static String video(JSONObject replay) {
        String key = replay.getLongValue("id") + ".mp4";
        if (!ObjectStore.get().has(BUCKET, key)) {
            byte[] head = {0, 0, 0, 8, 'f', 't', 'y', 'p'};
            ObjectStore.get().put(BUCKET, key, head);
        }
        return ObjectStore.get().url(BUCKET, key);
    }

    /**
     * The message files of room/screen (the path's last two segments), as ReplayMessageInfo reads
     * them. Each message's stamp is the show's start plus its offset.
     */
    private static JSONObject imInfo(Store store, Request request) throws ApiException {
        String[] path = request.path.split("/");
        long roomId = parseId(path[path.length - 2]);
        long screenId = parseId(path[path.length - 1]);
        JSONObject replay = null;
        JSONArray replays = replays(store);
        for (int i = 0; i < replays.size(); i++) {
            JSONObject r = replays.getJSONObject(i);
            if (r.getLongValue("roomId") == roomId && r.getLongValue("screenId") == screenId) {
                replay = r;
            }
        }
        if (replay == null) {
            throw new ApiException(ApiException.FAILED, "回放不存在");
        }
        long start = replay.getLongValue("startTime");
        JSONArray messages = replay.getJSONArray("messages");
        JSONArray files = new JSONArray();
        for (int first = 0; first < messages.size(); first += FILE_MESSAGES) {
            int order = files.size() + 1;
            StringBuilder text = new StringBuilder();
            long end = start;
            for (int i = first; i < messages.size() && i < first + FILE_MESSAGES; i++) {
                JSONArray m = messages.getJSONArray(i);
                long stamp = start + m.getLongValue(0);
                JSONObject arg = new JSONObject();
                arg.put("roomid", String.valueOf(roomId));
                arg.put("body", m.getJSONObject(2));
                JSONObject line = new JSONObject();
                line.put("name", m.getString(1));
                JSONArray args = new JSONArray();
                args.add(arg);
                line.put("args", args);
                text.append(stamp).append(' ').append(line.toJSONString()).append('\n');
                end = stamp;
            }
            String key = roomId + "_" + screenId + "_" + order + ".txt";
            ObjectStore.get().put(BUCKET, key, text.toString().getBytes(StandardCharsets.UTF_8));
            JSONObject file = new JSONObject();
            file.put("fileOrder", order);
            file.put("startTime", files.isEmpty() ? start : start + messages.getJSONArray(first).getLongValue(0));
            file.put("endTime", end);
            file.put("fileUrl", ObjectStore.get().url(BUCKET, key));
            files.add(file);
        }
        JSONObject data = new JSONObject();
        data.put("screenStartTime", start);
        data.put("files", files);
        return data;
    }

    /** The caller's own replay of "bid" and "type" leaves the list. */
    private static Object delete(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        long bid = parseId(request.require("bid"));
        int type = (int) parseId(request.require("type"));
        JSONArray replays = replays(store);
        for (int i = 0; i < replays.size(); i++) {
            JSONObject r = replays.getJSONObject(i);
            if (r.getLongValue("bid") == bid && r.getIntValue("type") == type) {
                if (r.getLongValue("anchorId") != user.getLongValue("id")) {
                    throw new ApiException(ApiException.FAILED, "只能删除自己的动态");
                }
                replays.remove(i);
                return null;
            }
        }
        throw new ApiException(ApiException.FAILED, "动态不存在");
    }

    private static long parseId(String value) throws ApiException {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.FAILED, "参数错误");
        }
    }
}
