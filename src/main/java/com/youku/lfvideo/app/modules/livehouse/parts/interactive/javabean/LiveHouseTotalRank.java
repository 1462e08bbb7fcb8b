package com.youku.lfvideo.app.modules.livehouse.parts.interactive.javabean;

import java.util.List;

/**
 * A fans rank of the room (this show or all time): users by the coins they spent, most first.
 */
public class LiveHouseTotalRank {

    public List<RankEntity> list;

    public static class RankEntity {
        public long id;
        public String nickName;
        public String faceUrl;
        public long coins;
    }
}
