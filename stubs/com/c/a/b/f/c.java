package com.c.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.c.a.b.a.b;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Adapter: obfuscated name for Universal Image Loader's SimpleImageLoadingListener, hands on to
 * the real class. The real callbacks call the obfuscated ones the project overrides.
 */
public class c extends SimpleImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        a(imageUri, view);
    }

    /** onLoadingStarted(String, View) */
    public void a(String imageUri, View view) {
        super.onLoadingStarted(imageUri, view);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        a(imageUri, view, new b(failReason));
    }

    /** onLoadingFailed(String, View, FailReason) */
    public void a(String imageUri, View view, b failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        a(imageUri, view, loadedImage);
    }

    /** onLoadingComplete(String, View, Bitmap) */
    public void a(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
    }
}
