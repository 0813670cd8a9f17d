/*
 * ImageLoader asks getBitmap before it fetches an image and calls putBitmap with each decoded one,
 * both under the key ImageLoader passes.
 */
package com.cn.elrivel.myapplication.filecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of loaded avatars for Volley's ImageLoader, sized in bytes.
 */
public class BitmapCache implements ImageLoader.ImageCache {
    private LruCache<String, Bitmap> cache;

    public BitmapCache(Context context) {
        // The limit is 8 MiB, which is 8388608 bytes. Because sizeOf counts bytes, a 100x100
        // ARGB_8888 avatar counts 40000, and the least recently used entries are evicted once the
        // total passes the limit.
        cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
