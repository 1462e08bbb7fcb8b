/*
 * Top bar of a replay that shows the anchor's round avatar, the anchor's name and the watch count,
 * filled in through setRoomInfo.
 */
package com.youku.laifeng.module.room.replay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baseutil.widget.CircleImageView;
import com.youku.laifeng.module.room.replay.R;

/**
 * The replay's top bar: the anchor's avatar and name and how many have watched.
 */
public class WatcherViewForReplay extends LinearLayout {

    private CircleImageView mAvatar;
    private TextView mNickName;
    private TextView mWatched;

    public WatcherViewForReplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this as the parent, so the layout's views become children of this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.lf_layout_watcher_view_for_replay, this, true);
        mAvatar = (CircleImageView) findViewById(R.id.iv_replay_anchor_avatar);
        mNickName = (TextView) findViewById(R.id.tv_replay_anchor_name);
        mWatched = (TextView) findViewById(R.id.tv_replay_watched);
    }

    /**
     * Shows nickName, shows uv through the lf_replay_watched format string, and loads faceUrl into
     * the avatar with ImageLoader.
     */
    public void setRoomInfo(long userId, String nickName, boolean attention, String faceUrl, long roomId,
                            long anchorId, long uv, long hotNum, long popularNum) {
        mNickName.setText(nickName);
        mWatched.setText(getContext().getString(R.string.lf_replay_watched, uv));
        ImageLoader.getInstance().displayImage(faceUrl, mAvatar);
    }
}
