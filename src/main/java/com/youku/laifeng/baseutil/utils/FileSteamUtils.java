/*
 * Encodes a bitmap as JPEG into memory and returns the bytes. JPEG has no alpha channel, so
 * transparency is not kept.
 */
package com.youku.laifeng.baseutil.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class FileSteamUtils {

    /** JPEG-encodes the bitmap at full quality. */
    public static byte[] convertBitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
