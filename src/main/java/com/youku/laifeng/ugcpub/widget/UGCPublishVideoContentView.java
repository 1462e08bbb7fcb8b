/*
 * Shows the selected video's thumbnail and duration on the publish page, and forwards taps on the
 * thumbnail to an OnOperateListener. The constructor inflates the layout and registers this view
 * as the thumbnail's click listener. setData fills the duration text and loadImage fills the
 * thumbnail, independently of each other.
 */
package com.youku.laifeng.ugcpub.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.util.PictureUtils;

/**
 * 发布页中选中视频的封面与时长
 */

public class UGCPublishVideoContentView extends LinearLayout implements View.OnClickListener {

    private ImageView               mThumbnail;
    private TextView                mTvDuration;
    private OnOperateListener       mOperateListener;

    public UGCPublishVideoContentView(Context context) {
        this(context, null);
    }

    public UGCPublishVideoContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UGCPublishVideoContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated layout as this view's children, so
        // findViewById can find them.
        LayoutInflater.from(context).inflate(R.layout.lf_ugc_publish_video_layout, this);
        mThumbnail = (ImageView) findViewById(R.id.lf_ugc_publish_video_picture);
        mThumbnail.setOnClickListener(this);
        mTvDuration = (TextView) findViewById(R.id.lf_ugc_publish_video_tv_duration);
    }

    /**
     * 设置数据
     */
    public void setData(LocalMedia selectVideo){
        // The duration from LocalMedia is turned into display text by PictureUtils.timeParse.
        long duration = selectVideo.getDuration();
        mTvDuration.setText(PictureUtils.timeParse(duration));
    }

    /**
     * 设置当前选中视频的缩略图
     */
    public void loadImage(String path){
        ImageLoader.getInstance().displayImage("file://" + path,
                mThumbnail, LFImageLoaderTools.getInstance().getRectOptionUgcPublish());
    }


    @Override
    public void onClick(View v) {
        // Taps are ignored while no listener is set.
        if(v.getId() == R.id.lf_ugc_publish_video_picture && mOperateListener != null){
            mOperateListener.videoPreview();
        }
    }

    public interface OnOperateListener{
        void videoPreview();
    }

    public void setOperateListener(OnOperateListener l) {
        this.mOperateListener = l;
    }
}
