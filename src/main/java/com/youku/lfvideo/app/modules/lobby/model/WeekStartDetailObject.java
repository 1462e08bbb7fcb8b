package com.youku.lfvideo.app.modules.lobby.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The week star board of one gift (LF_FOUND_WEEK_START_DETAIL): the anchors' ranking (aRank), the
 * users' ranking (uRank) and the reward text (rewSelf).
 */
public class WeekStartDetailObject {
    private String rewSelf;
    private List<WeekStartObject> aRank = new ArrayList<WeekStartObject>();
    private List<WeekStartObject> uRank = new ArrayList<WeekStartObject>();

    public String getRewSelf() {
        return rewSelf;
    }

    public void setRewSelf(String rewSelf) {
        this.rewSelf = rewSelf;
    }

    public List<WeekStartObject> getaRank() {
        return aRank;
    }

    public void setaRank(List<WeekStartObject> aRank) {
        this.aRank = aRank;
    }

    public List<WeekStartObject> getuRank() {
        return uRank;
    }

    public void setuRank(List<WeekStartObject> uRank) {
        this.uRank = uRank;
    }

    /** One place of a ranking: who, how many of the gift, and the link to the anchor's room. */
    public static class WeekStartObject {
        private String nickName;
        private String faceUrl;
        private long count;
        private String link;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getFaceUrl() {
            return faceUrl;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
