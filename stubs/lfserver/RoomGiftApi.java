/*
 * Part of the stand-in for the app's backend server: what a viewer does in a show room. The gift
 * list and sending gifts (paid from the sender's coins), buying guards, the room's red packets
 * (grabbed through the room message server, which calls grab), user cards and following from
 * them, the room's ranks and votes.
 */
package lfserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import lfimserver.LfImServer;

import java.util.ArrayList;
import java.util.List;

public class RoomGiftApi {

    /** A gift of this price or more plays the big effect. */
    private static final int BIG_GIFT_PRICE = 1000;

    private static Store sStore;

    static void register(final Store store) {
        sStore = store;
        LfServer.route("LF_GIFT_LIST_GET", request -> gifts(store));
        LfServer.route("LF_GIFT_SEND_POST", request -> sendGift(store, request));
        LfServer.route("LF_GUARD_BUY_POST", request -> buyGuard(store, request));
        LfServer.route("LF_REDPACKET_LIST_GET", request -> redPackets(store, request));
        LfServer.route("LF_USER_ROOM_INFO", request -> userCard(store, request.user(store),
                request.intParam("targetUserId", 0), request.intParam("roomId", 0)));
        LfServer.route("LF_STAR_ROOM_INFO", request -> starCards(store, request));
        LfServer.route("LF_ADD_ATTENTION_POST", request -> follow(store, request, true));
        LfServer.route("LF_CANCEL_ATTENTION_POST", request -> follow(store, request, false));
        LfServer.route("LF_LIVE_HOUSE_GET_CONSUME_THIS_RANK", request -> fansRank(store, request, "consumeThis"));
        LfServer.route("LF_LIVE_HOUSE_GET_CONSUME_TOTAL_RANK", request -> fansRank(store, request, "consumeTotal"));
        LfServer.route("LF_LIVE_HOUSE_GET_ANCHOR_THIS_RANK", request -> anchorRank(store, request));
        LfServer.route("USER_VOTE_LIST_GET", request -> votes(store, request));
        LfServer.route("USER_VOTE_OPTIONS_GET", request -> voteOptions(store, request));
        LfServer.route("USER_VOTE_POST", request -> vote(store, request));
        LfServer.route("LF_FOUND_WEEK_START_DETAIL", request -> weekStar(store, request));
    }

    private static JSONArray gifts(Store store) {
        JSONArray gifts = new JSONArray();
        for (Object o : store.data.getJSONArray("gifts")) {
            JSONObject gift = ((JSONObject) o).clone();
            gift.put("big", gift.getIntValue("price") >= BIG_GIFT_PRICE ? 1 : 0);
            gifts.add(gift);
        }
        return gifts;
    }

    private static JSONObject room(Store store, Request request) throws ApiException {
        JSONObject room = store.room(request.intParam("roomId", 0));
        if (room == null) {
            throw new ApiException(ApiException.FAILED, "房间不存在");
        }
        return room;
    }

