/*
 * An LRU bitmap cache for Volley's ImageLoader, keyed by URL string and bounded by the bitmap
 * bytes it holds rather than by entry count.
 */
package app.volley;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    public LruBitmapCache(int maxSize) {
        super(maxSize);
        Log.i(LruBitmapCache.class.getSimpleName(), "New instance with max size == " + maxSize);
    }

    public LruBitmapCache(float percentOfTotalMemory) {
        this(calculateCacheSize(percentOfTotalMemory));
    }

    /**
     * Only fractions from 0.05 to 0.8 are accepted; the budget is that share of the maximum heap,
     * so 0.1 of 268435456 bytes gives about 26843546.
     */
    private static int calculateCacheSize(float percentOfTotalMemory) {
        if (percentOfTotalMemory < 0.05f || percentOfTotalMemory > 0.8f) {
            throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                    + "between 0.05 and 0.8 (inclusive)");
        }
        return Math.round(percentOfTotalMemory * Runtime.getRuntime().maxMemory());
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    /**
     * Counts row stride times height, so 100 rows of 400 bytes weigh 40000.
     */
    protected int sizeOfEntry(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }

    /**
     * Routes through the overridable sizeOfEntry; its units must match the maxSize given at
     * construction.
     */
    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfEntry(key, value);
    }
}
