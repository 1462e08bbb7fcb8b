/*
 * Part of the stand-in for the app's backend server: a user's fans wall (profile, posts with
 * comments and praise, daily check-in, mood posts) and the caller's role on it.
 */
package lfserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class FansWallApi {

    static void register(final Store store) {
        LfServer.route("ENTER_FANS_WALL", request -> enter(store, request));
        LfServer.route("FANS_WALL_COMMENT_POST", request -> comment(store, request));
        LfServer.route("FANS_WALL_PARISE_POST", request -> praise(store, request));
        LfServer.route("FANS_WALL_SIGN_POST", request -> sign(store, request));
        LfServer.route("FANS_WALL_PUB_MOOD_POST", request -> mood(store, request));
        LfServer.route("LF_MY_ROLES_AND_RIGHTS", request -> roles(store, request));
    }

    /** The wall's owner ("aid"); a logged-in caller other than the owner is added to its visitors. */
    private static JSONObject enter(Store store, Request request) throws ApiException {
        JSONObject owner = owner(store, request.require("aid"));
        long ownerId = owner.getLongValue("id");
        JSONObject viewer = request.user(store);
        if (viewer != null && viewer != owner) {
            JSONArray visitors = list(owner, "visitors");
            visitors.remove(viewer.getLong("id"));
            visitors.add(0, viewer.getLong("id"));
        }
        JSONObject room = store.roomOf(ownerId);
        JSONObject anchor = new JSONObject();
        anchor.put("id", ownerId);
        anchor.put("anchorId", ownerId);
        anchor.put("nickName", owner.getString("nickName"));
        anchor.put("faceUrl", owner.getString("faceUrl"));
        anchor.put("faceUrl600", owner.getString("faceUrlBig"));
        anchor.put("signature", owner.getString("signature"));
        anchor.put("gender", owner.getIntValue("gender"));
        anchor.put("birthday", owner.getString("birthday"));
        anchor.put("city", owner.getIntValue("city"));
        anchor.put("nextShow", 0);
        anchor.put("phone", owner.getString("phoneNum"));
        anchor.put("firstPlayTimeStr", owner.getString("firstPlayTime"));
        anchor.put("fans", store.fans(ownerId).size());
        anchor.put("show", store.isShowing(ownerId) ? 1 : 0);
        anchor.put("roomId", room == null ? 0 : room.getLongValue("id"));
        anchor.put("isMPAccount", owner.getBooleanValue("mpAccount"));
        JSONObject user = new JSONObject();
        user.put("id", viewer == null ? 0 : viewer.getLongValue("id"));
        user.put("attention", viewer != null && Store.hasId(viewer.getJSONArray("follows"), ownerId));
        user.put("signed", viewer != null && today().equals(signedOn(viewer, ownerId)));
        JSONArray feeds = new JSONArray();
        JSONArray posts = list(owner, "feeds");
        for (int i = posts.size() - 1; i >= 0; i--) {
            JSONObject post = posts.getJSONObject(i);
            JSONObject feed = new JSONObject();
            feed.put("bid", post.getLongValue("bid"));
            feed.put("content", post.getString("content"));
            feed.put("pics", list(post, "pics"));
            feed.put("time", post.getString("time"));
            feed.put("praise", list(post, "praisedBy").size());
            feed.put("praised", viewer != null && Store.hasId(list(post, "praisedBy"), viewer.getLongValue("id")));
            feed.put("comments", list(post, "comments").size());
            feeds.add(feed);
        }
        JSONObject data = new JSONObject();
        data.put("anchor", anchor);
        data.put("user", user);
        data.put("feeds", feeds);
        return data;
    }

    private static JSONObject comment(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        String content = request.require("content");
        JSONObject comment = new JSONObject();
        comment.put("userId", user.getLongValue("id"));
        comment.put("content", content);
        comment.put("time", now());
        list(post(store, request), "comments").add(comment);
        return new JSONObject();
    }

    private static JSONObject praise(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        JSONArray praisedBy = list(post(store, request), "praisedBy");
        if (Store.hasId(praisedBy, user.getLongValue("id"))) {
            throw new ApiException(ApiException.FAILED, "已经赞过了");
        }
        praisedBy.add(user.getLongValue("id"));
        return new JSONObject();
    }

    /** One check-in per wall and day, for a follower or the owner. */
    private static JSONObject sign(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        JSONObject owner = owner(store, request.require("aid"));
        long ownerId = owner.getLongValue("id");
        if (user != owner && !Store.hasId(user.getJSONArray("follows"), ownerId)) {
            throw new ApiException(ApiException.FAILED, "关注后才能签到");
        }
        if (today().equals(signedOn(user, ownerId))) {
            throw new ApiException(ApiException.FAILED, "今天已经签过了");
        }
        JSONObject signs = user.getJSONObject("wallSignDays");
        if (signs == null) {
            signs = new JSONObject();
            user.put("wallSignDays", signs);
        }
        signs.put(String.valueOf(ownerId), today());
        JSONObject data = new JSONObject();
        data.put("aid", ownerId);
        data.put("date", today());
        return data;
    }

    /** A mood post, on the caller's own wall only. */
    private static JSONObject mood(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        if (!String.valueOf(user.getLongValue("id")).equals(request.require("anchorId"))) {
            throw new ApiException(ApiException.FAILED, "只有播客可以发布心情");
        }
        JSONArray posts = list(user, "feeds");
        long bid = 1;
        for (int i = 0; i < posts.size(); i++) {
            bid = Math.max(bid, posts.getJSONObject(i).getLongValue("bid") + 1);
        }
        JSONObject post = new JSONObject();
        post.put("bid", bid);
        post.put("content", request.require("content"));
        post.put("time", now());
        posts.add(post);
        return new JSONObject();
    }

    /** The owner may delete and kick (right 3, role 1); a follower has role 2, anyone else role 0. */
    private static JSONObject roles(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        JSONObject owner = owner(store, request.require("aid"));
        JSONObject data = new JSONObject();
        boolean isOwner = user == owner;
        data.put("role", isOwner ? 1 : Store.hasId(user.getJSONArray("follows"), owner.getLongValue("id")) ? 2 : 0);
        data.put("right", isOwner ? 3 : 0);
        return data;
    }

    private static JSONObject owner(Store store, String id) throws ApiException {
        JSONObject owner = null;
        try {
            owner = store.user(Long.parseLong(id));
        } catch (NumberFormatException e) {
            // no such user
        }
        if (owner == null) {
            throw new ApiException(ApiException.FAILED, "用户不存在");
        }
        return owner;
    }

    private static JSONObject post(Store store, Request request) throws ApiException {
        JSONArray posts = list(owner(store, request.require("aid")), "feeds");
        long bid = Long.parseLong(request.require("bid"));
        for (int i = 0; i < posts.size(); i++) {
            if (posts.getJSONObject(i).getLongValue("bid") == bid) {
                return posts.getJSONObject(i);
            }
        }
        throw new ApiException(ApiException.FAILED, "动态不存在");
    }

    private static String signedOn(JSONObject user, long ownerId) {
        JSONObject signs = user.getJSONObject("wallSignDays");
        return signs == null ? null : signs.getString(String.valueOf(ownerId));
    }

    /** The named array of a stored object, made empty when missing. */
    static JSONArray list(JSONObject owner, String name) {
        if (owner.getJSONArray(name) == null) {
            owner.put(name, new JSONArray());
        }
        return owner.getJSONArray(name);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
