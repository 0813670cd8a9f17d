/*
 * Screens call getVolleySingleton to get the shared queue. The image loader sends its fetches
 * through that same queue and keeps decoded images in a BitmapCache.
 */
package com.cn.elrivel.myapplication.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.cn.elrivel.myapplication.filecache.BitmapCache;

/**
 * One request queue and one image loader for the whole app.
 */
public class VolleySingleton {
    private static VolleySingleton volleySingleton;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private VolleySingleton(Context context) {
        // The application context keeps the queue from holding on to the screen that created it.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new BitmapCache(context));
    }

    /**
     * Creates the instance lazily under a lock. Only the first caller's context is used; every
     * later call returns the same instance.
     */
    public static synchronized VolleySingleton getVolleySingleton(Context context) {
        if (volleySingleton == null) {
            volleySingleton = new VolleySingleton(context);
        }
        return volleySingleton;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