    /**
     * The sender pays price x quantity; too few coins is refused. The room gets the gift message
     * (with a lucky gift's win: "r" coins, "t" pieces that won, "rd" the draws) through the room
     * message server; the answer carries it too.
     */
    private static JSONObject sendGift(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        JSONObject room = room(store, request);
        JSONObject gift = null;
        for (Object o : store.data.getJSONArray("gifts")) {
            if (((JSONObject) o).getString("id").equals(request.require("giftId"))) {
                gift = (JSONObject) o;
            }
        }
        JSONObject target = store.user(request.intParam("targetId", 0));
        int quantity = request.intParam("quantity", 1);
        if (gift == null || target == null || quantity < 1) {
            throw new ApiException(ApiException.FAILED, "礼物不存在");
        }
        long cost = gift.getLongValue("price") * quantity;
        if (user.getLongValue("coins") < cost) {
            throw new ApiException(ApiException.FAILED, "金币不足，请充值");
        }
        user.put("coins", user.getLongValue("coins") - cost);
        target.put("beans", target.getLongValue("beans") + cost);
        addTo(room, "consumeThis", user.getString("id"), cost);
        addTo(room, "consumeTotal", user.getString("id"), cost);
        addTo(room, "anchorThis", target.getString("id"), cost);
        addTo(target, "earnings", user.getString("id"), cost);
        addTo(gift, weekStarKey(), "a" + target.getString("id"), quantity);
        addTo(gift, weekStarKey(), "u" + user.getString("id"), quantity);
        // A lucky gift pays by seed.json's rule: each piece that makes its sender's count of it a
        // multiple of "every" wins "times" x its price, credited to the sender.
        long wins = 0;
        long won = 0;
        JSONArray draws = new JSONArray();
        JSONObject lucky = gift.getJSONObject("lucky");
        if (lucky != null) {
            long sent = addTo(gift, "luckySent", user.getString("id"), quantity);
            wins = sent / lucky.getLongValue("every") - (sent - quantity) / lucky.getLongValue("every");
            won = wins * lucky.getLongValue("times") * gift.getLongValue("price");
            user.put("coins", user.getLongValue("coins") + won);
            JSONObject draw = new JSONObject();
            draw.put("i", target.getLongValue("id"));
            draw.put("r", wins > 0 ? lucky.getLongValue("times") : 0);
            draw.put("q", won);
            draws.add(draw);
        }

        JSONObject body = new JSONObject();
        body.put("i", user.getLongValue("id"));
        body.put("n", user.getString("nickName"));
        body.put("f", user.getString("faceUrl"));
        body.put("g", gift.getString("id"));
        body.put("q", quantity);
        body.put("ti", target.getLongValue("id"));
        body.put("tn", target.getString("nickName"));
        body.put("r", won);
        body.put("t", wins);
        body.put("rd", draws);
        LfImServer.sendToRoom(room.getString("id"), "SendGift", body);
        JSONObject data = new JSONObject();
        data.put("coins", user.getLongValue("coins"));
        data.put("body", body);
        return data;
    }

    /**
     * A guard of the anchor for seed.json's "guard" days (added to a running one), paid from the
     * buyer's coins; too few coins is refused. The room gets the message "PurchaseGuardian" with
     * the buyer ("fi": a first buy) and the anchor's guards, each with the days and hours left.
     */
    private static JSONObject buyGuard(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        JSONObject room = room(store, request);
        JSONObject anchor = store.user(request.intParam("anchorId", 0));
        if (anchor == null) {
            throw new ApiException(ApiException.FAILED, "用户不存在");
        }
        JSONObject terms = store.data.getJSONObject("guard");
        long price = terms.getLongValue("price");
        if (user.getLongValue("coins") < price) {
            throw new ApiException(ApiException.FAILED, "金币不足，请充值");
        }
        user.put("coins", user.getLongValue("coins") - price);
        anchor.put("beans", anchor.getLongValue("beans") + price);
        if (anchor.getJSONArray("guards") == null) {
            anchor.put("guards", new JSONArray());
        }
        JSONArray guards = anchor.getJSONArray("guards");
        JSONObject guard = null;
        for (int i = 0; i < guards.size(); i++) {
            if (guards.getJSONObject(i).getString("u").equals(user.getString("id"))) {
                guard = guards.getJSONObject(i);
            }
        }
        long now = System.currentTimeMillis();
        JSONObject body = new JSONObject();
        body.put("fi", guard == null);
        if (guard == null) {
            guard = new JSONObject();
            guard.put("u", user.getString("id"));
            guards.add(guard);
        }
        guard.put("n", user.getString("nickName"));
        guard.put("f", user.getString("faceUrl"));
        guard.put("end", Math.max(guard.getLongValue("end"), now) + terms.getLongValue("days") * 86400000L);
        JSONArray list = new JSONArray();
        for (int i = 0; i < guards.size(); i++) {
            long left = guards.getJSONObject(i).getLongValue("end") - now;
            if (left > 0) {
                JSONObject item = guards.getJSONObject(i).clone();
                item.put("ld", left / 86400000L);
                item.put("lh", left % 86400000L / 3600000L);
                list.add(item);
            }
        }
        body.put("i", user.getLongValue("id"));
        body.put("n", user.getString("nickName"));
        body.put("f", user.getString("faceUrl"));
        body.put("list", list);
        LfImServer.sendToRoom(room.getString("id"), "PurchaseGuardian", body);
        JSONObject data = new JSONObject();
        data.put("coins", user.getLongValue("coins"));
        return data;
    }

