package com.c.a.b.f;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Adapter: obfuscated name for Universal Image Loader's ImageLoadingProgressListener; the real
 * callback calls the obfuscated one the project implements.
 */
public interface b extends ImageLoadingProgressListener {

    /** onProgressUpdate(String, View, int, int) */
    void a(String imageUri, View view, int current, int total);

    @Override
    default void onProgressUpdate(String imageUri, View view, int current, int total) {
        a(imageUri, view, current, total);
    }
}
