// Replacement for senab Android-BitmapCache (uk.co.senab.bitmapcache.BitmapLruCache): not the
// real library. An in-memory LRU of bitmaps sized as a share of the app's heap.
package uk.co.senab.bitmapcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapLruCache extends LruCache<String, Bitmap> {

    public BitmapLruCache(Context context, float memoryShare) {
        super(Math.max(1, Math.round(Runtime.getRuntime().maxMemory() * memoryShare)));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