    /** Adds amount to the sum under id in the record's sums of this name, and returns the new sum. */
    private static long addTo(JSONObject room, String name, String id, long amount) {
        JSONObject sums = room.getJSONObject(name);
        if (sums == null) {
            sums = new JSONObject();
            room.put(name, sums);
        }
        sums.put(id, sums.getLongValue(id) + amount);
        return sums.getLongValue(id);
    }

    /** The room's packets that are not all grabbed, as the app's red packet model reads them. */
    private static JSONArray redPackets(Store store, Request request) throws ApiException {
        long roomId = room(store, request).getLongValue("id");
        JSONArray list = new JSONArray();
        JSONArray packets = store.data.getJSONArray("redPackets");
        for (int i = 0; packets != null && i < packets.size(); i++) {
            JSONObject packet = packets.getJSONObject(i);
            if (packet.getLongValue("roomId") == roomId && left(packet) > 0) {
                JSONObject sender = store.user(packet.getLongValue("userid"));
                JSONObject item = new JSONObject();
                item.put("id", packet.getLongValue("id"));
                item.put("userid", packet.getLongValue("userid"));
                item.put("nickName", sender.getString("nickName"));
                item.put("faceUrl", sender.getString("faceUrl"));
                item.put("aut", sender.getBooleanValue("anchor") ? 0 : 1);
                item.put("title", packet.getString("title"));
                item.put("delayTime", packet.getIntValue("delayTime"));
                item.put("remainderTimeInt", packet.getIntValue("grabTime"));
                item.put("roomid", String.valueOf(roomId));
                list.add(item);
            }
        }
        return list;
    }

    private static long left(JSONObject packet) {
        long left = packet.getLongValue("coins");
        JSONArray grabs = packet.getJSONArray("grabs");
        for (int i = 0; grabs != null && i < grabs.size(); i++) {
            left -= grabs.getJSONObject(i).getLongValue("c");
        }
        return left;
    }

    /**
     * A user grabs from a red packet: the answer body of the room server's "GrabRedpack". cd 0
     * with the coins got ("c"), -1 when this user had it before, -2 when it is all grabbed, -4
     * for no such packet; "l" lists who got what. Each grab gets an even share of what is left.
     */
    public static JSONObject grab(long userId, long packetId) {
        synchronized (sStore) {
            JSONObject body = new JSONObject();
            JSONObject packet = null;
            JSONArray packets = sStore.data.getJSONArray("redPackets");
            for (int i = 0; packets != null && i < packets.size(); i++) {
                if (packets.getJSONObject(i).getLongValue("id") == packetId) {
                    packet = packets.getJSONObject(i);
                }
            }
            JSONObject user = sStore.user(userId);
            if (packet == null || user == null) {
                body.put("cd", -4);
                return body;
            }
            JSONArray grabs = packet.getJSONArray("grabs");
            if (grabs == null) {
                grabs = new JSONArray();
                packet.put("grabs", grabs);
            }
            body.put("r", packetId);
            body.put("l", grabs);
            for (int i = 0; i < grabs.size(); i++) {
                if (grabs.getJSONObject(i).getLongValue("i") == userId) {
                    body.put("cd", -1);
                    return body;
                }
            }
            long left = left(packet);
            int sharesLeft = packet.getIntValue("shares") - grabs.size();
            if (left <= 0 || sharesLeft <= 0) {
                body.put("cd", -2);
                return body;
            }
            long got = left / sharesLeft;
            JSONObject grab = new JSONObject();
            grab.put("i", userId);
            grab.put("n", user.getString("nickName"));
            grab.put("c", got);
            grabs.add(grab);
            user.put("coins", user.getLongValue("coins") + got);
            body.put("cd", 0);
            body.put("c", got);
            body.put("s", sharesLeft == 1 ? 2 : 1);
            body.put("sn", packetId + "-" + grabs.size());
            return body;
        }
    }

    /** Who has grabbed a red packet: the answer body of "GrabRedpackUserList". */
    public static JSONObject grabbers(long packetId) {
        synchronized (sStore) {
            JSONObject body = new JSONObject();
            JSONArray packets = sStore.data.getJSONArray("redPackets");
            for (int i = 0; packets != null && i < packets.size(); i++) {
                JSONObject packet = packets.getJSONObject(i);
                if (packet.getLongValue("id") == packetId) {
                    body.put("cd", 0);
                    body.put("r", packetId);
                    body.put("l", packet.getJSONArray("grabs") == null ? new JSONArray() : packet.getJSONArray("grabs"));
                    return body;
                }
            }
            body.put("cd", -4);
            return body;
        }
    }

