/*
 * Part of the stand-in for the app's backend server: the logged-in user's profile edits (nickname,
 * city) and the settings kept on the server (fan list privacy, messages only from followed users).
 */
package lfserver;

import com.alibaba.fastjson.JSONObject;

class UserSettingApi {

    static void register(final Store store) {
        LfServer.route("MODIFY_NICKNAME_POST", request -> nickname(store, request));
        LfServer.route("MODIFY_CITY_POST", request -> {
            request.requireUser(store).put("city", request.intParam("city", 0));
            return new JSONObject();
        });
        LfServer.route("LF_GET_SET_FANAUTH", request -> {
            request.requireUser(store).put("fanAuth", request.intParam("flag", 0));
            return new JSONObject();
        });
        LfServer.route("GET_IM_AUTH", request -> {
            JSONObject config = new JSONObject();
            config.put("imAuth", String.valueOf(request.requireUser(store).getIntValue("imAuth")));
            JSONObject data = new JSONObject();
            data.put("imConfig", config);
            return data;
        });
        LfServer.route("SET_IM_AUTH", request -> {
            request.requireUser(store).put("imAuth", request.intParam("auth", 0));
            return new JSONObject();
        });
    }

    /** A nickname must not be blank. */
    private static JSONObject nickname(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        String name = request.param("nickName");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiException(ApiException.FAILED, "昵称不能为空");
        }
        user.put("nickName", name);
        return new JSONObject();
    }
}
