package com.youku.lfvideo.app.modules.livehouse.parts.interactive.javabean;

import java.util.List;

/**
 * The anchors' rank of this show: anchors by the coins their gifts were worth, most first.
 */
public class ArtistRank {

    public List<LiveHouseTotalRank.RankEntity> list;
}
