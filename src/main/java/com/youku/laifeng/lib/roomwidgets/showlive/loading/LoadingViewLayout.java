/*
 * A loading cover that inflates its layout and keeps the cover ImageView. asyncBitmapLoad fetches
 * a picture by URL through ImageLoader and sets it when it arrives; reset empties the cover. Loads
 * are not tied to the view, so a picture that finishes after reset still fills the cover.
 */
package com.youku.laifeng.lib.roomwidgets.showlive.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.youku.laifeng.lib.roomwidgets.R;

/**
 * The room's full-screen loading cover: the anchor's picture with a progress spinner.
 */
public class LoadingViewLayout extends FrameLayout {
    private ImageView mCover;

    public LoadingViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.lf_layout_room_loading, this);
        mCover = (ImageView) findViewById(R.id.loadingCover);
    }

    /** Back to the empty cover, before another picture is loaded. */
    public void reset() {
        // A null drawable clears the image.
        mCover.setImageDrawable(null);
    }

    public void asyncBitmapLoad(String url) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap leaves the current cover unchanged.
                if (loadedImage != null) {
                    mCover.setImageBitmap(loadedImage);
                }
            }
        });
    }
}
