package com.youku.lfvideo.app.modules.livehouse.parts.interactive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.javabean.ArtistRank;
import com.youku.lfvideo.core.R;

/**
 * The anchors' rank of this show, a line per anchor.
 */
public class ArtistRankLayout extends LinearLayout {

    private final LinearLayout mRank;
    private RoomInfo mRoomInfo;

    public ArtistRankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRank = LiveHouseRankLayout.section(this, R.string.lf_rank_artist);
    }

    /** A new room: the last room's lines go until its rank arrives. */
    public void setRoomInfo(RoomInfo roomInfo) {
        if (mRoomInfo != roomInfo) {
            LiveHouseRankLayout.fill(mRank, null);
        }
        mRoomInfo = roomInfo;
    }

    public void updateArtistRank(ArtistRank rank) {
        LiveHouseRankLayout.fill(mRank, rank == null ? null : rank.list);
    }
}
