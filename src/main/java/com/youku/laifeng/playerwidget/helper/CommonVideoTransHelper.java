package com.youku.laifeng.playerwidget.helper;

import android.view.View;
import android.widget.LinearLayout;

import com.youku.laifeng.playerwidget.view.IPlayerView;

/**
 * Sizes a short video's surface inside a given box: WRAP fits the whole picture in the box and
 * centres it, ROOM fills the box and crops what overflows, as a room does.
 */
public class CommonVideoTransHelper {

    public enum Type {
        WRAP,
        ROOM
    }

    private final IPlayerView mPlayerView;
    private Type mType = Type.WRAP;
    private int mMaxWidth;
    private int mMaxHeight;

    public CommonVideoTransHelper(IPlayerView playerView) {
        mPlayerView = playerView;
    }

    public void setMaxSize(int maxWidth, int maxHeight) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
    }

    public void setType(Type type) {
        mType = type;
    }

    /**
     * Does nothing without a box or a video size.
     */
    public void trans(int videoWidth, int videoHeight) {
        if (mMaxWidth <= 0 || mMaxHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        View surfaceView = mPlayerView.getSurfaceView();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) surfaceView.getLayoutParams();
        float widthRatio = (float) mMaxWidth / videoWidth;
        float heightRatio = (float) mMaxHeight / videoHeight;
        float ratio = mType == Type.WRAP ? Math.min(widthRatio, heightRatio) : Math.max(widthRatio, heightRatio);
        params.width = (int) (videoWidth * ratio);
        params.height = (int) (videoHeight * ratio);
        params.leftMargin = (mMaxWidth - params.width) / 2;
        params.topMargin = (mMaxHeight - params.height) / 2;
        surfaceView.setLayoutParams(params);
    }
}
