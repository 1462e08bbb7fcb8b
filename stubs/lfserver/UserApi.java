/*
 * Part of the stand-in for the app's backend server: the logged-in user's own data and the push
 * registration of their device.
 */
package lfserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class UserApi {

    static void register(final Store store) {
        LfServer.route("LF_GET_USER_DATA_WITH_TAB", request -> loginState(store, request));
        LfServer.route("LF_USER_DATA_GET", request -> userData(store, request));
        LfServer.route("ANDROID_PUSH_POST", request -> push(store, request));
    }

    /** Answers for a caller without a known token too: "logined" tells the app whether its login holds. */
    private static JSONObject loginState(Store store, Request request) {
        JSONObject user = request.user(store);
        JSONObject data = new JSONObject();
        data.put("logined", user != null);
        if (user != null) {
            data.put("id", user.getLongValue("id"));
            data.put("nickName", user.getString("nickName"));
            data.put("faceUrl", user.getString("faceUrl"));
        }
        return data;
    }

    private static JSONObject userData(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONObject data = new JSONObject();
        data.put("checkRank", today.equals(user.getString("signedInOn")) ? 1 : 0);
        data.put("role", user.getIntValue("role"));
        data.put("right", user.getIntValue("right"));
        data.put("info", info(store, user));
        return data;
    }

    /** The profile as the user screens read it (UserContentBean, MineUserInfoBean). */
    static JSONObject info(Store store, JSONObject user) {
        long id = user.getLongValue("id");
        JSONObject info = new JSONObject();
        info.put("userId", id);
        info.put("name", user.getString("nickName"));
        info.put("faceUrl", user.getString("faceUrl"));
        info.put("faceUrlBig", user.getString("faceUrlBig"));
        info.put("gender", user.getIntValue("gender"));
        info.put("birthdayStr", user.getString("birthday"));
        info.put("city", user.getIntValue("city"));
        info.put("signature", user.getString("signature"));
        info.put("phoneNum", user.getString("phoneNum"));
        info.put("coins", user.getLongValue("coins"));
        info.put("ul", user.getIntValue("ul"));
        info.put("isAnchor", user.getBooleanValue("anchor") ? 1 : 0);
        info.put("al", user.getIntValue("al"));
        info.put("firstPlayTimeStr", user.getString("firstPlayTime"));
        info.put("historyView", user.getLongValue("historyView"));
        info.put("like", user.getLongValue("like"));
        info.put("fanAuth", user.getIntValue("fanAuth"));
        info.put("follows", store.follows(user).size());
        List<JSONObject> fans = store.fans(id);
        info.put("fans", fans.size());
        JSONArray faces = new JSONArray();
        for (int i = 0; i < fans.size() && i < 3; i++) {
            faces.add(fans.get(i).getString("faceUrl"));
        }
        info.put("fansFaceUrlList", faces);
        JSONObject room = store.roomOf(id);
        boolean showing = room != null && room.getBooleanValue("showing");
        info.put("show", showing ? 1 : 0);
        if (showing) {
            info.put("broadTitle", room.getString("title"));
            info.put("startTime", room.getString("startTime"));
            info.put("link", LiveApi.link(room));
        }
        return info;
    }

    /** Binds the push device to the user, with the app version and place it reported. */
    private static JSONObject push(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        JSONObject device = new JSONObject();
        device.put("deviceId", request.require("deviceId"));
        device.put("v", request.param("v"));
        device.put("latitude", request.param("latitude"));
        device.put("longitude", request.param("longitude"));
        user.put("pushDevice", device);
        return new JSONObject();
    }
}
