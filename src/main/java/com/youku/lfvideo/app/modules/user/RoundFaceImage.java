/*
 * Compound view that inflates a layout with a background image and a face image into itself, then
 * loads a face URL into the face image using the shared round display options. Both constructors
 * call Init, so the two image references are set before any setter runs. The three setters differ
 * only in how they treat the background: a drawable chosen by gender, hidden, or a border
 * drawable.
 */
package com.youku.lfvideo.app.modules.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.lfvideo.core.R;

public class RoundFaceImage extends FrameLayout{
    private ImageView mImgRoundBackground;
    private ImageView mImgFace;

    private View mView;

    public RoundFaceImage(Context context) {
        super(context);
        Init();
    }

    public RoundFaceImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    public void setInfo(boolean isFemale, String faceurl) {
        if (isFemale) {
            mImgRoundBackground.setImageResource(R.drawable.lf_roundface_background_female);
        } else {
            mImgRoundBackground.setImageResource(R.drawable.lf_roundface_background_male);
        }
        ImageLoader.getInstance().displayImage(faceurl, mImgFace, LFImageLoaderTools.getInstance().getRoundOption());
    }

    /**
     * Hides the background with GONE. Neither other setter makes it visible again, so after this
     * call the background stays hidden on this view even if a drawable is set later.
     */
    public void setInfo( String faceurl) {
        mImgRoundBackground.setVisibility(GONE);
        ImageLoader.getInstance().displayImage(faceurl, mImgFace, LFImageLoaderTools.getInstance().getRoundOption());
    }

    public void setInfoWithBorder(String faceUrl){
        mImgRoundBackground.setImageResource(R.drawable.lf_gift_border);
        ImageLoader.getInstance().displayImage(faceUrl, mImgFace, LFImageLoaderTools.getInstance().getRoundOption());
    }

    private void Init() {
        // With attachToRoot true the layout is added as a child of this FrameLayout and the
        // returned view is this one, so the lookups below search its children.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.lf_layout_widget_roundface, this, true);

        mImgRoundBackground = (ImageView) mView.findViewById(R.id.roundbackground);
        mImgFace = (ImageView) mView.findViewById(R.id.imgv_userface);
    }

}
