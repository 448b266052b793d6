/*
 * Process-wide loader for asset images. Callers ask by asset-relative path: they get a cached
 * drawable at once when there is one, and otherwise receive it later through their
 * ImageLoadRequest. Glide decodes off the main thread and calls back on it. The callback fills the
 * cache before notifying the request, so the next call for the same path returns synchronously.
 * The one instance, built on the first getInstance, owns the LRU cache shared by every caller.
 */
package com.mivorio.dev623845.app701420;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads the app's asset images through Glide, so that GlideConfiguration applies, and keeps the
 * loaded drawables in a small memory cache.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    private final Context context;
    /**
     * Capacity counts entries, not bytes, because sizeOf is not overridden: the 33rd distinct path
     * evicts the least recently used one.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(32);

    private ImageLoader(Context context) {
        // The application context is kept, so the singleton never holds on to the activity that
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two first calls can't each build an instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Returns the drawable of the asset at path when it is cached. Otherwise returns null and
     * loads it, handing the drawable to the request once it arrives on the main thread.
     */
    public BitmapDrawable loadDrawable(final String path, final ImageLoadRequest request) {
        BitmapDrawable cached = cache.get(path);
        if (cached != null) {
            return cached;
        }
        Glide.with(context).load(Uri.parse("file:///android_asset/" + path)).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        cache.put(path, drawable);
                        request.onLoaded(drawable);
                    }
                });
        // Null tells the caller to wait for request.onLoaded rather than set anything now.
        return null;
    }
}
