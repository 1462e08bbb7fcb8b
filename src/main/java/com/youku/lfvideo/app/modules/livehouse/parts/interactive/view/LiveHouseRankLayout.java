/*
 * Builds two titled sections at construction, each a vertical list of text lines. The update
 * methods rebuild one section from a rank's list, and attachRoomInfo blanks both when the room
 * object changes. ArtistRankLayout uses the static section and fill helpers too.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.javabean.LiveHouseTotalRank;
import com.youku.lfvideo.core.R;

import java.util.List;

/**
 * The room's fans ranks: this show's and the all-time one, a line per user.
 */
public class LiveHouseRankLayout extends LinearLayout {

    private final LinearLayout mThisRank;
    private final LinearLayout mTotalRank;
    private RoomInfo mRoomInfo;

    public LiveHouseRankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mThisRank = section(this, R.string.lf_rank_this);
        mTotalRank = section(this, R.string.lf_rank_total);
    }

    /** A new room: the last room's lines go until its ranks arrive. */
    public void attachRoomInfo(RoomInfo roomInfo) {
        // The rooms are compared by reference: a different object for the same room still clears
        // the lines, while the same object keeps them.
        if (mRoomInfo != roomInfo) {
            fill(mThisRank, null);
            fill(mTotalRank, null);
        }
        mRoomInfo = roomInfo;
    }

    public void updateThisRankView(LiveHouseTotalRank rank) {
        // A null rank shows the empty hint, just like an empty list.
        fill(mThisRank, rank == null ? null : rank.list);
    }

    public void updateTotalRankView(LiveHouseTotalRank rank) {
        fill(mTotalRank, rank == null ? null : rank.list);
    }

    /** A titled list added to parent. */
    static LinearLayout section(LinearLayout parent, int titleId) {
        TextView title = new TextView(parent.getContext());
        title.setText(titleId);
        title.setTextColor(parent.getResources().getColor(R.color.lf_color_03b1a8));
        parent.addView(title);
        LinearLayout lines = new LinearLayout(parent.getContext());
        lines.setOrientation(VERTICAL);
        parent.addView(lines);
        // Starts with the empty hint, so a section is never blank before its first rank.
        fill(lines, null);
        return lines;
    }

    /** One line per entry, "1. name  coins"; a hint when there is none. */
    static void fill(LinearLayout lines, List<LiveHouseTotalRank.RankEntity> list) {
        // All old lines go first, so each call shows only the given list.
        lines.removeAllViews();
        Context context = lines.getContext();
        if (list == null || list.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setText(R.string.lf_rank_empty);
            lines.addView(empty);
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            LiveHouseTotalRank.RankEntity entity = list.get(i);
            TextView line = new TextView(context);
            // Places count from 1 in list order. Example: a third entry named "x" with 120 coins
            // is formatted with 3, "x" and 120.
            line.setText(context.getString(R.string.lf_rank_line, i + 1, entity.nickName, entity.coins));
            lines.addView(line);
        }
    }
}
