/*
 * Part of the stand-in for the app's backend server: the short-video room. A video's info, the
 * lists that the room flips through, its comments (also its danmaku), praise, sponsoring with
 * lollipops, reports, share links and the play address, all kept on the seeded "videos"; and the video files
 * themselves, served under /media/video/<id>.mp4 with byte ranges (a placeholder body of the
 * seeded size, as no real video is at hand). Short videos are fans-wall type 16: the fans-wall
 * endpoints answer for that type here and hand other types on.
 */
package lfserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ShortVideoApi {

    static final String MEDIA_PATH = "/media/video/";
    private static final int TYPE_SHORT_VIDEO = 16;
    private static final int PAGE_SIZE = 20;
    private static final int REC_BATCH = 10;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
    /** An answer that is not this class's to give: the endpoint registered before gives it. */
    private static final Object NOT_MINE = new Object();

    private static Store sStore;

    static void register(final Store store) {
        sStore = store;
        LfServer.route("LF_SVROOM_VIDEO_INFO", request -> info(store, request));
        LfServer.route("LF_SVROOM_DANMU", request -> danmu(store, request));
        LfServer.route("LF_SVROOM_VIDEO_REC", request -> recommend(store, request));
        LfServer.route("LF_SVROOM_VIDEO_INDEX_V2", request -> index(store, request));
        LfServer.route("LF_SVROOM_VIDEO_INDEX_PAGE_V2", request -> index(store, request));
        LfServer.route("LF_SVROOM_REPORT", request -> report(store, request));
        LfServer.route("LF_SHARE_SHORT_VIDEO", request -> share(store, request));
        LfServer.route("FANS_WALL_SPONSOR_PRICE", request -> price(store));
        LfServer.route("FANS_WALL_SPONSOR_POST", request -> sponsor(store, request));
        LfServer.route("FANS_WALL_SPONSOR_LIST", request -> sponsors(store, request));
        LfServer.route("FANS_WALL_KICK_OUT", request -> kick(store, request));
        extend("FANS_WALL_COMMENT_POST", request -> isVideo(request) ? comment(store, request) : NOT_MINE);
        extend("FANS_WALL_SCAN_COMMENTS", request -> isVideo(request) ? comments(store, request) : NOT_MINE);
        extend("FANS_WALL_PARISE_POST", request -> isVideo(request) ? praise(store, request) : NOT_MINE);
        extend("FANS_WALL_DEL_FEED_COMMANT", request -> deleteComment(store, request));
        extend("LF_VIDEO_PLAY_URL_GET", request -> playUrl(store, request));
    }

    /** Serves name through mine, and hands a request on to the earlier endpoint when mine says NOT_MINE. */
    private static void extend(String name, LfServer.Endpoint mine) {
        final LfServer.Endpoint before = LfServer.endpoint(name);
        LfServer.route(name, request -> {
            Object data = mine.answer(request);
            if (data != NOT_MINE) {
                return data;
            }
            if (before == null) {
                throw new ApiException(ApiException.FAILED, "内容不存在");
            }
            return before.answer(request);
        });
    }

    private static boolean isVideo(Request request) throws ApiException {
        return request.intParam("type", 0) == TYPE_SHORT_VIDEO;
    }

    /** The absolute address of a video's file on this server. */
    static String videoUrl(JSONObject video) {
        if (video.containsKey("videoUrl")) {
            return video.getString("videoUrl");
        }
        return LfServer.baseUrl() + MEDIA_PATH + video.getLongValue("id") + ".mp4";
    }

    static JSONObject video(Store store, long id) throws ApiException {
        JSONArray videos = store.data.getJSONArray("videos");
        for (int i = 0; i < videos.size(); i++) {
            if (videos.getJSONObject(i).getLongValue("id") == id) {
                return videos.getJSONObject(i);
            }
        }
        throw new ApiException(ApiException.FAILED, "视频不存在");
    }

    private static JSONObject video(Store store, Request request, String param) throws ApiException {
        try {
            return video(store, Long.parseLong(request.require(param)));
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.FAILED, "视频不存在");
        }
    }

    private static boolean follows(JSONObject user, long anchorId) {
        return user != null && Store.hasId(user.getJSONArray("follows"), anchorId);
    }

    private static JSONObject info(Store store, Request request) throws ApiException {
        JSONObject video = video(store, request, "id");
        JSONObject caller = request.user(store);
        JSONObject anchor = store.user(video.getLongValue("anchorId"));
        JSONObject room = store.roomOf(anchor.getLongValue("id"));
        JSONObject owner = new JSONObject();
        owner.put("id", anchor.getLongValue("id"));
        owner.put("level", anchor.getIntValue("al"));
        owner.put("nickName", anchor.getString("nickName"));
        owner.put("gender", anchor.getIntValue("gender"));
        owner.put("birthday", anchor.getString("birthday"));
        owner.put("city", anchor.getIntValue("city"));
        owner.put("faceUrl", anchor.getString("faceUrl"));
        owner.put("showing", room != null && room.getBooleanValue("showing"));
        owner.put("attention", follows(caller, anchor.getLongValue("id")));
        owner.put("roomId", room == null ? 0 : room.getLongValue("id"));
        JSONObject data = new JSONObject();
        data.put("owner", owner);
        JSONObject item = new JSONObject();
        item.put("id", video.getLongValue("id"));
        item.put("content", video.getString("content"));
        item.put("videoId", video.getString("id"));
        item.put("nFurl", video.getString("cover"));
        item.put("liked", caller != null && Store.hasId(FansWallApi.list(video, "likedBy"), caller.getLongValue("id")));
        item.put("ln", video.getLongValue("likes"));
        item.put("cn", video.getLongValue("comments"));
        item.put("sn", topSponsors(store, video).size());
        item.put("type", TYPE_SHORT_VIDEO);
        data.put("video", item);
        return data;
    }

    /** One entry of the lists the room flips through. */
    private static JSONObject entry(Store store, JSONObject video, JSONObject caller) {
        long anchorId = video.getLongValue("anchorId");
        JSONObject anchor = store.user(anchorId);
        JSONObject entry = new JSONObject();
        entry.put("bid", video.getLongValue("id"));
        entry.put("faceUrlBig", video.getString("cover"));
        entry.put("vId", video.getString("id"));
        entry.put("videoUrl", videoUrl(video));
        entry.put("furl", anchor.getString("faceUrl"));
        entry.put("content", video.getString("content"));
        entry.put("showing", store.isShowing(anchorId));
        entry.put("attention", follows(caller, anchorId));
        entry.put("liked", caller != null && Store.hasId(FansWallApi.list(video, "likedBy"), caller.getLongValue("id")));
        entry.put("ln", video.getLongValue("likes"));
        entry.put("cn", video.getLongValue("comments"));
        return entry;
    }

    /** Batch "count" (0 first) of REC_BATCH videos as stored; empty past the end. */
    private static JSONArray recommend(Store store, Request request) throws ApiException {
        int count = Math.max(0, request.intParam("count", 0));
        JSONArray videos = store.data.getJSONArray("videos");
        JSONObject caller = request.user(store);
        JSONArray data = new JSONArray();
        for (int i = count * REC_BATCH; i < videos.size() && i < (count + 1) * REC_BATCH; i++) {
            data.add(entry(store, videos.getJSONObject(i), caller));
        }
        return data;
    }

    /** The owner's videos, newest (highest id) first, "pageSize" of them after "lastid" when given. */
    private static JSONObject index(Store store, Request request) throws ApiException {
        long owner = Long.parseLong(request.require("owner"));
        String lastParam = request.param("lastid");
        long lastId = lastParam == null || "0".equals(lastParam) ? Long.MAX_VALUE : Long.parseLong(lastParam);
        int pageSize = Math.max(1, request.intParam("pageSize", PAGE_SIZE));
        List<JSONObject> own = new ArrayList<>();
        JSONArray videos = store.data.getJSONArray("videos");
        for (int i = 0; i < videos.size(); i++) {
            JSONObject video = videos.getJSONObject(i);
            if (video.getLongValue("anchorId") == owner && video.getLongValue("id") < lastId) {
                own.add(video);
            }
        }
        own.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
        JSONObject caller = request.user(store);
        JSONArray index = new JSONArray();
        for (int i = 0; i < own.size() && i < pageSize; i++) {
            index.add(entry(store, own.get(i), caller));
        }
        JSONObject data = new JSONObject();
        data.put("index", index);
        return data;
    }

    /** The video's comments, oldest first; ownerType 1 for the anchor's own. */
    private static JSONObject danmu(Store store, Request request) throws ApiException {
        JSONObject video = video(store, request, "id");
        JSONArray items = new JSONArray();
        for (Object o : FansWallApi.list(video, "commentList")) {
            JSONObject comment = (JSONObject) o;
            JSONObject item = new JSONObject();
            item.put("content", comment.getString("content"));
            item.put("ownerType", comment.getLongValue("uid") == video.getLongValue("anchorId") ? 1 : 0);
            items.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("items", items);
        return data;
    }

    /** A comment, or a reply to "toUser", by a caller whom the anchor has not kicked out. */
    private static JSONObject comment(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        JSONObject video = video(store, request, "bid");
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiException(ApiException.FAILED, "评论内容不能为空");
        }
        JSONObject anchor = store.user(video.getLongValue("anchorId"));
        JSONObject kicked = anchor.getJSONObject("kicked");
        long until = kicked == null ? 0 : kicked.getLongValue(String.valueOf(user.getLongValue("id")));
        if (until > System.currentTimeMillis()) {
            throw new ApiException(ApiException.FAILED, "你已被踢出，暂时不能评论");
        }
        long id = store.data.getLongValue("lastCommentId") + 1;
        store.data.put("lastCommentId", id);
        JSONObject comment = new JSONObject();
        comment.put("id", id);
        comment.put("uid", user.getLongValue("id"));
        comment.put("content", content);
        comment.put("tt", System.currentTimeMillis());
        String toUser = request.param("toUser");
        if (toUser != null) {
            comment.put("tuid", Long.parseLong(toUser));
        }
        FansWallApi.list(video, "commentList").add(comment);
        video.put("comments", video.getLongValue("comments") + 1);
        JSONObject data = new JSONObject();
        data.put("id", id);
        return data;
    }

    /** Newest first, PAGE_SIZE of them older than "lid" (none or -1: from the newest). */
    private static JSONObject comments(Store store, Request request) throws ApiException {
        JSONObject video = video(store, request, "bid");
        long lid = Long.parseLong(request.param("lid") == null ? "-1" : request.param("lid"));
        JSONArray all = FansWallApi.list(video, "commentList");
        JSONArray items = new JSONArray();
        boolean hasNext = false;
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject comment = all.getJSONObject(i);
            if (lid > 0 && comment.getLongValue("id") >= lid) {
                continue;
            }
            if (items.size() == PAGE_SIZE) {
                hasNext = true;
                break;
            }
            JSONObject user = store.user(comment.getLongValue("uid"));
            JSONObject item = new JSONObject();
            item.put("id", comment.getLongValue("id"));
            item.put("uid", String.valueOf(comment.getLongValue("uid")));
            item.put("nn", user == null ? "" : user.getString("nickName"));
            item.put("furl", user == null ? "" : user.getString("faceUrl"));
            item.put("ul", user == null ? 0 : user.getIntValue("ul"));
            item.put("gender", user != null && user.getIntValue("gender") == 1);
            item.put("role", comment.getLongValue("uid") == video.getLongValue("anchorId") ? 1 : 0);
            item.put("tt", comment.getLongValue("tt"));
            item.put("con", comment.getString("content"));
            if (comment.containsKey("tuid")) {
                JSONObject to = store.user(comment.getLongValue("tuid"));
                item.put("tuid", String.valueOf(comment.getLongValue("tuid")));
                item.put("tnn", to == null ? "" : to.getString("nickName"));
            }
            items.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("items", items);
        data.put("hasNext", hasNext);
        return data;
    }

    /**
     * The anchor ("aid") or the comment's writer may delete it; another wall's comment is handed
     * on. The app shows the answer's message, so success travels as an ApiException with code
     * SUCCESS (as for kick).
     */
    private static Object deleteComment(Store store, Request request) throws ApiException {
        long comId = Long.parseLong(request.require("comId"));
        JSONArray videos = store.data.getJSONArray("videos");
        for (int i = 0; i < videos.size(); i++) {
            JSONObject video = videos.getJSONObject(i);
            JSONArray list = FansWallApi.list(video, "commentList");
            for (int j = 0; j < list.size(); j++) {
                JSONObject comment = list.getJSONObject(j);
                if (comment.getLongValue("id") == comId) {
                    long userId = request.requireUser(store).getLongValue("id");
                    if (userId != video.getLongValue("anchorId") && userId != comment.getLongValue("uid")) {
                        throw new ApiException(ApiException.FAILED, "没有权限删除");
                    }
                    list.remove(j);
                    video.put("comments", Math.max(0, video.getLongValue("comments") - 1));
                    throw new ApiException("SUCCESS", "删除成功");
                }
            }
        }
        return NOT_MINE;
    }

    /** The anchor ("aid") keeps "tid" from commenting on its videos for "t" seconds. */
    private static Object kick(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        if (!String.valueOf(user.getLongValue("id")).equals(request.require("aid"))) {
            throw new ApiException(ApiException.FAILED, "没有权限踢人");
        }
        long seconds = Long.parseLong(request.require("t"));
        JSONObject kicked = user.getJSONObject("kicked");
        if (kicked == null) {
            kicked = new JSONObject();
            user.put("kicked", kicked);
        }
        kicked.put(request.require("tid"), System.currentTimeMillis() + seconds * 1000);
        throw new ApiException("SUCCESS", "踢出成功");
    }

    private static JSONObject praise(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        JSONObject video = video(store, request, "bid");
        JSONArray likedBy = FansWallApi.list(video, "likedBy");
        if (Store.hasId(likedBy, user.getLongValue("id"))) {
            throw new ApiException(ApiException.FAILED, "已经赞过了");
        }
        likedBy.add(user.getLongValue("id"));
        video.put("likes", video.getLongValue("likes") + 1);
        JSONObject data = new JSONObject();
        data.put("ln", video.getLongValue("likes"));
        return data;
    }

    private static JSONObject price(Store store) {
        JSONObject data = new JSONObject();
        data.put("price", store.data.getIntValue("sponsorPrice"));
        return data;
    }

    /** "q" lollipops at the sponsor price, paid from the caller's coins. */
    private static JSONObject sponsor(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        JSONObject video = video(store, request, "bid");
        int q = request.intParam("q", 0);
        if (q <= 0) {
            throw new ApiException(ApiException.FAILED, "参数错误q");
        }
        long cost = (long) q * store.data.getIntValue("sponsorPrice");
        if (user.getLongValue("coins") < cost) {
            throw new ApiException(ApiException.FAILED, "余额不足");
        }
        user.put("coins", user.getLongValue("coins") - cost);
        long id = store.data.getLongValue("lastSponsorId") + 1;
        store.data.put("lastSponsorId", id);
        JSONObject record = new JSONObject();
        record.put("id", id);
        record.put("uid", user.getLongValue("id"));
        record.put("q", q);
        record.put("tt", System.currentTimeMillis());
        FansWallApi.list(video, "sponsors").add(record);
        JSONObject data = new JSONObject();
        data.put("coins", String.valueOf(user.getLongValue("coins")));
        data.put("sn", topSponsors(store, video).size());
        return data;
    }

    /** Each sponsor with all that it gave, the most first. */
    private static List<JSONObject> topSponsors(Store store, JSONObject video) {
        Map<Long, JSONObject> byUser = new LinkedHashMap<>();
        for (Object o : FansWallApi.list(video, "sponsors")) {
            JSONObject record = (JSONObject) o;
            JSONObject sponsor = byUser.get(record.getLongValue("uid"));
            if (sponsor == null) {
                sponsor = sponsor(store, record);
                sponsor.put("q", 0);
                byUser.put(record.getLongValue("uid"), sponsor);
            }
            sponsor.put("q", sponsor.getIntValue("q") + record.getIntValue("q"));
        }
        List<JSONObject> top = new ArrayList<>(byUser.values());
        Collections.sort(top, (a, b) -> Integer.compare(b.getIntValue("q"), a.getIntValue("q")));
        return top;
    }

    private static JSONObject sponsor(Store store, JSONObject record) {
        JSONObject user = store.user(record.getLongValue("uid"));
        JSONObject sponsor = new JSONObject();
        sponsor.put("id", record.getLongValue("id"));
        sponsor.put("uid", String.valueOf(record.getLongValue("uid")));
        sponsor.put("nn", user == null ? "" : user.getString("nickName"));
        sponsor.put("furl", user == null ? "" : user.getString("faceUrl"));
        sponsor.put("q", record.getIntValue("q"));
        sponsor.put("tt", record.getLongValue("tt"));
        return sponsor;
    }

    /** "sn" sponsors, the "top" of them, and the sponsorings newest first, a page older than "lid". */
    private static JSONObject sponsors(Store store, Request request) throws ApiException {
        JSONObject video = video(store, request, "bid");
        long lid = Long.parseLong(request.param("lid") == null ? "-1" : request.param("lid"));
        List<JSONObject> top = topSponsors(store, video);
        JSONArray records = FansWallApi.list(video, "sponsors");
        JSONArray items = new JSONArray();
        boolean hasNext = false;
        for (int i = records.size() - 1; i >= 0; i--) {
            JSONObject record = records.getJSONObject(i);
            if (lid > 0 && record.getLongValue("id") >= lid) {
                continue;
            }
            if (items.size() == PAGE_SIZE) {
                hasNext = true;
                break;
            }
            items.add(sponsor(store, record));
        }
        JSONObject data = new JSONObject();
        data.put("sn", top.size());
        data.put("top", new JSONArray(new ArrayList<Object>(top)));
        data.put("items", items);
        data.put("hasNext", hasNext);
        return data;
    }

    /** The video's page as the link of every platform. */
    private static JSONObject share(Store store, Request request) throws ApiException {
        String page = "http://v.live.example/video/" + video(store, request, "bid").getLongValue("id");
        JSONObject data = new JSONObject();
        data.put("weixin_url", page);
        data.put("weibo_url", page);
        data.put("other_url", page);
        return data;
    }

    private static JSONObject report(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        JSONObject video = video(store, request, "bid");
        JSONObject report = new JSONObject();
        report.put("uid", user.getLongValue("id"));
        report.put("type", request.intParam("type", 0));
        report.put("reason", request.param("reason"));
        FansWallApi.list(video, "reports").add(report);
        return null;
    }

    /** The address of video "vid"; another id is handed on. */
    private static Object playUrl(Store store, Request request) throws ApiException {
        String vid = request.require("vid");
        JSONArray videos = store.data.getJSONArray("videos");
        for (int i = 0; i < videos.size(); i++) {
            if (vid.equals(videos.getJSONObject(i).getString("id"))) {
                JSONObject data = new JSONObject();
                data.put("url", videoUrl(videos.getJSONObject(i)));
                return data;
            }
        }
        return NOT_MINE;
    }

    /**
     * GET /media/video/<id>.mp4: the video's "size" bytes (an "ftyp" box, then bytes drawn from
     * the id), from a "Range: bytes=n-" start when asked, as a CDN answers.
     */
    static void media(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (path.startsWith(MEDIA_PATH) && path.endsWith(".mp4")) {
            try {
                synchronized (sStore) {
                    JSONObject video = video(sStore, Long.parseLong(path.substring(MEDIA_PATH.length(), path.length() - 4)));
                    body = content(video.getLongValue("id"), video.getIntValue("size"));
                    video.put("mediaReads", video.getIntValue("mediaReads") + 1);
                }
            } catch (ApiException | NumberFormatException e) {
                body = null;
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range);
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (matcher != null && matcher.find()) {
            from = (int) Math.min(Long.parseLong(matcher.group(1)), body.length);
            if (from >= body.length) {
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            exchange.sendResponseHeaders(206, body.length - from);
        } else {
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body, from, body.length - from);
        } catch (IOException e) {
            // The player closed its connection early.
        }
    }

    private static byte[] content(long id, int size) {
        byte[] body = new byte[Math.max(size, 8)];
        new Random(id).nextBytes(body);
        byte[] head = {0, 0, 0, 8, 'f', 't', 'y', 'p'};
        System.arraycopy(head, 0, body, 0, head.length);
        return body;
    }
}
