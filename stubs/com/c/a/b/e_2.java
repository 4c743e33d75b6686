package com.c.a.b;

import android.content.Context;

import com.c.a.b.a.g;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Adapter: obfuscated name for Universal Image Loader's ImageLoaderConfiguration, hands on to the
 * real configuration it wraps (the real class is final).
 */
public class e_2 {

    final ImageLoaderConfiguration configuration;

    e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Adapter: obfuscated name for ImageLoaderConfiguration.Builder, hands on to the real class.
     */
    public static class a_2 extends ImageLoaderConfiguration.Builder {

        public a_2(Context context) {
            super(context);
        }

        /** threadPoolSize(int) */
        public a_2 a(int threadPoolSize) {
            threadPoolSize(threadPoolSize);
            return this;
        }

        /** denyCacheImageMultipleSizesInMemory() */
        public a_2 a() {
            denyCacheImageMultipleSizesInMemory();
            return this;
        }

        /** diskCacheSize(int) */
        public a_2 b(int maxCacheSize) {
            diskCacheSize(maxCacheSize);
            return this;
        }

        /** tasksProcessingOrder(QueueProcessingType) */
        public a_2 a(g tasksProcessingType) {
            tasksProcessingOrder(tasksProcessingType.type);
            return this;
        }

        /** writeDebugLogs() */
        public a_2 b() {
            writeDebugLogs();
            return this;
        }

        /** diskCacheFileCount(int) */
        public a_2 c(int maxFileCount) {
            diskCacheFileCount(maxFileCount);
            return this;
        }

        /** diskCacheFileNameGenerator(FileNameGenerator) */
        public a_2 a(FileNameGenerator fileNameGenerator) {
            diskCacheFileNameGenerator(fileNameGenerator);
            return this;
        }

        /** imageDownloader(ImageDownloader) */
        public a_2 a(ImageDownloader imageDownloader) {
            imageDownloader(imageDownloader);
            return this;
        }

        /** imageDecoder(ImageDecoder) */
        public a_2 a(ImageDecoder imageDecoder) {
            imageDecoder(imageDecoder);
            return this;
        }

        /** defaultDisplayImageOptions(DisplayImageOptions) */
        public a_2 a(c_2 defaultDisplayImageOptions) {
            defaultDisplayImageOptions(defaultDisplayImageOptions.options);
            return this;
        }

        /** build() */
        public e_2 c() {
            return new e_2(build());
        }
    }
}
