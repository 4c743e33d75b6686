package com.c.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Adapter: obfuscated name for Universal Image Loader's ImageLoader, hands on to the real
 * singleton it wraps.
 */
public class d_2 {

    private final ImageLoader loader;

    private d_2(ImageLoader loader) {
        this.loader = loader;
    }

    /** getInstance() */
    public static d_2 a() {
        return new d_2(ImageLoader.getInstance());
    }

    /** init(ImageLoaderConfiguration) */
    public void a(e_2 configuration) {
        loader.init(configuration.configuration);
    }

    /** isInited() */
    public boolean b() {
        return loader.isInited();
    }

    /** clearMemoryCache() */
    public void c() {
        loader.clearMemoryCache();
    }

    /** clearDiscCache() */
    public void d() {
        loader.clearDiscCache();
    }

    /** clearDiskCache() */
    public void e() {
        loader.clearDiskCache();
    }

    /** displayImage(String, ImageView, DisplayImageOptions, ImageLoadingListener, ImageLoadingProgressListener) */
    public void a(String uri, ImageView imageView, c_2 options, ImageLoadingListener listener,
            ImageLoadingProgressListener progressListener) {
        loader.displayImage(uri, imageView, options.options, listener, progressListener);
    }
}
