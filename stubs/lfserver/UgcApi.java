/*
 * Part of the stand-in for the app's backend server: the publishing endpoints. The music library
 * (categories, tracks by category, recommended tracks; each track's file is a silent MP3 of its
 * length in the object store), short-video upload (a storage place and keys for the object store,
 * then the commit that lists the video in "videos") and picture posts on a fans wall (pictures
 * uploaded under the post's index, then the post among the owner's "feeds").
 */
package lfserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class UgcApi {
    static final String VIDEO_BUCKET = "ugcvideo";
    static final String PIC_BUCKET = "ugcpic";
    static final String MUSIC_BUCKET = "music";

    /** A 128 kbit/s, 44.1 kHz mono MPEG-1 Layer III frame of silence lasts 1152 samples. */
    private static final int MP3_FRAME_BYTES = 417;
    private static final double MP3_FRAME_MS = 1152 * 1000.0 / 44100;

    static void register(final Store store) {
        final ObjectStore objects = ObjectStore.get();
        final JSONObject music = store.data.getJSONObject("music");
        for (Object t : music.getJSONArray("tracks")) {
            JSONObject track = (JSONObject) t;
            objects.put(MUSIC_BUCKET, track.getLong("id") + ".mp3", silentMp3(track.getLongValue("trackLength")));
        }
        LfServer.route("LF_SHORT_VIDEO_MUSIC_LIB_QUERY_CATEGORY",
                request -> page(music.getJSONArray("categories"), request));
        LfServer.route("LF_SHORT_VIDEO_MUSIC_LIB_QUERY_MUSIC_BY_CATEGORY", request -> {
            long categoryId = Long.parseLong(request.require("categoryId"));
            List<Object> tracks = new ArrayList<>();
            for (Object t : music.getJSONArray("tracks")) {
                if (((JSONObject) t).getLongValue("categoryId") == categoryId) {
                    tracks.add(track((JSONObject) t));
                }
            }
            return page(tracks, request);
        });
        LfServer.route("LF_SHORT_VIDEO_MUSIC_LIB_QUERY_RECOMMEND_MUSIC", request -> {
            List<Object> tracks = new ArrayList<>();
            for (Object t : music.getJSONArray("tracks")) {
                if (((JSONObject) t).getBooleanValue("recommend")) {
                    tracks.add(track((JSONObject) t));
                }
            }
            return page(tracks, request);
        });
        LfServer.route("LF_UPLOAD_VIDEO_CREATE_URL", request -> {
            request.requireUser(store);
            JSONObject data = new JSONObject();
            data.put("vId", "oss-" + UUID.randomUUID().toString().replace("-", ""));
            data.put("access_key_id", UUID.randomUUID().toString());
            data.put("access_key_secret", UUID.randomUUID().toString());
            data.put("security_token", UUID.randomUUID().toString());
            data.put("end_point", objects.cname(VIDEO_BUCKET));
            data.put("bucket", VIDEO_BUCKET);
            return data;
        });
        LfServer.route("LF_UPLOAD_VIDEO_COMMIT_URL", request -> commitVideo(store, objects, request));
        LfServer.route("FANS_WALL_UPLOAD_PIC_POST", request -> {
            JSONObject user = request.requireUser(store);
            Map<String, byte[]> files = new HashMap<>();
            multipart(request, files);
            String key = request.require("key");
            byte[] picture = files.get(key);
            if (picture == null) {
                throw new ApiException(ApiException.FAILED, "缺少图片" + key);
            }
            objects.put(PIC_BUCKET, user.getLong("id") + "/" + request.require("indexS") + "/" + key, picture);
            JSONObject data = new JSONObject();
            data.put("i", 1);
            return data;
        });
        LfServer.route("FANS_WALL_PUB_WORD_PIC_POST", request -> {
            // Joins the pictures uploaded under indexS into a post on the owner's wall, as
            // FansWallApi lists it.
            JSONObject user = request.requireUser(store);
            JSONObject owner = store.user(Long.parseLong(request.require("anchorId")));
            if (owner == null) {
                throw new ApiException(ApiException.FAILED, "用户不存在");
            }
            String prefix = user.getLong("id") + "/" + request.require("indexS") + "/";
            JSONArray pics = new JSONArray();
            for (int i = 0; objects.has(PIC_BUCKET, prefix + "pic" + i); i++) {
                pics.add(objects.url(PIC_BUCKET, prefix + "pic" + i));
            }
            JSONArray posts = FansWallApi.list(owner, "feeds");
            long bid = 1;
            for (int i = 0; i < posts.size(); i++) {
                bid = Math.max(bid, posts.getJSONObject(i).getLongValue("bid") + 1);
            }
            JSONObject post = new JSONObject();
            post.put("bid", bid);
            post.put("content", request.param("content") == null ? "" : request.param("content"));
            post.put("pics", pics);
            post.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            posts.add(post);
            JSONObject data = new JSONObject();
            data.put("bId", bid);
            return data;
        });
    }

    private static Object commitVideo(Store store, ObjectStore objects, Request request) throws ApiException {
        JSONObject user = request.requireUser(store);
        Map<String, byte[]> files = new HashMap<>();
        multipart(request, files);
        String vId = request.require("vId");
        String key = vId.startsWith("oss-") ? vId.substring(4) + ".mp4" : vId;
        if (!objects.has(VIDEO_BUCKET, key)) {
            throw new ApiException(ApiException.FAILED, "视频未上传");
        }
        // Listed first in the short-video tab, in the shape of the seeded videos.
        JSONArray videos = store.data.getJSONArray("videos");
        long id = 1;
        for (int i = 0; i < videos.size(); i++) {
            id = Math.max(id, videos.getJSONObject(i).getLongValue("id") + 1);
        }
        JSONObject video = new JSONObject();
        video.put("id", id);
        video.put("vId", vId);
        video.put("anchorId", user.getLong("id"));
        video.put("content", request.param("content") == null ? "" : request.param("content"));
        video.put("videoUrl", objects.url(VIDEO_BUCKET, key));
        video.put("cover", "");
        if (files.containsKey("thumbnail")) {
            objects.put(VIDEO_BUCKET, key + ".jpg", files.get("thumbnail"));
            video.put("cover", objects.url(VIDEO_BUCKET, key + ".jpg"));
        }
        video.put("width", request.intParam("width", 0));
        video.put("height", request.intParam("height", 0));
        video.put("videoLength", Long.parseLong(request.require("videoLength")));
        video.put("musicId", request.param("musicId") == null ? 0 : Long.parseLong(request.param("musicId")));
        video.put("plays", 0);
        video.put("likes", 0);
        video.put("comments", 0);
        videos.add(0, video);
        JSONObject data = new JSONObject();
        data.put("bId", id);
        return data;
    }

    /** A track as the app lists it, its url pointing at its file in the object store. */
    private static JSONObject track(JSONObject track) {
        JSONObject copy = new JSONObject(track);
        copy.put("url", ObjectStore.get().url(MUSIC_BUCKET, track.getLong("id") + ".mp3"));
        return copy;
    }

    /** Page "page" (from 1) of "pageSize" items as {"music": [...], "hasNext": ...}. */
    private static JSONObject page(List<Object> all, Request request) throws ApiException {
        int page = Math.max(1, request.intParam("page", 1));
        int size = Math.max(1, request.intParam("pageSize", 20));
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        JSONObject data = new JSONObject();
        data.put("music", new JSONArray(new ArrayList<>(all.subList(from, to))));
        data.put("hasNext", to < all.size());
        return data;
    }

    private static byte[] silentMp3(long lengthMs) {
        int frames = (int) Math.ceil(lengthMs / MP3_FRAME_MS);
        byte[] mp3 = new byte[frames * MP3_FRAME_BYTES];
        for (int i = 0; i < frames; i++) {
            int at = i * MP3_FRAME_BYTES;
            mp3[at] = (byte) 0xFF;
            mp3[at + 1] = (byte) 0xFB;
            mp3[at + 2] = (byte) 0x90;
            mp3[at + 3] = (byte) 0xC0;
        }
        return mp3;
    }

    /** Reads a multipart/form-data body: its fields into request.params, its files into files. */
    static void multipart(Request request, Map<String, byte[]> files) throws ApiException {
        String type = request.contentType;
        if (type == null || !type.startsWith("multipart/form-data") || !type.contains("boundary=")) {
            throw new ApiException(ApiException.FAILED, "需要multipart/form-data");
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).trim()).getBytes(StandardCharsets.UTF_8);
        byte[] body = request.body;
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int headersStart = at + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headersStart);
            if (headersEnd < 0) {
                break;
            }
            int next = indexOf(body, boundary, headersEnd);
            if (next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            ByteArrayOutputStream value = new ByteArrayOutputStream();
            value.write(body, headersEnd + 4, Math.max(0, next - 2 - (headersEnd + 4)));
            String name = attribute(headers, "name");
            if (name != null) {
                if (attribute(headers, "filename") != null) {
                    files.put(name, value.toByteArray());
                } else if (!request.params.containsKey(name)) {
                    request.params.put(name, new String(value.toByteArray(), StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
