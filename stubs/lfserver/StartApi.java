/*
 * Part of the stand-in for the app's backend server: what the app asks at start-up (show index,
 * update check, splash adverts, global settings, rooms to open first) and its activity reports.
 */
package lfserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class StartApi {

    static final String SPLASH_PATH = "/media/splash/";
    /** The one picture that every seeded advert shows, read like the seed. */
    private static final String SPLASH_PICTURE = "splash.png";

    static void register(final Store store) {
        // The live show's secondary index, handed back as a plain string.
        LfServer.route("LF_HOME_LIVE_SHOW_INDEX", request -> store.data.getString("liveShowIndex"));
        LfServer.route("CHECK_UPDATE_GET", request -> checkUpdate(store, request));
        LfServer.route("ADVERTSPLASH", request -> splash(store));
        LfServer.route("LF_GOLBAL_GET", request -> store.data.getJSONObject("global"));
        LfServer.route("LF_SPECCAHNNEL_ENTERROOM", request -> channelRoom(store, request));
        LfServer.route("LF_SHAREBINDING_GET", request -> shareRoom(store, request));
        LfServer.route("REPORT_ACTIVITY_RESUME", request -> report(store, request));
    }

    /** tactics: 2 when the installed version is below the minimum (forced), 1 when a newer one exists, else 0. */
    private static JSONObject checkUpdate(Store store, Request request) throws ApiException {
        int version = request.intParam("version", -1);
        if (version < 0) {
            throw new ApiException(ApiException.FAILED, "缺少参数version");
        }
        JSONObject update = store.data.getJSONObject("update");
        JSONObject data = new JSONObject();
        data.put("tactics", version < update.getIntValue("minVersion") ? 2
                : version < update.getIntValue("latestVersion") ? 1 : 0);
        return data;
    }

    /**
     * The adverts not yet ended, with a sign that changes whenever that list does; pictures seeded
     * as paths are served by this server.
     */
    private static JSONObject splash(Store store) {
        JSONArray items = new JSONArray();
        JSONArray all = store.data.getJSONArray("splash");
        long now = System.currentTimeMillis();
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getLongValue("end") > now) {
                JSONObject item = all.getJSONObject(i).clone();
                for (String key : new String[] {"smallUrl", "bigUrl"}) {
                    if (item.getString(key).startsWith(SPLASH_PATH)) {
                        item.put(key, LfServer.baseUrl() + item.getString(key));
                    }
                }
                items.add(item);
            }
        }
        JSONObject data = new JSONObject();
        data.put("sign", Integer.toHexString(items.toJSONString().hashCode()));
        data.put("items", items);
        return data;
    }

    /** A partner channel's room is opened on first start while that room is on air; 0 otherwise. */
    private static JSONObject channelRoom(Store store, Request request) {
        String channel = request.param("channelName");
        Long roomId = channel == null ? null : store.data.getJSONObject("specialChannels").getLong(channel);
        return roomIdData(store, roomId == null ? 0 : roomId);
    }

    /** The room that the caller was invited to by a share; 0 when there is none. */
    private static JSONObject shareRoom(Store store, Request request) {
        JSONObject user = request.user(store);
        return roomIdData(store, user == null ? 0 : user.getLongValue("shareRoom"));
    }

    private static JSONObject roomIdData(Store store, long roomId) {
        JSONObject room = store.room(roomId);
        JSONObject data = new JSONObject();
        data.put("roomId", room != null && room.getBooleanValue("showing") ? roomId : 0);
        return data;
    }

    /** Counts the caller's resumes, or a visit to the room given as roomId. */
    private static JSONObject report(Store store, Request request) throws ApiException {
        JSONObject counted = store.data;
        String key = "resumeReports";
        if (request.param("roomId") != null) {
            counted = store.room(request.intParam("roomId", 0));
            if (counted == null) {
                throw new ApiException(ApiException.FAILED, "房间不存在");
            }
            key = "visits";
        }
        counted.put(key, counted.getIntValue(key) + 1);
        JSONObject data = new JSONObject();
        data.put(key, counted.getIntValue(key));
        return data;
    }

    /** Any advert picture under SPLASH_PATH: the plain placeholder picture. */
    static void picture(HttpExchange exchange) throws IOException {
        InputStream in = StartApi.class.getResourceAsStream(SPLASH_PICTURE);
        if (in == null) {
            in = new FileInputStream("stubs/lfserver/" + SPLASH_PICTURE);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, body.size());
        exchange.getResponseBody().write(body.toByteArray());
        exchange.close();
    }
}
