/*
 * Scales bitmaps and decodes files or resources at reduced size. Both decode methods make two
 * passes. The first, bounds-only pass fills outWidth and outHeight, and calculateInSampleSize
 * picks a power-of-two divisor from them. The second pass then decodes the pixels with that
 * divisor, so inJustDecodeBounds must be switched off before it.
 */
package com.youku.laifeng.baseutil.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap scaling and memory-friendly decoding.
 */
public class ImageUtils {

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /** Largest power of two that keeps both sides at or above the requested size. */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        // For a 4000x3000 image and a 500x500 request, the halves are 2000 and 1500. The divisor
        // doubles from 1 to 2 to 4, then stops because 1500/4 = 375 is below 500, so the result is
        // 4, giving a 1000x750 bitmap.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
