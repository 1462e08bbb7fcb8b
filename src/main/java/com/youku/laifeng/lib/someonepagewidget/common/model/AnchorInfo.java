package com.youku.laifeng.lib.someonepagewidget.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A user's fans wall as ENTER_FANS_WALL returns it: the owner (anchor), the caller's relation to
 * them (user) and the newest posts (feeds).
 */
public class AnchorInfo implements Serializable {

    public Anchor anchor;
    public User user;
    public List<Feed> feeds;

    public static class Anchor implements Serializable {
        public long id;
        public String nickName;
        public String faceUrl;
        public String signature;
        public int fans;
        public int show;
        public long roomId;
        public boolean isMPAccount;
    }

    public static class User implements Serializable {
        public long id;
        public boolean attention;
        public boolean signed;
    }

    public static class Feed implements Serializable {
        public long bid;
        public String content;
        public List<String> pics;
        public String time;
        public int praise;
        public boolean praised;
        public int comments;
    }
}
