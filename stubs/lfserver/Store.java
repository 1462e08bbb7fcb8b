/*
 * Part of the stand-in for the app's backend server: the data it keeps (users with their login
 * tokens and follows, anchors' rooms, gifts, music, settings), loaded from seed.json and changed
 * by the write endpoints. Callers hold the store's lock.
 */
package lfserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class Store {

    /** The seed file's place in the source tree, read when it is not on the class path. */
    private static final String SEED_FILE = "stubs/lfserver/seed.json";

    final JSONObject data;
    final JSONArray users;
    final JSONArray rooms;

    private Store(JSONObject data) {
        this.data = data;
        users = data.getJSONArray("users");
        rooms = data.getJSONArray("rooms");
    }

    static Store load() throws IOException {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = new FileInputStream(SEED_FILE);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new Store(JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
        } finally {
            in.close();
        }
    }

    JSONObject userByCredential(String name, String value) {
        for (int i = 0; i < users.size(); i++) {
            if (value.equals(users.getJSONObject(i).getString(name))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** A new plain user for a sign-in ticket pair, under the next free id. */
    JSONObject addUser(String stoken, String yktk) {
        long id = 0;
        for (int i = 0; i < users.size(); i++) {
            id = Math.max(id, users.getJSONObject(i).getLongValue("id"));
        }
        JSONObject user = new JSONObject();
        user.put("id", ++id);
        user.put("nickName", "用户" + id);
        user.put("faceUrl", "");
        user.put("faceUrlBig", "");
        user.put("birthday", "");
        user.put("signature", "");
        user.put("phoneNum", "");
        user.put("ul", 1);
        user.put("stoken", stoken);
        user.put("yktk", yktk);
        user.put("follows", new JSONArray());
        users.add(user);
        return user;
    }

    JSONObject user(long id) {
        return find(users, id);
    }

    JSONObject room(long id) {
        return find(rooms, id);
    }

    List<JSONObject> anchors() {
        List<JSONObject> anchors = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            if (users.getJSONObject(i).getBooleanValue("anchor")) {
                anchors.add(users.getJSONObject(i));
            }
        }
        return anchors;
    }

    /** The anchor's room that is on air, else the anchor's first room, else null. */
    JSONObject roomOf(long anchorId) {
        JSONObject found = null;
        for (int i = 0; i < rooms.size(); i++) {
            JSONObject room = rooms.getJSONObject(i);
            if (hasId(room.getJSONArray("anchors"), anchorId)) {
                if (room.getBooleanValue("showing")) {
                    return room;
                }
                if (found == null) {
                    found = room;
                }
            }
        }
        return found;
    }

    boolean isShowing(long anchorId) {
        JSONObject room = roomOf(anchorId);
        return room != null && room.getBooleanValue("showing");
    }

    List<JSONObject> follows(JSONObject user) {
        List<JSONObject> follows = new ArrayList<>();
        JSONArray ids = user.getJSONArray("follows");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject anchor = user(ids.getLongValue(i));
            if (anchor != null) {
                follows.add(anchor);
            }
        }
        return follows;
    }

    List<JSONObject> fans(long anchorId) {
        List<JSONObject> fans = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            if (hasId(users.getJSONObject(i).getJSONArray("follows"), anchorId)) {
                fans.add(users.getJSONObject(i));
            }
        }
        return fans;
    }

    static boolean hasId(JSONArray ids, long id) {
        for (int i = 0; ids != null && i < ids.size(); i++) {
            if (ids.getLongValue(i) == id) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject find(JSONArray list, long id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getLongValue("id") == id) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }
}
