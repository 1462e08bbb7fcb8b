/*
 * Sizes and positions the player's surface view inside a LinearLayout so the video fits the screen
 * for the current orientation. setOrientation works out the available area from screen metrics,
 * and setVideoSize records the stream's pixel size. transVideoView then picks a layout from these
 * fields. Landscape fits the video inside the area and centres it with margins. Portrait fills the
 * screen with a cropped tall video, or lays a wide video out at full width under a fixed top
 * margin. In landscape, setLandscapeScale widens the target through view scale and translation,
 * and every landscape relayout reapplies the last scale.
 */
package com.youku.laifeng.playerwidget.helper;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.playerwidget.R;
import com.youku.laifeng.playerwidget.constant.Orientation;
import com.youku.laifeng.playerwidget.view.IPlayerView;

public class PlayerTransHelper {
    private static final String TAG = "Video-Trans";
    private Orientation mOrientation;
    private IPlayerView mPlayerView;
    /**
     * Area available to the video in pixels, written only by setOrientation, so it stays zero
     * until that call.
     */
    private int mMaxWidth;
    private int mMaxHeight;
    /**
     * Last factor passed to setLandscapeScale; it starts at 1, so a first landscape layout applies
     * no extra stretch.
     */
    private float mScale = 1.0f;
    private int mVideoWidth;
    private int mVideoHeight;

    public PlayerTransHelper(IPlayerView playerView) {
        this.mPlayerView = playerView;
    }

    public void setPlayerView(IPlayerView playerView) {
        this.mPlayerView = playerView;
    }

    public void setOrientation(Orientation orientation) {
        this.mOrientation = orientation;
        // Recomputes the area on every call, so calling this again after a rotation refreshes the
        // bounds.
        Context context = mPlayerView.getContext();
        initMaxSize(context);
    }

    private void initMaxSize(Context context) {
        if (mOrientation == Orientation.LANDSCAPE) {
            int screenWidth = UIUtil.getScreenWidth(context);
            int screenHeight = UIUtil.getScreenHeight(context);
            // swap so that the width is the longer side
            if (screenWidth < screenHeight) {
                // Swaps the two values without a temporary: for 1080 by 1920, width becomes 3000,
                // height 1080, then width 1920.
                screenWidth = screenWidth + screenHeight;
                screenHeight = screenWidth - screenHeight;
                screenWidth = screenWidth - screenHeight;
            }
            mMaxWidth = screenWidth;
            mMaxHeight = screenHeight;
        } else {
            mMaxWidth = UIUtil.getScreenWidth(context);
            // Portrait leaves out the status bar, so for example 1920 minus 60 gives 1860 pixels
            // of usable height.
            mMaxHeight = UIUtil.getScreenHeight(context) - UIUtil.getStatusBarHeight(context);
        }
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void transVideoView() {
        if (mOrientation == Orientation.LANDSCAPE) {
            initLandscapeSurfaceSize();
        } else {
            // Clears any translation and scale left by setLandscapeScale; otherwise the portrait
            // layout would still be shown stretched or shifted.
            View surfaceView = mPlayerView.getSurfaceView();
            ViewHelper.setTranslationX(surfaceView, 0f);
            ViewHelper.setScaleX(surfaceView, 1.0f);
            ViewHelper.setScaleY(surfaceView, 1.0f);
            // Only a video that is taller than wide goes to the cropped full-screen layout; square
            // and wide videos use the normal layout.
            if (mVideoWidth < mVideoHeight) {
                initPortraitFullSurfaceView();
            } else {
                initPortraitNormalSurfaceView();
            }
        }
    }

    private void initPortraitFullSurfaceView() {
        View surfaceView = mPlayerView.getSurfaceView();
        // The cast requires the surface's parent to be a LinearLayout, or a ClassCastException is
        // thrown.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) surfaceView.getLayoutParams();
        int leftMargin = 0;
        int topMargin = 0;
        float widthRatio = (float) mMaxWidth / (float) mVideoWidth;
        float heightRatio = (float) mMaxHeight / (float) mVideoHeight;
        // Exact float equality holds only when both aspect ratios match exactly; then the view
        // simply takes the whole area.
        if (widthRatio == heightRatio) {
            layoutParams.width = mMaxWidth;
            layoutParams.height = mMaxHeight;
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = topMargin;
            surfaceView.setLayoutParams(layoutParams);
        } else {
            // The larger ratio wins, so the view covers the whole area and the overflow is split
            // off both edges. For example, area 1080x1860 and video 720x1280 give ratios 1.5 and
            // 1.453, realHeight 1920 and topMargin -30.
            if (widthRatio > heightRatio) {
                int realHeight = (int) ((float) mVideoHeight * widthRatio);
                layoutParams.width = mMaxWidth;
                layoutParams.height = realHeight;
                topMargin = -(realHeight - mMaxHeight) / 2;
            } else {
                int realWidth = (int) ((float) mVideoWidth * heightRatio);
                layoutParams.width = realWidth;
                layoutParams.height = mMaxHeight;
                leftMargin = -(realWidth - mMaxWidth) / 2;
            }
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = topMargin;
            MyLog.i(TAG, "initSurfaceSize height = " + layoutParams.height);
            MyLog.i(TAG, "initSurfaceSize width = " + layoutParams.width);
            MyLog.i(TAG, "initSurfaceSize leftMargin = " + leftMargin);
            MyLog.i(TAG, "initSurfaceSize topMargin = " + topMargin);
            surfaceView.setLayoutParams(layoutParams);
        }
    }

    private void initPortraitNormalSurfaceView() {
        mPlayerView.setBackgroundResource(R.drawable.lf_bg_uvideo_view);
        View surfaceView = mPlayerView.getSurfaceView();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) surfaceView.getLayoutParams();
        // Fixed 92dp top gap; the height follows the aspect ratio, e.g. width 1080 and video
        // 1280x720 give ratio 0.5625 and height 607.
        int topMargin = UIUtil.dip2px(92);
        float ratio = (float) mVideoHeight / (float) mVideoWidth;
        int realHeight = (int) ((float) mMaxWidth * ratio);
        layoutParams.width = mMaxWidth;
        layoutParams.height = realHeight;
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = topMargin;
        MyLog.i(TAG, "initSurfaceSize height = " + layoutParams.height);
        MyLog.i(TAG, "initSurfaceSize width = " + layoutParams.width);
        MyLog.i(TAG, "initSurfaceSize leftMargin = " + 0);
        MyLog.i(TAG, "initSurfaceSize topMargin = " + topMargin);
        surfaceView.setLayoutParams(layoutParams);
    }

