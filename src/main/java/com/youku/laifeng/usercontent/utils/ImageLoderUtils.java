/*
 * Shows a url's image rounded in an ImageView, with one resource used as the placeholder while
 * loading, for an empty url and on failure. A lazily created singleton hands out the one instance.
 */
package com.youku.laifeng.usercontent.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;

/**
 * Loads avatars as round images, with a placeholder while loading and on failure.
 */
public class ImageLoderUtils {

    private static ImageLoderUtils sInstance;

    /**
     * The method is synchronized so two threads calling it first cannot create separate instances.
     */
    public static synchronized ImageLoderUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoderUtils();
        }
        return sInstance;
    }

    public void displayRoundImage(String url, ImageView imageView, int defaultRes) {
        // cloneFrom starts a new builder from the shared round options, so setting placeholders
        // here leaves the shared options unchanged.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cloneFrom(LFImageLoaderTools.getInstance().getRoundOption())
                .showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
