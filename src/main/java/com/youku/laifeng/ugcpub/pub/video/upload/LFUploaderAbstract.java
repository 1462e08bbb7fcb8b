/*
 * Gathers the metadata an upload needs from a chosen local video: its path, byte size, duration, a
 * cover frame, and display width and height. Subclasses call selectVideo first so these
 * package-visible fields are filled, then implement upLoad to send them. When the upload ends they
 * call closeWithSuc or closeWithFailed, which release the frame extractor that selectVideo opened.
 */
package com.youku.laifeng.ugcpub.pub.video.upload;

import android.text.TextUtils;

import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.util.ExtractVideoInfoUtil;
import com.youku.laifeng.ugcpub.util.PictureUtils;

import java.io.File;

public abstract class LFUploaderAbstract {
    LocalMedia mSelectVideo;
    //上传视频的路径
    String videoPath;
    //上传视频的封面路径
    String thumbnailPath;
    long fileSize;
    long videoDuration;
    int videoWidth;
    int videoHeight;
    //提取视频帧、压缩
    private ExtractVideoInfoUtil mExtractVideoInfoUtil;
    private OnCompressAndExtractFrameListener mOnCompressAndExtractFrameListener;

    /**
     * 上传视频 init
     *
     * @param selectVideo
     */
    public void selectVideo(LocalMedia selectVideo) {
        mSelectVideo = selectVideo;
        videoPath = selectVideo.getPath();

        File file = new File(videoPath);
        if (file.exists()) {
            fileSize = file.length();

            // The extractor is kept in a field because it stays open until one of the close
            // methods releases it.
            mExtractVideoInfoUtil = new ExtractVideoInfoUtil(videoPath);
            String duration = mExtractVideoInfoUtil.getVideoLength();
            // An empty duration string becomes 0. Any other string must parse as a long, or
            // Long.valueOf throws NumberFormatException.
            videoDuration = TextUtils.isEmpty(duration) ? 0 : Long.valueOf(duration);

            // Grabs the frame at time 0 as the cover image and saves it under the app's thumbnail
            // directory. The returned path is what is later sent as the thumbnail.
            thumbnailPath = mExtractVideoInfoUtil.extractFrames(PictureUtils.getSaveThumbnailDir(LFBaseWidget.getApplicationContext()), 0);
            int mDegree = mExtractVideoInfoUtil.getVideoDegree();
            MyLog.d("upload", "mDegree:" + mDegree);
            // For a rotated clip, width and height are swapped to match how it is shown. A
            // 1920x1080 stream with rotation 90 is stored as width 1080 and height 1920.
            if (mDegree == 90 || mDegree == 270) {
                videoWidth = mExtractVideoInfoUtil.getVideoHeight();
                videoHeight = mExtractVideoInfoUtil.getVideoWidth();
            } else {
                videoWidth = mExtractVideoInfoUtil.getVideoWidth();
                videoHeight = mExtractVideoInfoUtil.getVideoHeight();
            }

        } else {
            // When the file is missing, nothing is measured and the size, duration, cover and
            // dimension fields keep the values they already held.
            MyLog.i("LFUploaderAbstract", "文件不存在");
        }
    }

    public abstract void upLoad();

    public void closeWithSuc() {
        if (null != mExtractVideoInfoUtil) {
            mExtractVideoInfoUtil.release();
        }
    }

    public void closeWithFailed() {
        if (null != mExtractVideoInfoUtil) {
            mExtractVideoInfoUtil.release();
        }
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setOnCompressAndExtractFrameListener(OnCompressAndExtractFrameListener onCompressAndExtractFrameListener) {
        mOnCompressAndExtractFrameListener = onCompressAndExtractFrameListener;
    }

    public interface OnCompressAndExtractFrameListener {
        void compressAndExtractFrame(String thumbnailPath);
    }
}
