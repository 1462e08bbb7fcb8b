package com.youku.laifeng.baselib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.youku.laifeng.baselib.R;

/**
 * Level badges of anchors and users. Every level shares one badge per kind for now (placeholder
 * art); the bitmaps are decoded once.
 */
public class LevelStatic {

    private static LevelStatic sInstance;

    private Bitmap mAnchorLevel;
    private Bitmap mUserLevel;

    public static synchronized LevelStatic getInstance() {
        if (sInstance == null) {
            sInstance = new LevelStatic();
        }
        return sInstance;
    }

    /**
     * Null when the id is not a level (not a number, or negative).
     */
    public Bitmap getAnchorLevelById(String levelId) {
        if (!isLevel(levelId)) {
            return null;
        }
        if (mAnchorLevel == null) {
            mAnchorLevel = BitmapFactory.decodeResource(UIUtil.getContext().getResources(), R.drawable.lf_level_anchor);
        }
        return mAnchorLevel;
    }

    public Bitmap getUserLevelById(String levelId) {
        if (!isLevel(levelId)) {
            return null;
        }
        if (mUserLevel == null) {
            mUserLevel = BitmapFactory.decodeResource(UIUtil.getContext().getResources(), R.drawable.lf_level_user);
        }
        return mUserLevel;
    }

    private static boolean isLevel(String levelId) {
        return NumberUtil.isInteger(levelId) && Integer.parseInt(levelId) >= 0;
    }
}