    /** A user's card in a room, as UserCardInfo reads it. */
    private static JSONObject userCard(Store store, JSONObject viewer, long targetId, long roomId) throws ApiException {
        JSONObject target = store.user(targetId);
        if (target == null) {
            throw new ApiException(ApiException.FAILED, "用户不存在");
        }
        JSONObject card = new JSONObject();
        card.put("uid", targetId);
        card.put("nickName", target.getString("nickName"));
        card.put("faceUrl", target.getString("faceUrl"));
        card.put("gender", target.getIntValue("gender"));
        card.put("city", String.valueOf(target.getIntValue("city")));
        card.put("anchorResume", target.getString("signature"));
        card.put("userLevel", target.getIntValue("ul"));
        card.put("anchorLevel", target.getIntValue("al"));
        card.put("userRole", target.getBooleanValue("anchor") ? 1 : 0);
        card.put("attentioned", viewer != null && Store.hasId(viewer.getJSONArray("follows"), targetId) ? 1 : 0);
        card.put("attentionedNum", store.fans(targetId).size());
        card.put("starNum", target.getLongValue("like"));
        card.put("coin", target.getLongValue("beans"));
        card.put("isShowing", store.isShowing(targetId) ? 1 : 0);
        card.put("medal", new JSONArray());
        card.put("topFans", new JSONArray());
        card.put("sysCurTime", System.currentTimeMillis());
        return card;
    }

    private static JSONArray starCards(Store store, Request request) throws ApiException {
        JSONObject room = room(store, request);
        JSONArray cards = new JSONArray();
        JSONArray anchors = room.getJSONArray("anchors");
        for (int i = 0; i < anchors.size(); i++) {
            cards.add(userCard(store, request.user(store), anchors.getLongValue(i), room.getLongValue("id")));
        }
        return cards;
    }

    private static JSONObject follow(Store store, Request request, boolean follow) throws ApiException {
        JSONObject user = request.requireUser(store);
        long id = request.intParam("id", 0);
        if (store.user(id) == null) {
            throw new ApiException(ApiException.FAILED, "用户不存在");
        }
        if (id == user.getLongValue("id")) {
            throw new ApiException(ApiException.FAILED, "不能关注自己哦~");
        }
        JSONArray follows = user.getJSONArray("follows");
        if (follow && !Store.hasId(follows, id)) {
            follows.add(id);
        } else if (!follow) {
            for (int i = follows.size() - 1; i >= 0; i--) {
                if (follows.getLongValue(i) == id) {
                    follows.remove(i);
                }
            }
        }
        return new JSONObject();
    }

    /** Users by the coins they spent in the room, most first. */
    private static JSONObject fansRank(Store store, Request request, String name) throws ApiException {
        JSONObject data = new JSONObject();
        data.put("list", ranked(store, room(store, request).getJSONObject(name)));
        return data;
    }

    private static JSONObject anchorRank(Store store, Request request) throws ApiException {
        JSONObject data = new JSONObject();
        data.put("list", ranked(store, room(store, request).getJSONObject("anchorThis")));
        return data;
    }

    /** This week's count of each gift, by the anchors who got it ("a" + id) and the users who sent it ("u" + id). */
    private static String weekStarKey() {
        return "weekStar" + (System.currentTimeMillis() / 86400000L + 3) / 7;
    }

    /** A gift's week star board: anchors by how many they got (each opens the anchor's page), senders by how many they sent. */
    private static JSONObject weekStar(Store store, Request request) throws ApiException {
        JSONObject gift = null;
        for (Object o : store.data.getJSONArray("gifts")) {
            if (((JSONObject) o).getString("id").equals(request.require("gid"))) {
                gift = (JSONObject) o;
            }
        }
        if (gift == null) {
            throw new ApiException(ApiException.FAILED, "礼物不存在");
        }
        JSONObject week = gift.getJSONObject(weekStarKey());
        JSONObject data = new JSONObject();
        for (String side : new String[] {"a", "u"}) {
            JSONObject sums = new JSONObject();
            for (String key : week == null ? new ArrayList<String>() : week.keySet()) {
                if (key.startsWith(side)) {
                    sums.put(key.substring(1), week.getLongValue(key));
                }
            }
            JSONArray rank = ranked(store, sums);
            for (int i = 0; i < rank.size(); i++) {
                rank.getJSONObject(i).put("count", rank.getJSONObject(i).remove("coins"));
                rank.getJSONObject(i).put("link", "garbeto://someonepage/" + rank.getJSONObject(i).getLongValue("id"));
            }
            data.put(side + "Rank", rank);
        }
        return data;
    }

