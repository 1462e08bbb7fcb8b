/*
 * Part of the stand-in for the app's backend server: the daily sign-in, a week of seven days that
 * each give one of the gifts; a day missed does not reset the week; the missions' configuration.
 */
package lfserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;

class MissionApi {

    private static final ZoneId ZONE = ZoneId.of("GMT+8");

    static void register(final Store store) {
        LfServer.route("LF_MISSION_CHECK_SIGN_IN_INFO", request -> info(store, request.user(store)));
        LfServer.route("LF_MISSION_SIGN_IN", request -> signIn(store, request.requireUser(store)));
        LfServer.route("LF_MISSION_CONFIG", request -> config(store, request.param("sign")));
    }

    /** The missions with their achievements, rewards and tasks; "C304" when the caller's sign is current. */
    private static JSONObject config(Store store, String sign) throws ApiException {
        JSONObject data = store.data.getJSONObject("missionConfig").clone();
        data.put("sign", Integer.toHexString(data.toJSONString().hashCode()));
        if (data.getString("sign").equals(sign)) {
            throw new ApiException("C304", "");
        }
        return data;
    }

    /** "open": signed in today already; "infos": the week's seven days, signed ones checked. */
    private static JSONObject info(Store store, JSONObject user) {
        int days = user == null ? 0 : user.getIntValue("signInDays");
        JSONArray gifts = store.data.getJSONArray("gifts");
        JSONArray infos = new JSONArray();
        for (int index = 1; index <= 7; index++) {
            JSONObject gift = gifts.getJSONObject((index - 1) % gifts.size());
            JSONObject day = new JSONObject();
            day.put("index", index);
            day.put("name", gift.getString("name"));
            day.put("icon", gift.getString("icon"));
            day.put("num", index);
            day.put("checked", index <= days);
            infos.add(day);
        }
        JSONObject data = new JSONObject();
        data.put("open", user != null && today().equals(user.getString("signInDate")));
        data.put("infos", infos);
        return data;
    }

    private static JSONObject signIn(Store store, JSONObject user) throws ApiException {
        if (today().equals(user.getString("signInDate"))) {
            throw new ApiException(ApiException.FAILED, "今日已签到");
        }
        user.put("signInDays", user.getIntValue("signInDays") % 7 + 1);
        user.put("signInDate", today());
        return info(store, user);
    }

    private static String today() {
        return LocalDate.now(ZONE).toString();
    }
}
