/*
 * Shows the picture at an address through the shared Universal Image Loader with the app's
 * rectangle options.
 */
package com.youku.lfvideo.app.modules.livehouse.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;

/**
 * An image view that shows the picture at an address.
 */
public class NetworkImageView extends ImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        // Returns at once; the loader sets the picture on this view when it has it.
        ImageLoader.getInstance().displayImage(url, this, LFImageLoaderTools.getInstance().getRectOption());
    }
}
