/*
 * Application object that publishes itself as a static instance in onCreate and initialises
 * ActiveAndroid. It lazily builds one Volley request queue and one image loader, which the rest of
 * the app shares.
 */
package com.xiaomi.mix.theme;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.activeandroid.ActiveAndroid;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class FileExplorerApp extends Application {

    public static final String TAG = FileExplorerApp.class.getSimpleName();
    private static FileExplorerApp mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        mInstance = this;
        ActiveAndroid.initialize(this);
    }

    public static synchronized FileExplorerApp getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        // Called only for its side effect: the queue must exist before the loader is built on it.
        getRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
                // An LruCache without a sizeOf override counts entries, so at most 20 bitmaps are
                // kept and the least recently used is dropped first.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request queued here carries the same tag, the class's simple name.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
