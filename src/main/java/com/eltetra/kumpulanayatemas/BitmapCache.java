/*
 * Holds decoded drawables in one process-wide LruCache, so gallery cells and the detail screen
 * reuse each other's decodes. loadDrawable answers hits at once, and on a miss it starts the
 * caller's ImageLoadTask, which later calls put from its worker thread. The budget and each
 * entry's size are both counted in kilobytes, so eviction compares like with like.
 */
package com.eltetra.kumpulanayatemas;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

/**
 * The app's one memory cache of thumbnail drawables, keyed by asset path and sized to an eighth
 * of the memory the process may use.
 */
public final class BitmapCache
{
    private static BitmapCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private BitmapCache()
    {
        int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Example: a 256 MB heap limit gives 262144 KB, so the cache holds about 32768 KB of
        // bitmaps before evicting the least recently used.
        cache = new LruCache<String, BitmapDrawable>(maxKilobytes / 8)
        {
            @Override
            protected int sizeOf(String key, BitmapDrawable drawable)
            {
                // Same unit as the budget; a bitmap under 1 KB counts as 0.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized so two threads cannot each create an instance on first use.
     */
    public static synchronized BitmapCache getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset, or null after starting the task that loads it.
     */
    public BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task)
    {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null)
        {
            // An AsyncTask runs only once, so callers pass a fresh task on every call.
            task.execute();
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable)
    {
        cache.put(assetPath, drawable);
    }
}
