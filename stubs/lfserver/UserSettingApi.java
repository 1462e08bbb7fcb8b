/*
 * Part of the stand-in for the app's backend server: the logged-in user's profile edits (nickname,
 * city, gender once, birthday, head photo) and the settings kept on the server (fan list privacy,
 * messages only from followed users).
 */
package lfserver;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

class UserSettingApi {

    static void register(final Store store) {
        LfServer.route("MODIFY_NICKNAME_POST", request -> nickname(store, request));
        LfServer.route("MODIFY_CITY_POST", request -> {
            request.requireUser(store).put("city", request.intParam("city", 0));
            return new JSONObject();
        });
        LfServer.route("MODIFY_GENDER_POST", request -> {
            JSONObject user = request.requireUser(store);
            if (user.getBooleanValue("genderSet")) {
                throw new ApiException(ApiException.FAILED, "性别只能修改一次");
            }
            user.put("gender", request.intParam("gender", 0));
            user.put("genderSet", true);
            return new JSONObject();
        });
        LfServer.route("MODIFY_BIRTHDAY_POST", request -> {
            request.requireUser(store).put("birthday", request.require("birthStr"));
            return new JSONObject();
        });
        LfServer.route("LF_UP_HEAD_PHOTO_V3", request -> headPhoto(store, request));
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

    /** The uploaded "sourceImg" goes to the object store and becomes the user's face. */
    private static JSONObject headPhoto(Store store, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        Map<String, byte[]> files = new HashMap<>();
        UgcApi.multipart(request, files);
        byte[] image = files.get("sourceImg");
        if (image == null || image.length == 0) {
            throw new ApiException(ApiException.FAILED, "缺少头像图片");
        }
        ObjectStore objects = ObjectStore.get();
        String key = "face/" + user.getLong("id") + "-" + System.currentTimeMillis() + ".jpg";
        objects.put(UgcApi.PIC_BUCKET, key, image);
        user.put("faceUrl", objects.url(UgcApi.PIC_BUCKET, key));
        user.put("faceUrlBig", objects.url(UgcApi.PIC_BUCKET, key));
        JSONObject data = new JSONObject();
        data.put("img120", user.getString("faceUrl"));
        return data;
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
