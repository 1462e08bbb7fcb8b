/*
 * Part of the stand-in for the app's backend server: the wallet. Its home page, a plain web page
 * with the caller's coins and the recharge link of the app's script bridge (window.lf), and a
 * user's earnings: what the gifts they received earned them, by sender, which RoomGiftApi keeps on
 * the user's record ("earnings") as each gift is sent.
 */
package lfserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

class WalletApi {

    /** Where RestAPI's LF_GET_WALLET_HOME_PAGE points. */
    static final String PAGE_PATH = "/lf/get/wallet/home/page";

    private static Store sStore;

    static void register(final Store store) {
        sStore = store;
        LfServer.route("LF_GET_EARN_TOTAL", request -> earnTotal(store, request));
    }

    /**
     * The senders of the gifts that user "userId" received, most earned first, with what each
     * earned them and the caller's relation to each (as in the user lists).
     */
    private static JSONObject earnTotal(Store store, Request request) throws ApiException {
        JSONObject user = store.user(request.intParam("userId", 0));
        if (user == null) {
            throw new ApiException(ApiException.FAILED, "用户不存在");
        }
        JSONObject caller = request.user(store);
        JSONObject earnings = user.getJSONObject("earnings");
        JSONArray rank = new JSONArray();
        for (String id : earnings == null ? Collections.<String>emptySet() : earnings.keySet()) {
            JSONObject sender = store.user(Long.parseLong(id));
            JSONObject row = new JSONObject();
            row.put("id", sender.getLongValue("id"));
            row.put("nickName", sender.getString("nickName"));
            row.put("faceUrl", sender.getString("faceUrl"));
            row.put("coins", earnings.getLongValue(id));
            row.put("relation", UserListApi.relation(caller, sender));
            rank.add(row);
        }
        rank.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("coins"), ((JSONObject) a).getLongValue("coins")));
        JSONObject data = new JSONObject();
        data.put("rank", rank);
        return data;
    }

    /** The wallet's home page for the user of the request's cookies, which the app's web view sends. */
    static void page(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        String body;
        synchronized (sStore) {
            JSONObject user = request.user(sStore);
            body = user == null ? "<p>请先登录</p>"
                    : "<p>星币余额 <b>" + user.getLongValue("coins") + "</b></p>"
                    + "<p><a href=\"javascript:lf.jumpToRecharge()\">充值</a></p>";
        }
        byte[] page = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>我的钱包</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        exchange.sendResponseHeaders(200, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }
}