    private static JSONArray ranked(Store store, JSONObject sums) {
        List<JSONObject> items = new ArrayList<>();
        for (String id : sums == null ? new ArrayList<String>() : sums.keySet()) {
            JSONObject user = store.user(Long.parseLong(id));
            JSONObject item = new JSONObject();
            item.put("id", Long.parseLong(id));
            item.put("nickName", user.getString("nickName"));
            item.put("faceUrl", user.getString("faceUrl"));
            item.put("coins", sums.getLongValue(id));
            items.add(item);
        }
        items.sort((a, b) -> Long.compare(b.getLongValue("coins"), a.getLongValue("coins")));
        return new JSONArray(new ArrayList<Object>(items));
    }

    private static JSONObject findVote(Store store, long id) {
        JSONArray votes = store.data.getJSONArray("votes");
        for (int i = 0; votes != null && i < votes.size(); i++) {
            if (votes.getJSONObject(i).getLongValue("id") == id) {
                return votes.getJSONObject(i);
            }
        }
        return null;
    }

    private static int total(JSONObject vote) {
        int total = 0;
        for (Object o : vote.getJSONArray("options")) {
            total += ((JSONObject) o).getIntValue("num");
        }
        return total;
    }

    private static JSONObject votes(Store store, Request request) throws ApiException {
        long roomId = room(store, request).getLongValue("id");
        JSONObject viewer = request.user(store);
        JSONArray list = new JSONArray();
        JSONArray votes = store.data.getJSONArray("votes");
        for (int i = 0; votes != null && i < votes.size(); i++) {
            JSONObject vote = votes.getJSONObject(i);
            if (vote.getLongValue("roomId") == roomId) {
                JSONObject item = new JSONObject();
                item.put("id", vote.getLongValue("id"));
                item.put("title", vote.getString("title"));
                item.put("price", vote.getIntValue("price"));
                item.put("isFree", vote.getIntValue("price") == 0 ? 1 : 0);
                item.put("status", vote.getIntValue("status"));
                item.put("totalNum", total(vote));
                item.put("voted", viewer != null && Store.hasId(vote.getJSONArray("voters"), viewer.getLongValue("id")));
                list.add(item);
            }
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }

    private static JSONObject voteOptions(Store store, Request request) throws ApiException {
        JSONObject vote = findVote(store, request.intParam("voteId", 0));
        if (vote == null) {
            throw new ApiException(ApiException.FAILED, "投票不存在");
        }
        JSONObject data = new JSONObject();
        data.put("options", vote.getJSONArray("options"));
        return data;
    }

    /** quantity votes for an option; a vote with a price costs price x quantity coins. */
    private static JSONObject vote(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        int optionId = request.intParam("optionId", 0);
        int quantity = request.intParam("quantity", 1);
        JSONArray votes = store.data.getJSONArray("votes");
        for (int i = 0; votes != null && i < votes.size(); i++) {
            JSONObject vote = votes.getJSONObject(i);
            for (Object o : vote.getJSONArray("options")) {
                JSONObject option = (JSONObject) o;
                if (option.getIntValue("id") == optionId) {
                    if (vote.getIntValue("status") != 1 || quantity < 1) {
                        throw new ApiException(ApiException.FAILED, "投票已结束");
                    }
                    long cost = (long) vote.getIntValue("price") * quantity;
                    if (user.getLongValue("coins") < cost) {
                        throw new ApiException(ApiException.FAILED, "金币不足，请充值");
                    }
                    user.put("coins", user.getLongValue("coins") - cost);
                    option.put("num", option.getIntValue("num") + quantity);
                    if (vote.getJSONArray("voters") == null) {
                        vote.put("voters", new JSONArray());
                    }
                    if (!Store.hasId(vote.getJSONArray("voters"), user.getLongValue("id"))) {
                        vote.getJSONArray("voters").add(user.getLongValue("id"));
                    }
                    return new JSONObject();
                }
            }
        }
        throw new ApiException(ApiException.FAILED, "选项不存在");
    }
}
