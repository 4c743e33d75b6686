package com.c.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Adapter: obfuscated name for Universal Image Loader's DisplayImageOptions, hands on to the real
 * options it wraps (the real class is final).
 */
public class c_2 {

    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    /** createSimple() */
    public static c_2 t() {
        return new c_2(DisplayImageOptions.createSimple());
    }

    /**
     * Adapter: obfuscated name for DisplayImageOptions.Builder, hands on to the real class.
     */
    public static class a_2 extends DisplayImageOptions.Builder {

        /** showImageOnLoading(int) */
        public a_2 a(int imageRes) {
            showImageOnLoading(imageRes);
            return this;
        }

        /** showImageForEmptyUri(int) */
        public a_2 b(int imageRes) {
            showImageForEmptyUri(imageRes);
            return this;
        }

        /** showImageOnFail(int) */
        public a_2 c(int imageRes) {
            showImageOnFail(imageRes);
            return this;
        }

        /** resetViewBeforeLoading(boolean) */
        public a_2 a(boolean resetViewBeforeLoading) {
            resetViewBeforeLoading(resetViewBeforeLoading);
            return this;
        }

        /** cacheInMemory(boolean) */
        public a_2 b(boolean cacheInMemory) {
            cacheInMemory(cacheInMemory);
            return this;
        }

        /** cacheOnDisk(boolean) */
        public a_2 c(boolean cacheOnDisk) {
            cacheOnDisk(cacheOnDisk);
            return this;
        }

        /** bitmapConfig(Bitmap.Config) */
        public a_2 a(Bitmap.Config bitmapConfig) {
            bitmapConfig(bitmapConfig);
            return this;
        }

        /** build() */
        public c_2 a() {
            return new c_2(build());
        }
    }
}
