package com.youku.lfvideo.app.modules.ugc.pubUGCLogic;

import android.content.Context;

import com.youku.laifeng.ugcpub.pub.image.PubWordAndPicUgc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Picture posts on a fans wall. The upload and the post itself are handed on to ugcpub's
 * PubWordAndPicUgc; each post stays listed here under its index until it is removed, so that it
 * can be sent again.
 */
public class PubWordPicUGC {

    private static PubWordPicUGC sInstance;

    private final Context mContext;
    private final Map<String, Post> mPosts = new LinkedHashMap<String, Post>();
    private long mNextIndex;

    private static class Post {
        String uid;
        String word;
        String title;
        ArrayList<String> pics;
        ArrayList<String> orgpics;
    }

    private PubWordPicUGC(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PubWordPicUGC getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PubWordPicUGC(context);
        }
        return sInstance;
    }

    public synchronized void pub(String word, String title, ArrayList<String> pics, ArrayList<String> orgpics,
            String anchorId) {
        Post post = new Post();
        post.uid = anchorId;
        post.word = word;
        post.title = title;
        post.pics = pics;
        post.orgpics = orgpics;
        mPosts.put(String.valueOf(mNextIndex++), post);
        send(post, anchorId);
    }

    // Sends again every listed post of this user's wall.
    public synchronized void repubAll(String uid) {
        for (Post post : mPosts.values()) {
            if (post.uid != null && post.uid.equals(uid)) {
                send(post, uid);
            }
        }
    }

    public synchronized void repubFromDB(String dbSIndex, String anchorId) {
        Post post = mPosts.get(dbSIndex);
        if (post != null) {
            send(post, anchorId);
        }
    }

    public synchronized void removeWordPicUGC(String dbSIndex) {
        mPosts.remove(dbSIndex);
    }

    private void send(Post post, String anchorId) {
        PubWordAndPicUgc.getInstance(mContext).pub(post.word, post.title, post.pics, post.orgpics, anchorId);
    }
}