    private void initLandscapeSurfaceSize() {
        View surfaceView = mPlayerView.getSurfaceView();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) surfaceView.getLayoutParams();
        int leftMargin = 0;
        int topMargin = 0;
        // The smaller ratio wins, so the whole video fits and the spare space becomes a centring
        // margin. For example, area 1920x1080 and video 640x480 give ratios 3 and 2.25, realWidth
        // 1440 and leftMargin 240.
        float widthRatio = (float) mMaxWidth / (float) mVideoWidth;
        float heightRatio = (float) mMaxHeight / (float) mVideoHeight;
        if (widthRatio == heightRatio) {
            layoutParams.width = mMaxWidth;
            layoutParams.height = mMaxHeight;
        } else if (widthRatio > heightRatio) {
            int realWidth = (int) ((float) mVideoWidth * heightRatio);
            layoutParams.width = realWidth;
            layoutParams.height = mMaxHeight;
            leftMargin = (mMaxWidth - realWidth) / 2;
        } else {
            int realHeight = (int) ((float) mVideoHeight * widthRatio);
            layoutParams.width = mMaxWidth;
            layoutParams.height = realHeight;
            topMargin = (mMaxHeight - realHeight) / 2;
        }
        MyLog.i(TAG, "initSurfaceSize height = " + layoutParams.height);
        MyLog.i(TAG, "initSurfaceSize width = " + layoutParams.width);
        MyLog.i(TAG, "initSurfaceSize leftMargin = " + leftMargin);
        MyLog.i(TAG, "initSurfaceSize topMargin = " + topMargin);
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        surfaceView.setLayoutParams(layoutParams);
        // Reapplies the stored scale after the new layout params. At scale 1 the result equals the
        // new layout, so scaleX is 1 and translation 0.
        setLandscapeScale(mScale);
    }

    /**
     * Fits the video again against a target width of mMaxWidth times scale. The layout params are
     * left unchanged; the change from them is expressed only as view scale and horizontal
     * translation.
     */
    public void setLandscapeScale(float scale) {
        View surfaceView = mPlayerView.getSurfaceView();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) surfaceView.getLayoutParams();
        int beforeWidth = layoutParams.width;
        int beforeHeight = layoutParams.height;
        int beforeLeftMargin = layoutParams.leftMargin;
        int beforeTopMargin = layoutParams.topMargin;
        surfaceView.setPivotX(0);
        // The pivot is the left edge at half height, so scaleX grows the view to the right and
        // translationX alone moves its left edge.
        surfaceView.setPivotY(beforeHeight / 2);
        int afterWidth, afterHeight, leftMargin = 0, topMargin = 0;
        int scaleWidth = (int) (mMaxWidth * scale);
        float widthRatio = (float) scaleWidth / (float) mVideoWidth;
        float heightRatio = (float) mMaxHeight / (float) mVideoHeight;
        if (widthRatio == heightRatio) {
            afterWidth = scaleWidth;
            afterHeight = mMaxHeight;
        } else if (widthRatio > heightRatio) {
            int realWidth = (int) ((float) mVideoWidth * heightRatio);
            afterWidth = realWidth;
            afterHeight = mMaxHeight;
            leftMargin = (scaleWidth - realWidth) / 2;
        } else {
            int realHeight = (int) ((float) mVideoHeight * widthRatio);
            afterWidth = scaleWidth;
            afterHeight = realHeight;
            topMargin = (mMaxHeight - realHeight) / 2;
        }
        float scaleX = (float) afterWidth / (float) beforeWidth;
        float scaleY = (float) afterHeight / (float) beforeHeight;
        float distanceX = (float) (leftMargin - beforeLeftMargin);
        float distanceY = (float) (topMargin - beforeTopMargin);

        ViewHelper.setTranslationX(surfaceView, distanceX);
        ViewHelper.setScaleX(surfaceView, scaleX);
        ViewHelper.setScaleY(surfaceView, scaleY);
        // Stored only after the transform is applied, so initLandscapeSurfaceSize reuses it on the
        // next relayout.
        mScale = scale;
    }
}
