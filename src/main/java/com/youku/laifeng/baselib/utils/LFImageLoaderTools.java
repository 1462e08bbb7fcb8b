/*
 * Hands out Universal Image Loader DisplayImageOptions for the app's image views. Each getter
 * creates its option set through build() on first call and then returns the same object, so all
 * views using a getter share one configuration. The sets differ in how the bitmap is drawn (plain,
 * fading in, rounded corners, circle, or circle with a white ring) and in whether the grey
 * placeholder is used. The medal set is built on its own to keep transparency, and several getters
 * are aliases that return another getter's object.
 */
package com.youku.laifeng.baselib.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * The image loader display options used across the app. Each set is built once; images are
 * cached in memory and on disk, and a grey placeholder shows while loading or on failure.
 */
public class LFImageLoaderTools {

    /**
     * Light grey, shown as a ColorDrawable in all three placeholder states.
     */
    private static final int PLACEHOLDER_COLOR = Color.parseColor("#DDDDDD");

    private static LFImageLoaderTools sInstance;

    /**
     * Each field stays null until its getter first runs.
     */
    private DisplayImageOptions mRectOption;
    private DisplayImageOptions mRectOptionFadeIn;
    private DisplayImageOptions mRectOptionForMusicLib;
    private DisplayImageOptions mRectOptionUgcPublish;
    private DisplayImageOptions mRoundOption;
    private DisplayImageOptions mRoundOptionForAnchorIcon;
    private DisplayImageOptions mPackageRoundOption;
    private DisplayImageOptions mClassIficationRoundOption;
    private DisplayImageOptions mMedalOption;

    public static synchronized LFImageLoaderTools getInstance() {
        if (sInstance == null) {
            sInstance = new LFImageLoaderTools();
        }
        return sInstance;
    }

    /**
     * The shared base caches in memory and on disk and rotates images by their EXIF orientation.
     * It decodes to RGB_565, which uses two bytes per pixel instead of four but drops the alpha
     * channel, so transparent areas are not kept.
     */
    private static DisplayImageOptions build(BitmapDisplayer displayer, boolean placeholder) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(displayer);
        if (placeholder) {
            // The same colour covers loading, a null or empty URI, and a failed load.
            builder.showImageOnLoading(new ColorDrawable(PLACEHOLDER_COLOR))
                    .showImageForEmptyUri(new ColorDrawable(PLACEHOLDER_COLOR))
                    .showImageOnFail(new ColorDrawable(PLACEHOLDER_COLOR));
        }
        return builder.build();
    }

    public DisplayImageOptions getRectOption() {
        if (mRectOption == null) {
            mRectOption = build(new SimpleBitmapDisplayer(), true);
        }
        return mRectOption;
    }

    /** Gift icons: plain rectangles, like getRectOption. */
    public DisplayImageOptions getGiftRectOption() {
        return getRectOption();
    }

    public DisplayImageOptions getRectOptionFadeIn() {
        if (mRectOptionFadeIn == null) {
            // The image fades in over 300 ms once it arrives.
            mRectOptionFadeIn = build(new FadeInBitmapDisplayer(300), true);
        }
        return mRectOptionFadeIn;
    }

    public DisplayImageOptions getRectOptionForMusicLib() {
        if (mRectOptionForMusicLib == null) {
            // Rounds the corners with a radius of Utils.DpToPx(4); getPackageRoundOption and
            // getClassIficationRoundOption do the same with 6 and 3.
            mRectOptionForMusicLib = build(new RoundedBitmapDisplayer(Utils.DpToPx(4)), true);
        }
        return mRectOptionForMusicLib;
    }

    /**
     * Local pictures of the publish page: no placeholder, so the grid does not flash grey.
     */
    public DisplayImageOptions getRectOptionUgcPublish() {
        if (mRectOptionUgcPublish == null) {
            mRectOptionUgcPublish = build(new SimpleBitmapDisplayer(), false);
        }
        return mRectOptionUgcPublish;
    }

    public DisplayImageOptions getRoundOption() {
        if (mRoundOption == null) {
            mRoundOption = build(new CircleBitmapDisplayer(), true);
        }
        return mRoundOption;
    }

    public DisplayImageOptions getRoundOptionForAnchorIcon() {
        if (mRoundOptionForAnchorIcon == null) {
            // Crops to a circle with a white stroke of width Utils.DpToPx(1) around it.
            mRoundOptionForAnchorIcon = build(new CircleBitmapDisplayer(Color.WHITE, Utils.DpToPx(1)), true);
        }
        return mRoundOptionForAnchorIcon;
    }

    public DisplayImageOptions getRoundOptionForAvatarImage() {
        // Avatar and watcher images reuse the plain circle set, so any change to getRoundOption
        // changes them too.
        return getRoundOption();
    }

    public DisplayImageOptions getRoundOptionForWatcher() {
        return getRoundOption();
    }

    public DisplayImageOptions getPackageRoundOption() {
        if (mPackageRoundOption == null) {
            mPackageRoundOption = build(new RoundedBitmapDisplayer(Utils.DpToPx(6)), true);
        }
        return mPackageRoundOption;
    }

    public DisplayImageOptions getClassIficationRoundOption() {
        if (mClassIficationRoundOption == null) {
            mClassIficationRoundOption = build(new RoundedBitmapDisplayer(Utils.DpToPx(3)), true);
        }
        return mClassIficationRoundOption;
    }

    /**
     * Medal icons keep their transparency and show nothing until loaded.
     */
    public DisplayImageOptions getMedalOption() {
        if (mMedalOption == null) {
            // Built without build(): ARGB_8888 keeps the alpha channel that RGB_565 would drop,
            // and no placeholder, displayer or EXIF handling is set, so the loader's defaults
            // apply.
            mMedalOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }
        return mMedalOption;
    }
}
