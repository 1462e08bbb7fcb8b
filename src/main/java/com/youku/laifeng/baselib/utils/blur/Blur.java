package com.youku.laifeng.baselib.utils.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs pictures for the video mask of a room. The picture is first scaled down to a quarter,
 * then box-blurred three times (close to a gaussian blur) in plain Java.
 */
public class Blur {

    private static final int SCALE = 4;

    private Context mContext;

    public Blur(Context context) {
        mContext = context;
    }

    /**
     * A blurred copy of the bitmap (a quarter of its size); the bitmap itself is left as it is.
     * Null for a missing or recycled bitmap.
     */
    public Bitmap doBlur(Bitmap source, float radius) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int r = Math.max(1, Math.round(radius / SCALE * 2));
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        if (small != source) {
            small.recycle();
        }
        return result;
    }

    /**
     * One pass of a box blur along rows (horizontal) or columns, from src into dst; edges repeat
     * the border pixel.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            for (int k = -r; k <= r; k++) {
                int c = src[index(line, clamp(k, length), width, horizontal)];
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[index(line, i, width, horizontal)] = ((a / window) << 24) | ((red / window) << 16)
                        | ((green / window) << 8) | (blue / window);
                int out = src[index(line, clamp(i - r, length), width, horizontal)];
                int in = src[index(line, clamp(i + r + 1, length), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }

    /**
     * Lets go of the context; the blurred bitmaps stay with their users.
     */
    public void destroyBlur() {
        mContext = null;
    }
}
