/*
 * Serializable bundle of album settings, carried to the album inside an intent extra. The defaults
 * are pictures only, up to 9 picks, selecting many, and a grid of 4 columns. The camera and
 * preview start off and every duration limit starts at 0 until a caller sets it. Each field has a
 * plain getter and setter with no checks, so any value a caller stores is passed on unchanged.
 */
package com.youku.laifeng.ugcpub.model;

import java.io.Serializable;

/**
 * What the album offers: type 1 pictures, 2 videos, 3 both; select mode 1 many, 2 one; the
 * duration limits (ms) of a video that may be picked and of a cut; where to go after publishing.
 */
public class FunctionConfig implements Serializable {
    /** Preview modes of PicturePreviewActivity: every picture, or only the selected ones. */
    public static final int MODE_ALL_VALUE = 1;
    /**
     * The second preview mode alongside MODE_ALL_VALUE; callers compare against these two values.
     */
    public static final int MODE_SELECTED_VALUE = 2;

    private int type = 1;
    /**
     * Default of 9, used until setMaxSelectNum is called.
     */
    private int maxSelectNum = 9;
    private int selectMode = 1;
    private boolean showCamera;
    private boolean enablePreview;
    /**
     * Default of 4, used until setImageSpanCount is called.
     */
    private int imageSpanCount = 4;
    /**
     * A drawable resource id, left at 0 until set.
     */
    private int checkedBoxDrawable;
    /**
     * Null until setPublishGo is called.
     */
    private String publishGo;
    /**
     * These four millisecond limits start at 0 and keep that value unless a setter changes them;
     * nothing here checks that a minimum stays below its maximum.
     */
    private long selectVideoMaxDuration;
    private long selectVideoMinDuration;
    private long cutVideoMaxDuration;
    private long cutVideoMinDuration;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isEnablePreview() {
        return enablePreview;
    }

    public void setEnablePreview(boolean enablePreview) {
        this.enablePreview = enablePreview;
    }

    public int getImageSpanCount() {
        return imageSpanCount;
    }

    public void setImageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
    }

    public int getCheckedBoxDrawable() {
        return checkedBoxDrawable;
    }

    public void setCheckedBoxDrawable(int checkedBoxDrawable) {
        this.checkedBoxDrawable = checkedBoxDrawable;
    }

    public String getPublishGo() {
        return publishGo;
    }

    public void setPublishGo(String publishGo) {
        this.publishGo = publishGo;
    }

    public long getSelectVideoMaxDuration() {
        return selectVideoMaxDuration;
    }

    public void setSelectVideoMaxDuration(long selectVideoMaxDuration) {
        this.selectVideoMaxDuration = selectVideoMaxDuration;
    }

    public long getSelectVideoMinDuration() {
        return selectVideoMinDuration;
    }

    public void setSelectVideoMinDuration(long selectVideoMinDuration) {
        this.selectVideoMinDuration = selectVideoMinDuration;
    }

    public long getCutVideoMaxDuration() {
        return cutVideoMaxDuration;
    }

    public void setCutVideoMaxDuration(long cutVideoMaxDuration) {
        this.cutVideoMaxDuration = cutVideoMaxDuration;
    }

    public long getCutVideoMinDuration() {
        return cutVideoMinDuration;
    }

    public void setCutVideoMinDuration(long cutVideoMinDuration) {
        this.cutVideoMinDuration = cutVideoMinDuration;
    }
}
